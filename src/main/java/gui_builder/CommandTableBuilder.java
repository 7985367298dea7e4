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
   * for each expected return. Groups are added to the groups list, which is returned.
   */
  public static List buildCommandTable(List commands, List groups)
  {
    for (Iterator commandIt = commands.iterator(); commandIt.hasNext();)
    {
      CommandComp command = (CommandComp)commandIt.next();
      ReportGroup group = new ReportGroup();
      group.setTitle(command.getTitulo());
      for (Iterator paramIt = command.getAllPrm().iterator(); paramIt.hasNext();)
      {
        ParameterComp parameter = (ParameterComp)paramIt.next();
        FormFieldBuilder field = new FormFieldBuilder();
        // Label shows the allowed length range, e.g. "Valor (min:1 max:14)".
        field.setLabelText(parameter.getTitulo() + " (min:" + parameter.getTamMin() + " max:" + parameter.getTamMax() + 
          ")");
        // The TEXTO format gets a text area; any other format gets a single-line field.
        if (parameter.getFormato().equals("TEXTO")) {
          field.createTextArea(parameter.getTitulo(), parameter.getValor(), 
            parameter.getDescricaoPar(), Integer.parseInt(parameter.getTamMax()));
        } else {
          field.createTextField(parameter.getTitulo(), parameter.getValor(), 
            parameter.getDescricaoPar(), Integer.parseInt(parameter.getTamMax()));
        }
        group.addField(field);
      }
      Iterator returnIt = command.getAllRtn().iterator();
      while (returnIt.hasNext())
      {
        ReturnComp ret = (ReturnComp)returnIt.next();
        LabeledField labeledField = new LabeledField();
        labeledField.setLabelText(ret.getTitulo());
        labeledField.configureTextField(ret.getTitulo(), ret.getValorEsp(), ret.getDescricaoRet());
        group.addField(labeledField);
      }
      groups.add(group);
    }
    return groups;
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
	public boolean accept(final Object node, final boolean flag) {
		// invert is always false here, so this check never rejects.
		if(invert && !flag) return false;	
		matcher.reset(node.toString());
		// find matches anywhere in the text, not only the whole string.
		return matcher.find();
	}

}
