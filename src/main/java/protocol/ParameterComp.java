package protocol;

// Parametro de um comando do catalogo (valores em texto, como no XML).
public class ParameterComp {

	private String titulo = "";
	private String descricaoPar = "";
	private String formato = "";
	private String obrigatorio = "";
	private String tamMin = "";
	private String tamMax = "";
	private String valor = "";

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescricaoPar() {
		return descricaoPar;
	}

	public void setDescricaoPar(String descricaoPar) {
		this.descricaoPar = descricaoPar;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public String getObrigatorio() {
		return obrigatorio;
	}

	public void setObrigatorio(String obrigatorio) {
		this.obrigatorio = obrigatorio;
	}

	public String getTamMin() {
		return tamMin;
	}

	public void setTamMin(String tamMin) {
		this.tamMin = tamMin;
	}

	public String getTamMax() {
		return tamMax;
	}

	public void setTamMax(String tamMax) {
		this.tamMax = tamMax;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
