package gui_builder;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import protocol.CommandComp;
import protocol.ParameterComp;
import protocol.ReturnComp;

/**
 * Monta a tabela de comandos.
 */
public class CommandTableBuilder implements FilterPredicate {

	private Matcher matcher;
	private boolean invert;

	CommandTableBuilder() {}

	
  /**
   * Builds one ReportGroup per command: an input field for each parameter, then a labelled field
   * for each expected return. Groups are added to paramList2, which is returned.
   */
  public static List buildCommandTable(List paramList1, List paramList2)
  {
    for (Iterator localIterator1 = paramList1.iterator(); localIterator1.hasNext();)
    {
      CommandComp localCommandComp = (CommandComp)localIterator1.next();
      ReportGroup localReportGroup = new ReportGroup();
      localReportGroup.setTitle(localCommandComp.getTitulo());
      for (Iterator localIterator2 = localCommandComp.getAllPrm().iterator(); localIterator2.hasNext();)
      {
        ParameterComp localParameterComp = (ParameterComp)localIterator2.next();
        FormFieldBuilder localFormFieldBuilder = new FormFieldBuilder();
        // Label shows the allowed length range, e.g. "Valor (min:1 max:14)".
        localFormFieldBuilder.setLabelText(localParameterComp.getTitulo() + " (min:" + localParameterComp.getTamMin() + " max:" + localParameterComp.getTamMax() + 
          ")");
        // The TEXTO format gets a text area; any other format gets a single-line field.
        if (localParameterComp.getFormato().equals("TEXTO")) {
          localFormFieldBuilder.createTextArea(localParameterComp.getTitulo(), localParameterComp.getValor(), 
            localParameterComp.getDescricaoPar(), Integer.parseInt(localParameterComp.getTamMax()));
        } else {
          localFormFieldBuilder.createTextField(localParameterComp.getTitulo(), localParameterComp.getValor(), 
            localParameterComp.getDescricaoPar(), Integer.parseInt(localParameterComp.getTamMax()));
        }
        localReportGroup.addField(localFormFieldBuilder);
      }
      Iterator localIterator3 = localCommandComp.getAllRtn().iterator();
      while (localIterator3.hasNext())
      {
        ReturnComp localReturnComp = (ReturnComp)localIterator3.next();
        LabeledField localLabeledField = new LabeledField();
        localLabeledField.setLabelText(localReturnComp.getTitulo());
        localLabeledField.configureTextField(localReturnComp.getTitulo(), localReturnComp.getValorEsp(), localReturnComp.getDescricaoRet());
        localReportGroup.addField(localLabeledField);
      }
      paramList2.add(localReportGroup);
    }
    return paramList2;
  }

	/**
	 * Construtor do filtro por padrão.
	 * @param negComando Padrão de busca.
	 * @param exibirAnulados Não utilizado.
	 */
	public CommandTableBuilder(Pattern negComando, boolean exibirAnulados) {
		// The matcher is created once and reset for each test, so one instance must not be shared
		// between threads.
		matcher = negComando.matcher("");
		invert = false;
	}

	@Override
	public boolean accept(final Object paramObj, final boolean flag) {
		boolean found;
		// invert is always false here, so this check never rejects.
		if(invert && !flag) return false;	
		matcher.reset(paramObj.toString());
		// find matches anywhere in the text, not only the whole string.
		found = matcher.find();
		return found;
	}

}
