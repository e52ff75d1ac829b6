/*
 * Stand-in for ksoap2-android's org.ksoap2.transport.HttpTransportSE: posts the envelope with
 * HttpURLConnection (so the JVM's http.proxyHost / http.proxyPort apply) and parses the reply.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
	protected final String url;
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	protected byte[] createRequestData(SoapEnvelope envelope, String encoding) throws IOException {
		return envelope.write().getBytes(encoding);
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		byte[] request = createRequestData(envelope, "UTF-8");
		requestDump = debug ? new String(request, "UTF-8") : null;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			if (envelope.version >= SoapEnvelope.VER12) {
				connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
			} else {
				connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
				connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			}
			OutputStream os = connection.getOutputStream();
			os.write(request);
			os.close();
			int status = connection.getResponseCode();
			InputStream is = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			if (is != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = is.read(buffer)) > 0;) {
					reply.write(buffer, 0, n);
				}
				is.close();
			}
			responseDump = debug ? reply.toString("UTF-8") : null;
			// A 500 may carry a SOAP fault, which parse throws with its text.
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_INTERNAL_ERROR) {
				throw new IOException("HTTP " + status + " from " + url);
			}
			envelope.parse(reply.toByteArray());
		} finally {
			connection.disconnect();
		}
	}
}
