/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.SoapSerializationEnvelope.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** Parameters are written in the operation's namespace, as .NET services expect; always so here. */
	public boolean dotNet;
	/** No xsi:type on the parameters; always so here. */
	public boolean implicitTypes;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** Object ids and roots are never written here, so there is nothing to switch off. */
	public void setAddAdornments(boolean addAdornments) {
	}

	/** The text of the result element, the first child of the operation's response; null when it is absent. */
	public Object getResponse() {
		Element result = firstChild(bodyIn, null);
		return result == null ? null : result.getTextContent();
	}
}
