/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapObject: an operation with its named
 * parameters, written as the SOAP body element.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	private final String namespace;
	private final String name;
	private final List<String[]> properties = new ArrayList<String[]>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.add(new String[] { name, value == null ? null : value.toString() });
		return this;
	}

	/** The element with the operation's namespace as default, so that each parameter is qualified (.NET style). */
	@Override
	public String toString() {
		StringBuilder out = new StringBuilder();
		out.append('<').append(name).append(" xmlns=\"").append(escape(namespace)).append("\">");
		for (String[] p : properties) {
			if (p[1] == null) {
				out.append('<').append(p[0]).append(" xsi:nil=\"true\" />");
			} else {
				out.append('<').append(p[0]).append('>').append(escape(p[1])).append("</").append(p[0]).append('>');
			}
		}
		return out.append("</").append(name).append('>').toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
