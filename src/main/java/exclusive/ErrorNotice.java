package exclusive;

/**
 * Aviso de falha que EcfConfigurator envia aos observadores, com a mensagem do erro.
 */
public final class ErrorNotice {

	private final String message;

	public ErrorNotice(String message) {
		// Shown after "Erro: "; a null message appears as "null".
		this.message = message;
	}

	public final String getMessage() {
		return message;
	}
}
