package protocol;

import java.util.ArrayList;
import java.util.List;

// Grupo de comandos do mesmo tipo, no da arvore de comandos.
public class CategoryNode {

	private String type = "";
	private List commands = new ArrayList();

	public void setType(String type) {
		this.type = type;
	}

	public void addCommand(CommandComp command) {
		this.commands.add(command);
	}

	public List getCommands() {
		return commands;
	}

	// Filhos do no na arvore: os proprios comandos.
	public List getChildren() {
		return commands;
	}

	@Override
	public String toString() {
		return type;
	}
}
