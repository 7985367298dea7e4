// Stand-in for the maker's comm library pamplona: one returned value, written from its callers.
package pamplona.protocol;

public class Return {
	String titulo;
	String valor = "";

	public Return() {
	}

	public Return(String titulo) {
		this.titulo = titulo;
	}

	public void setTitulo(String titulo) { this.titulo = titulo; }

	public String getValor() { return valor; }
}
