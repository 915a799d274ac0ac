/*
 * Reads each request as a SOAP 1.1 envelope, takes the first element in Body as the method name
 * and its child elements as parameters keyed by local name, and lets the synchronized answer
 * method build the JSON reply. handle escapes & and < in that reply and wraps it in a
 * MethodResponse/MethodResult envelope in the caller's own namespace. A parse or dispatch failure
 * gives status 500 whose body is the exception text, not a SOAP envelope. Codes wait per phone
 * until a matching Register or Login uses them; ids count from 1 in registration order, and
 * balances stay zero.
 */
package asmx;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the app's web service, APIService.asmx (SOAP 1.1), which can't be had here.
 * Keeps accounts in memory (id, phone, balance, bound plates). SecurityCode makes a fresh code and
 * "sends" it by printing "SMS to PHONE: CODE" on this console, in place of the SMS gateway.
 * Every answer is the JSON {"Success":…,"Message":…,"Data":…} that the app parses, carried as the
 * method's result; failure codes are those mine.ToastShowHander shows, success is the silent 10.
 *
 * Start: java stubs/server/asmx/APIService.java PORT APP_VERSION APP_URL
 * The app reaches it at its own address when its JVM's http.proxyHost and http.proxyPort point here.
 */
public final class APIService {

	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final int SUCCESS = 10;

	private static final class Account {
		final int id;
		final BigDecimal money = BigDecimal.ZERO;
		final List<String> cars = new ArrayList<>();

		Account(int id) {
			this.id = id;
		}
	}

	private final String appVersion;
	private final String appUrl;
	private final Map<String, Account> accounts = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final PrintStream sms;

	private APIService(String appVersion, String appUrl, PrintStream sms) {
		this.appVersion = appVersion;
		this.appUrl = appUrl;
		this.sms = sms;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], System.out);
		System.out.println("APIService stand-in on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Serves the stand-in on the loopback address (port 0 takes a free one); SMS go to sms. */
	public static HttpServer start(int port, String appVersion, String appUrl, PrintStream sms)
			throws IOException {
		APIService service = new APIService(appVersion, appUrl, sms);
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/WebService/APIService.asmx", service::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String reply;
		try (InputStream in = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element body = (Element) factory.newDocumentBuilder().parse(in)
					.getElementsByTagNameNS(SOAP, "Body").item(0);
			Element call = children(body).get(0);
			Map<String, String> params = new HashMap<>();
			for (Element param : children(call)) {
				params.put(param.getLocalName(), param.getTextContent());
			}
			String method = call.getLocalName();
			String result = answer(method, params).replace("&", "&amp;").replace("<", "&lt;");
			reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP
					+ "\"><soap:Body><" + method + "Response xmlns=\"" + call.getNamespaceURI() + "\"><"
					+ method + "Result>" + result + "</" + method + "Result></" + method
					+ "Response></soap:Body></soap:Envelope>";
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e);
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static List<Element> children(Element parent) {
		List<Element> elements = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private synchronized String answer(String method, Map<String, String> params) {
		String mobile = params.get("mobile");
		Account account = accounts.get(mobile);
		String carNum = params.get("carNum");
		int check;
		switch (method) {
		case "Versioncontrol":
			return ok("{\"AppVersion\":" + quote(appVersion) + ",\"AppUrl\":" + quote(appUrl) + "}");
		case "SecurityCode":
			String type = params.get("type");
			if ("login".equals(type) && account == null) {
				return fail(4);
			}
			if ("register".equals(type) && account != null) {
				return fail(3);
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(mobile, code);
			sms.println("SMS to " + mobile + ": " + code);
			return ok("null");
		case "Register":
			if (account != null) {
				return fail(3);
			}
			if ((check = checkCode(mobile, params.get("securityCode"))) != SUCCESS) {
				return fail(check);
			}
			account = new Account(accounts.size() + 1);
			accounts.put(mobile, account);
			return ok("{\"Id\":" + account.id + ",\"Mobile\":" + quote(mobile) + "}");
		case "Login":
			if (account == null) {
				return fail(4);
			}
			return (check = checkCode(mobile, params.get("code"))) == SUCCESS ? ok("null") : fail(check);
		case "GetUserInfo":
			if (account == null) {
				return fail(4);
			}
			StringBuilder cars = new StringBuilder();
			for (String car : account.cars) {
				cars.append(cars.length() == 0 ? "" : ",").append("{\"CarNum\":" + quote(car) + "}");
			}
			return ok("{\"Id\":" + account.id + ",\"Mobile\":" + quote(mobile) + ",\"Money\":"
					+ account.money.toPlainString() + ",\"Carsum\":[" + cars + "]}");
		case "AddCar":
			if (account == null) {
				return fail(4);
			}
			for (Account other : accounts.values()) {
				if (other.cars.contains(carNum)) {
					return fail(8);
				}
			}
			account.cars.add(carNum);
			return ok("null");
		case "DelCar":
			if (account == null) {
				return fail(4);
			}
			return account.cars.remove(carNum) ? ok("null") : fail(9);
		default:
			return fail(997);
		}
	}

	/** The code last sent to the phone: none 2, wrong 1; a right one is used up. */
	private int checkCode(String mobile, String code) {
		String sent = codes.get(mobile);
		if (sent == null) {
			return 2;
		}
		if (!sent.equals(code)) {
			return 1;
		}
		codes.remove(mobile);
		return SUCCESS;
	}

	private static String ok(String data) {
		return "{\"Success\":true,\"Message\":" + SUCCESS + ",\"Data\":" + data + "}";
	}

	private static String fail(int message) {
		return "{\"Success\":false,\"Message\":" + message + ",\"Data\":null}";
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
