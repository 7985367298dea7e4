// Stand-in for the maker's comm library pamplona: one command parameter, written from its callers.
package pamplona.protocol;

public class Parameter {
	String titulo;
	String descricaoPar;
	String obrigatorio;
	String formato;
	String tamMin;
	String tamMax;
	String valor = "";

	public Parameter() {
	}

	public Parameter(String valor) {
		this.valor = valor;
	}

	public void setTitulo(String titulo) { this.titulo = titulo; }
	public void setDescricaoPar(String descricaoPar) { this.descricaoPar = descricaoPar; }
	public void setObrigatorio(String obrigatorio) { this.obrigatorio = obrigatorio; }
	public void setFormato(String formato) { this.formato = formato; }
	public void setTamMin(String tamMin) { this.tamMin = tamMin; }
	public void setTamMax(String tamMax) { this.tamMax = tamMax; }
	public void setValor(String valor) { this.valor = valor; }
}
