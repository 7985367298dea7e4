package protocol;

// Retorno esperado de um comando do catalogo (valores em texto, como no XML).
public class ReturnComp {

	private String titulo = "";
	private String descricaoRet = "";
	private String formato = "";
	private String tipo = "";
	private String tamMin = "";
	private String tamMax = "";
	private String valorEsp = "";

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getDescricaoRet() {
		return descricaoRet;
	}

	public void setDescricaoRet(String descricaoRet) {
		this.descricaoRet = descricaoRet;
	}

	public String getFormato() {
		return formato;
	}

	public void setFormato(String formato) {
		this.formato = formato;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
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

	public String getValorEsp() {
		return valorEsp;
	}

	public void setValorEsp(String valorEsp) {
		this.valorEsp = valorEsp;
	}
}
