package protocol;

// Mensagens dos codigos de erro (categoria e retorno) da resposta da impressora.
public class ReturnCodeMessages {

	private static final String[][] MESSAGES = {
		{"Erro de comando", "Comando inválido", "Parâmetro com valor inválido", "Quantidade de parâmetros inválida", "Comando não permitido no modo atual"},
		{"Erro de estado do ECF", "Cupom fiscal aberto", "Redução Z pendente", "Redução Z do dia já emitida", "ECF em intervenção técnica", "ECF bloqueado"},
		{"Erro de memória", "Memória fiscal esgotada", "MFD esgotada", "Erro de gravação na memória"},
		{"Erro de hardware", "Impressora sem papel", "Tampa aberta", "Erro no mecanismo de impressão"},
		{"Erro de comunicação", "Checksum inválido", "Tempo esgotado na recepção"},
	};

	// Texto do erro; pares desconhecidos usam a mensagem generica.
	public static String getMessage(int cat, int ret) {
		if (cat >= 1 && cat <= MESSAGES.length && ret >= 1 && ret < MESSAGES[cat - 1].length) {
			return MESSAGES[cat - 1][0] + ": " + MESSAGES[cat - 1][ret];
		}
		return "Erro categoria " + cat + " retorno " + ret;
	}
}
