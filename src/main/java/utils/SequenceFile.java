package utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import protocol.CommandComp;
import protocol.ParameterComp;
import protocol.ReturnComp;

// Le e grava listas de comandos em XML (UTF-8), a mesma forma para o catalogo e as sequencias:
// <comandos><comando ...><parametro .../><retorno .../></comando></comandos>,
// atributos com os nomes das propriedades dos beans (forma descrita no inicio de comandos_cotepe.xml).
public class SequenceFile {
	/**
	 * Each name must match a bean property with a String setter and getter, with the first letter
	 * upper-cased: "tamMin" becomes setTamMin and getTamMin.
	 */
	private static final String[] COMMAND = {"tipo", "titulo", "cmd", "ext", "brs", "impressao", "desc"};
	private static final String[] PARAMETER = {"titulo", "descricaoPar", "formato", "obrigatorio", "tamMin", "tamMax", "valor"};
	private static final String[] RETURN = {"titulo", "descricaoRet", "formato", "tipo", "tamMin", "tamMax", "valorEsp"};

	// Catalogo de comandos (comandos_*.xml).
	public List readCommands(String file) throws IOException {
		return read(file);
	}

	public List read(String path) throws IOException {
		List commands = new ArrayList();
		try {
			// Parser and reflection errors leave as IOException wrapping the cause; an IOException
			// passes through unchanged.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
			// Finds every "comando" element in document order, at any depth under the root.
			NodeList list = doc.getElementsByTagName("comando");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				CommandComp c = new CommandComp();
				copy(e, c, COMMAND, true);
				// Searches only below this comando, so parameters are never shared between
				// commands; their order follows the file.
				NodeList prm = e.getElementsByTagName("parametro");
				for (int j = 0; j < prm.getLength(); j++) {
					ParameterComp p = new ParameterComp();
					copy((Element) prm.item(j), p, PARAMETER, true);
					c.addParameter(p);
				}
				NodeList rtn = e.getElementsByTagName("retorno");
				for (int j = 0; j < rtn.getLength(); j++) {
					ReturnComp r = new ReturnComp();
					copy((Element) rtn.item(j), r, RETURN, true);
					c.addReturn(r);
				}
				commands.add(c);
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			// Wrapped so that callers only have to handle IOException.
			throw new IOException(e);
		}
		return commands;
	}

	public boolean write(String path, List commands) throws IOException {
		// Closed in finally on every path, including when building or transforming fails.
		OutputStream out = new FileOutputStream(path);
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("comandos");
			doc.appendChild(root);
			for (Object o : commands) {
				CommandComp c = (CommandComp) o;
				Element e = doc.createElement("comando");
				copy(e, c, COMMAND, false);
				for (Object p : c.getAllPrm()) {
					Element child = doc.createElement("parametro");
					copy(child, p, PARAMETER, false);
					e.appendChild(child);
				}
				for (Object r : c.getAllRtn()) {
					Element child = doc.createElement("retorno");
					copy(child, r, RETURN, false);
					e.appendChild(child);
				}
				root.appendChild(e);
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			out.close();
		}
		// Always true when it returns; every failure comes as an IOException.
		return true;
	}

	// Copia os atributos para o bean (toBean) ou do bean, pelos setters/getters de mesmo nome.
	private static void copy(Element e, Object bean, String[] names, boolean toBean) throws Exception {
		for (String n : names) {
			String prop = Character.toUpperCase(n.charAt(0)) + n.substring(1);
			// A missing attribute reads as "" under DOM, so the property is set to an empty string
			// rather than left as it was.
			if (toBean)
				bean.getClass().getMethod("set" + prop, String.class).invoke(bean, e.getAttribute(n));
			else
				e.setAttribute(n, (String) bean.getClass().getMethod("get" + prop).invoke(bean));
		}
	}
}
