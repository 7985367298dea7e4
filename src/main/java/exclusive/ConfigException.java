package exclusive;

/**
 * Falha de um passo da configuração da placa de comunicação (EcfConfigurator).
 */
public class ConfigException extends Exception {

	public ConfigException(String message) {
		// Carries only a message; no cause is kept.
		super(message);
	}
}
