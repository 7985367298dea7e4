package gui_builder;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

import protocol.CategoryNode;
import protocol.CommandComp;

/** The tree filter: CommandTableBuilder (a regex found anywhere in the node's text) in FilteredTreeModel. */
public class FilteredTreeModelTest {
	private final CategoryNode config = category("CONFIGURAÇÃO", "AJUSTAR RELÓGIO:035", "ENTRADA EM MIL:040", "SAÍDA DE MIT:041");
	private final CategoryNode tools = category("UTILITÁRIOS", "INICIO DO DOWNLOAD:000", "DOWNLOAD PACOTE N:000");
	private final FilteredTreeModel model = new FilteredTreeModel(new CommandTreeModel(Arrays.asList(config, tools)));

	@Test
	public void keepsMatchingCommandsAndOnlyTheCategoriesHoldingThem() {
		model.setFilter(filter("MI"));
		assertEquals(Arrays.asList("CONFIGURAÇÃO"), children(model.getRoot()));
		// Commands show as TITLE(code).
		assertEquals(Arrays.asList("ENTRADA EM MIL(040)", "SAÍDA DE MIT(041)"), children(config));
		Object exit = config.getCommands().get(2);
		// Indexes count filtered children only: the third command sits at 1, and hidden nodes give
		// -1.
		assertEquals(1, model.getIndexOfChild(config, exit));
		assertEquals(-1, model.getIndexOfChild(config, config.getCommands().get(0)));
		assertEquals(-1, model.getIndexOfChild(model.getRoot(), tools));
		// Commands stay leaves.
		assertEquals(0, model.getChildCount(exit));
		// a category's own name keeps nothing: only commands are matched
		model.setFilter(filter("UTILIT"));
		assertEquals(0, model.getChildCount(model.getRoot()));
	}

	@Test
	public void matchesARegexAnywhereInTheTitleAndCode() {
		// The ^ anchors at the start of the node text, so INICIO DO DOWNLOAD is left out.
		model.setFilter(filter("^DOWNLOAD"));
		assertEquals(Arrays.asList("DOWNLOAD PACOTE N(000)"), children(tools));
		// The code is part of the matched text, and only (035) fits.
		model.setFilter(filter("03[56]"));
		assertEquals(Arrays.asList("AJUSTAR RELÓGIO(035)"), children(config));
	}

	private static CommandTableBuilder filter(String text) {
		return new CommandTableBuilder(Pattern.compile(text), false);
	}

	private List<String> children(Object parent) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < model.getChildCount(parent); i++)
			list.add(model.getChild(parent, i).toString());
		return list;
	}

	private static CategoryNode category(String type, String... commands) {
		CategoryNode node = new CategoryNode();
		node.setType(type);
		for (String c : commands) {
			CommandComp command = new CommandComp();
			command.setTipo(type);
			command.setTitulo(c.split(":")[0]);
			command.setCmd(c.split(":")[1]);
			command.setExt("000");
			node.addCommand(command);
		}
		return node;
	}
}
