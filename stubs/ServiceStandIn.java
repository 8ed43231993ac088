/*
 * Stand-in for the two web services that Crop calls, which these machines can't reach: the OCR
 * service (a SOAP POST of OCRWebServiceRecognize) and the translation service
 * (GET /language/translate/v2?source=..&target=..&q=..). The work is done by Debian's engines:
 * tesseract reads the image and apertium translates. A language or pair that they lack gets an
 * error answer.
 *
 * Run: java stubs/ServiceStandIn.java PORT   (listens on 127.0.0.1)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class ServiceStandIn {

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ServiceStandIn::handle);
		server.start();
		System.out.println("Listening on 127.0.0.1:" + port);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				recognize(exchange);
			} else if (exchange.getRequestURI().getPath().endsWith("/language/translate/v2")) {
				translate(exchange);
			} else {
				send(exchange, 404, "text/plain", "Not found");
			}
		} catch (Exception e) {
			send(exchange, 500, "text/plain", e.toString());
		} finally {
			exchange.close();
		}
	}

	/** The OCR service: the image of the SOAP request read by tesseract. */
	private static void recognize(HttpExchange exchange) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Document request = factory.newDocumentBuilder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
		String fileName = text(request, "fileName");
		byte[] image = Base64.getDecoder().decode(text(request, "fileData"));
		String language = iso3(text(request, "ocrLanguages"));

		String suffix = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
		Path file = Files.createTempFile("ocr", suffix);
		try {
			Files.write(file, image);
			String result = run(null, "tesseract", file.toString(), "stdout", "-l", language);
			if (result == null) {
				send(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
						+ escape("OCR failed for language " + language) + "</faultstring></soap:Fault>"));
				return;
			}
			send(exchange, 200, "text/xml; charset=utf-8", envelope("<OCRWebServiceRecognizeResponse xmlns=\"http://stockservice.contoso.com/wse/samples/2005/10\">"
					+ "<OCRWSResponse><ocrText><ArrayOfString><string>" + escape(result.trim())
					+ "</string></ArrayOfString></ocrText></OCRWSResponse></OCRWebServiceRecognizeResponse>"));
		} finally {
			Files.deleteIfExists(file);
		}
	}

	/** The translation service: q translated by apertium from source to target. */
	private static void translate(HttpExchange exchange) throws Exception {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		// Only q, source and target are read, and a repeated key keeps its last value, so one
		// translation comes back; the v2 API at this path translates each of several q values and
		// refuses requests without an API key or token, neither of which this server does.
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		String q = query.getOrDefault("q", "");
		// source and target may be English names such as Spanish as well as codes, whereas the v2
		// API accepts only language codes and answers 400 to a name.
		String mode = iso3(query.get("source")) + "-" + iso3(query.get("target"));
		String result = run(q, "apertium", "-u", mode);
		if (result == null) {
			send(exchange, 400, "application/json; charset=utf-8", "{\"error\":{\"code\":400,\"message\":\"" + json("Unsupported language pair " + mode) + "\"}}");
			return;
		}
		send(exchange, 200, "application/json; charset=utf-8",
				"{\"data\":{\"translations\":[{\"translatedText\":\"" + json(result.trim()) + "\"}]}}");
	}

	/** The three-letter code that the engines name a language by, from its English name or two-letter code. */
	private static String iso3(String language) {
		if (language == null)
			return "";
		for (Locale locale : Locale.getAvailableLocales()) {
			if (locale.getDisplayLanguage(Locale.ENGLISH).equalsIgnoreCase(language) || locale.getLanguage().equalsIgnoreCase(language)) {
				try {
					return locale.getISO3Language();
				} catch (MissingResourceException e) {
					break;
				}
			}
		}
		return language;
	}

	/** Runs an engine; its standard output, or null when it fails. */
	private static String run(String input, String... command) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		try (OutputStream in = process.getOutputStream()) {
			if (input != null)
				in.write(input.getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream stdout = process.getInputStream()) {
			stdout.transferTo(out);
		}
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			return null;
		}
		return process.exitValue() == 0 ? out.toString(StandardCharsets.UTF_8) : null;
	}

	private static String text(Document document, String tag) {
		return document.getElementsByTagName(tag).item(0).getTextContent();
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String json(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
	}
}
