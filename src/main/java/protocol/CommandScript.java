package protocol;

import java.util.ArrayList;
import java.util.List;

// Valores de um comando da fila e o resultado da sua ultima execucao.
public class CommandScript {

	private List params = new ArrayList();
	private List returns = new ArrayList();
	private boolean logged = true;

	public CommandScript(CommandComp command) {
		for (int i = 0; i < command.getAllPrm().size(); i++) {
			params.add(command.getParameter(i).getValor());
		}
		for (int i = 0; i < command.getAllRtn().size(); i++) {
			returns.add(command.getReturn(i).getTitulo());
		}
	}

	// Valor do parametro i.
	public String getParam(int i) {
		return (String) params.get(i);
	}

	// Titulo do retorno i, ou "Retorno n" quando o comando nao o declara.
	public String getReturn(int i) {
		return i < returns.size() ? (String) returns.get(i) : "Retorno " + (i + 1);
	}

	// true enquanto nenhuma resposta indicar erro.
	public boolean isLogged() {
		return logged;
	}

	public void setLogged(boolean logged) {
		this.logged = logged;
	}
}
