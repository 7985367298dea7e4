/*
 * Holds one protocol command definition: text fields for type, title, code, extension and others,
 * a numeric position, and ordered lists of ParameterComp and ReturnComp items. The constructor
 * sets every text field to an empty string and creates both lists, so a new instance returns no
 * null until a setter stores one. Main groups instances into categories by getTipo, and toString
 * builds a label from the title, code and extension.
 */
package protocol;

import java.util.ArrayList;

public class CommandComp {

	
	private double position = 0;
	private String tipo;
	private String titulo;
	private String cmd; 
	private String ext;
	private String brs;
	private String impressao;
	private String descricao_cmd;
	
	private ArrayList parametros;
	private ArrayList retornos;
	
	public CommandComp(){
		this.ext = "";
		this.position = 0;
		this.parametros = new ArrayList();
		this.retornos = new ArrayList();
		this.tipo = "";
		this.titulo = "";
		this.cmd = "";
		this.brs = "";
		this.descricao_cmd = "";
		this.impressao = "";
    }
	
	public double getPosition (){
		return this.position;
	}
	
	public void setPosition (double position){
		this.position = position;
	}

	public String getTipo() {
		return tipo;
	}
	
	// Tipo do comando, usado para agrupa-lo em categorias.
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public String getTitulo() {
		return titulo;
	}
	
	// Nome do item.
	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getBrs() {
		return brs;
	}

	public void setBrs(String rs) {
		this.brs = rs;
	}

	public String getImpressao() {
		return impressao;
	}

	public void setImpressao(String impressao) {
		this.impressao = impressao;
	}	
	
	public String getDesc() {
		return descricao_cmd;
	}

	public void setDesc(String desc) {
		this.descricao_cmd = desc;
	}
	
	/**
	 * An index outside 0..size-1 throws IndexOutOfBoundsException.
	 */
	public ParameterComp getParameter(int i){
		return (ParameterComp) this.parametros.get(i);
	}
	
	/**
	 * Returns the list held by this object, not a copy, so changes made through it alter this
	 * command's parameters.
	 */
	public ArrayList getAllPrm (){
		return this.parametros;
	}
	
	public void addParameter(ParameterComp p){
		this.parametros.add(p);
	}
	
	public ReturnComp getReturn (int i){
		return (ReturnComp) this.retornos.get(i);
	}
	
	public ArrayList getAllRtn (){
		return this.retornos;
	}
	
	public void addReturn(ReturnComp r){
		this.retornos.add(r);
	}

	/**
	 * The returns after index i shift down by one place.
	 */
	public void removeReturn(int i){
		this.retornos.remove(i);
	}

	// Texto exibido para o comando: titulo e codigo (com extensao para o comando 255).
    @Override
    public String toString() {
    	String title;
        // Only command 255 adds its extension: title Leitura with cmd 255 and ext 01 gives
        // Leitura(255-01), while cmd 026 gives Leitura(026).
        if (this.getCmd().equals("255"))
        	title = this.getTitulo() + "(" + this.getCmd() + "-" + this.getExt() + ")";
        else
        	title = this.getTitulo() + "(" + this.getCmd() + ")";

       return title;
    }
    
}
