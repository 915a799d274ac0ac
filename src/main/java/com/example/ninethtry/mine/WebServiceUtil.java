/*
 * Calls SOAP 1.1 operations over HttpURLConnection. GetString wraps the header map and the
 * parameter map as namespaced elements in an envelope, POSTs it with a SOAPAction of namespace
 * plus method, and parses the reply with a namespace-aware DOM to return the text of the method's
 * Result element. GetSoap supplies the header map, which is empty.
 */
package com.example.ninethtry.mine;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

/**
 * 调用WebService(SOAP 1.1)
 */
public class WebServiceUtil {

	/**
	 * WebService地址
	 */
	public static final String WebService = CodeConstant.REQUEST_BASE_URL
			.substring(0, CodeConstant.REQUEST_BASE_URL.length() - 1);

	/**
	 * 命名空间
	 */
	public static final String NameSpace = "http://tempuri.org/";

	/**
	 * SOAP头AlkSoapHeader的内容
	 */
	public Map<String, String> GetSoap() {
		return new HashMap<String, String>();
	}

	/**
	 * 调用方法method,返回其结果的文本;连不上服务器时返回null
	 */
	public String GetString(String url, String nameSpace, String method,
			Map<String, String> params, String headerName,
			Map<String, String> header) {
		// Parameters appear in the HashMap's iteration order, which is unspecified. Each value has
		// & and < escaped, and since the envelope is built before the try, a null value makes the
		// call throw instead of returning null.
		String envelope = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Header>" + element(headerName, nameSpace, header)
				+ "</soap:Header><soap:Body>"
				+ element(method, nameSpace, params)
				+ "</soap:Body></soap:Envelope>";
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + nameSpace + method + "\"");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(envelope.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			InputStream in = conn.getInputStream();
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// getElementsByTagNameNS matches only with namespace awareness on; for Register it
				// looks for RegisterResult in nameSpace and returns null when there is none.
				factory.setNamespaceAware(true);
				NodeList result = factory.newDocumentBuilder().parse(in)
						.getElementsByTagNameNS(nameSpace, method + "Result");
				return result.getLength() > 0 ? result.item(0).getTextContent() : null;
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String element(String name, String nameSpace,
			Map<String, String> children) {
		StringBuilder xml = new StringBuilder("<" + name + " xmlns=\"" + nameSpace + "\">");
		for (Map.Entry<String, String> child : children.entrySet()) {
			xml.append("<" + child.getKey() + ">")
					.append(child.getValue().replace("&", "&amp;").replace("<", "&lt;"))
					.append("</" + child.getKey() + ">");
		}
		return xml.append("</" + name + ">").toString();
	}
}
