/*
 * Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope (the library is not served by a registry).
 * Only the members that the app calls; it writes a real SOAP 1.1 / 1.2 envelope and reads the reply.
 */
package org.ksoap2;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final int VER12 = 120;
	public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String ENV12 = "http://www.w3.org/2003/05/soap-envelope";

	public Object bodyOut;
	/** The first element inside the reply's Body, once a call has parsed one. */
	public Element bodyIn;
	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}

	public String envelopeNamespace() {
		return version >= VER12 ? ENV12 : ENV11;
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The body element's content; the envelope around it is written by {@link #write}. */
	protected void writeBody(StringBuilder out) {
		out.append(String.valueOf(bodyOut));
	}

	public String write() {
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		out.append("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
			.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"")
			.append(envelopeNamespace()).append("\"><soap:Body>");
		writeBody(out);
		return out.append("</soap:Body></soap:Envelope>").toString();
	}

	/** Parses a reply; a Fault in its Body is thrown. */
	public void parse(byte[] reply) throws java.io.IOException {
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		} catch (Exception e) {
			throw new java.io.IOException("not a SOAP reply: " + e.getMessage(), e);
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		Element content = firstChild(body, null);
		if (content == null) {
			throw new java.io.IOException("SOAP reply has an empty Body");
		}
		if ("Fault".equals(content.getLocalName())) {
			throw new java.io.IOException("SOAP fault: " + content.getTextContent().trim());
		}
		bodyIn = content;
	}

	/** The first child element of the given local name, or the first child element at all for null. */
	public static Element firstChild(Element parent, String localName) {
		if (parent == null) {
			return null;
		}
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}
}
