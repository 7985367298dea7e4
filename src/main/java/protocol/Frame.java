package protocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import utils.FileUtils;

/**
 * The bytes live in a separate list, not in the inherited ArrayList; only size is overridden, so
 * other inherited methods see an empty list.
 */
public final class Frame extends ArrayList {
  private ArrayList bytes;
  private String cmd;
  private String title;
  private String ext;
  private String desc;
  
  public Frame(){
	  this.bytes = new ArrayList();
  }
  
  public final String getTitle() {
    return this.title;
  }

  public final String getExt() {
    return this.ext;
  }

  public final void setTitle(final String title) {
    this.title = title;
  }
  
  public final void setExt(final String ext) {
    this.ext = ext;
  }
  
  public final void setDesc(final String desc) {
	this.desc = desc;
  }
  
  public final String getDesc() {
    return this.desc;
  }
  
  // code of the command
  public final String getCmd() {
	return this.cmd;
  }
  
  public final void setCmd(final String cmd) {
		this.cmd = cmd;
  }
  
  // add byte to value valueBytes already formated Bytes (decimal normal 10, 20, 50 ...)
  public final void addByte(final int valueBytes) {
    this.bytes.add(valueBytes);
  }

  // set some byte to index position at value valueBytes already formated Bytes (decimal normal 10, 20, 50 ...)
  public final void setByte(final int index, final int valueBytes) {
  	this.bytes.set(index, valueBytes);
  }

  // total of bytes in command
  @Override
  public final int size() {
    return this.bytes.size();
  }

  // prints the bytes in hexadecimal format
  public final void printHex() {
	  Integer[] e = new Integer[this.bytes.size()];
	  for (int i = 0; i < this.bytes.size(); i++) {
		  e[i] = ((Integer) this.bytes.get(i)).intValue();
		  if (e[i].intValue() < 0x10) { // values below 0x10 get a leading 0
			  FileUtils.logInline("0" + Integer.toHexString(e[i]) + " ");
		  } else {
			  FileUtils.logInline(Integer.toHexString(e[i]) + " ");
		  }
	  }
	  FileUtils.log("");
  }

  // convert values in object to arrays value of integers 
  public final int[] toIntArray() {
    int[] e = new int[this.bytes.size()];
    for (int i = 0; i < this.bytes.size(); i++) {
      e[i] = ((Integer) this.bytes.get(i)).intValue();
    }
    return e;
  }

  // append checksum: sum of all bytes except the first, modulo 256
  public final void appendChecksum() {
    int c = 0;
    // The first byte is left out of the sum; e.g. bytes 02 10 20 F0 give (0x10+0x20+0xF0)%256 =
    // 0x20.
    for (int i = 1; i < this.bytes.size(); i++) {
      c = (c + ((Integer) this.bytes.get(i)).intValue()) % 256;
    }
    this.bytes.add(c);
  }

  // recalculates the checksum stored in the last byte
  public final void setChecksum() {
	    int c = 0;
	    // Skips the first byte and the stored checksum itself; needs at least one byte or set
	    // throws.
	    for (int i = 1; i < this.bytes.size()-1; i++) {
	      c = (c + ((Integer) this.bytes.get(i)).intValue()) % 256;
	    }
	    this.bytes.set(this.bytes.size() - 1, c);
	  }
  


	// Montagem dos parametros: cada parametro entra seguido do separador '|'.
	// Parametros HEXA trazem bytes em hexadecimal separados por espaco.
	// Antes dos dados vai o tamanho em dois bytes (LSB e MSB).
	// Retorna false se algum valor hexadecimal for invalido.
	  public final boolean fillFrame (final String cmdNumber, List parameters){
		  List b = new ArrayList();
		  if (parameters!=null){
			  for (Iterator i = parameters.iterator(); i.hasNext();) {
				  ParameterComp p = (ParameterComp) i.next();
				  if (p.getTitulo().contains("HEXA")){// PARAMETRO TIPO HEXADECIMAL
					  String valorEntry = p.getValor();
					  // CRLF becomes a space, so multi-line hex splits like one line.
					  valorEntry = valorEntry.replaceAll("\r\n", " ");
					  valorEntry = valorEntry.replaceAll("\\|", "");
					  // Consecutive spaces yield empty tokens that fail parseInt and make the
					  // method return false.
					  String[] splitHexa = valorEntry.split(" ");
					  try {
						  for (int hexa = 0; hexa < splitHexa.length; hexa++) {
							  int value = Integer.parseInt(splitHexa[hexa], 16);
							  b.add(value);
						  }
					  }catch (Exception e){
						// On failure no bytes have been added yet, since everything is written
						// only after all parameters are parsed.
						return false;
					  } 

					  b.add((int) '|');
				  }else{ //poe o parametro (dados) e o separador '|' no frame
					  if (cmdNumber.contains("PROGRAMAR CNPJ") && p.getTitulo().contains("ASSINATURA")){
						  // The signature is encoded twice and written back into the parameter, so
						  // calling again encodes it again.
						  p.setValor (FileUtils.encode(FileUtils.encode (p.getValor())));
					  }
					  for (int k = 0; k < p.getValor().length(); k++) { 
						  // Each char is added as its code, so characters above 255 do not fit in
						  // one byte.
						  b.add((int) p.getValor().charAt(k));
					  }
					  b.add((int) '|');
				  }
			  }
		  }


		    // Tamanho dos parametros em dois bytes: LSB e depois MSB.
		    final int MSB = b.size() / 256;
		    final int LSB = b.size() % 256;

		    this.bytes.add(LSB);
		    this.bytes.add(MSB);
		    
		    
		    for (int i = 0; i < b.size(); i++){
		    	this.bytes.add((Integer)b.get(i));
		    }
		    
		    return true;
	  }
}
