package gui_builder;

import java.text.ParseException;

final class LayoutRunner
implements Runnable
{
	private Layout layout;

	/**
   * Executa uma thread para obter o layout da aplicação.
   * 
   * @param layout - Layout
   */
	LayoutRunner
	(Layout layout) {
		this.layout = layout;
	}

  /**
   * Cria o layout da aplicação.
   */
	@Override
	public final void run()
	{
		try
		{
			// A ParseException is only logged at debug level, and the main window then never
			// appears.
			this.layout.createInterface();
			return;
		}
		catch (ParseException e)
		{
			Layout.log.debug("Erro - " + e);
		}
	}
}
