/*
 * Stand-in for the dictionary sites the program reaches on the Internet: ABBYY Lingvo
 * (lingvo.yandex.ru), Google Dictionary (www.google.com/dictionary), Multitran (multitran.ru),
 * the Google AJAX language service (ajax.googleapis.com) and the program's own site
 * (www.dictionary-app.example: version.php and the dictionary archives of dictionary_list.txt,
 * whole or, for a resumed download, from the byte its Range header asks for).
 *
 * It is a small HTTP server on 127.0.0.1 that the program uses as its HTTP proxy: it takes the
 * full address a translator asks for, looks the word up in the XDXF file of its folder and answers
 * in the markup that translator cuts its article out of, or with that site's page for a missing
 * word. With a user and a password it asks the program for a proxy login first.
 *
 * Start: java -cp target/classes:target/dependency/* sites.DictionarySites PORT [USER PASSWORD]
 */
package sites;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

public class DictionarySites {

	private static final Charset WINDOWS_1251 = Charset.forName("windows-1251");

	/** Language id, the two-letter code of Google, Multitran's number and Lingvo's word stem. */
	private static final String[][] LANGUAGES = {
			{ "eng", "en", "1", "английск" }, { "rus", "ru", "2", "русск" }, { "ger", "de", "3", "немецк" },
			{ "fre", "fr", "4", "французск" }, { "spa", "es", "5", "испанск" }, { "ita", "it", "23", "итальянск" },
			{ "ukr", "uk", "", "украинск" }, { "lat", "la", "27", "латинск" } };

	private final File folder;
	private final String login;
	private final ServerSocket server;
	private final String from;
	private final String to;
	private final Map<String, Article> articles = new HashMap<String, Article>();

	public DictionarySites(int port, File folder, String user, String password) throws IOException {
		this.folder = folder;
		this.login = (user == null) ? null : Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
		String xdxf = new String(Files.readAllBytes(new File(folder, "eng-rus.xdxf").toPath()), StandardCharsets.UTF_8);
		from = find(xdxf, "lang_from=\"(.*?)\"").toLowerCase();
		to = find(xdxf, "lang_to=\"(.*?)\"").toLowerCase();
		Matcher matcher = Pattern.compile("<ar>(.*?)</ar>", Pattern.DOTALL).matcher(xdxf);
		while (matcher.find()) {
			Article article = new Article(matcher.group(1));
			articles.put(article.word.toLowerCase(), article);
		}
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void start() {
		Thread acceptor = new Thread("dictionary sites") {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						new Thread() {
							@Override
							public void run() {
								answer(socket);
							}
						}.start();
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() throws IOException {
		server.close();
	}

	private void answer(Socket socket) {
		try (Socket s = socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
			String requestLine = in.readLine();
			if (requestLine == null) {
				return;
			}
			String authorization = null;
			int rangeStart = 0;
			String header;
			while ((header = in.readLine()) != null && !header.isEmpty()) {
				if (header.toLowerCase().startsWith("proxy-authorization:")) {
					authorization = header.substring(header.indexOf(':') + 1).trim();
				} else if (header.toLowerCase().matches("range: *bytes=\\d+-")) {
					rangeStart = Integer.parseInt(header.replaceAll("\\D", ""));
				}
			}
			OutputStream out = s.getOutputStream();
			if (login != null && !("Basic " + login).equals(authorization)) {
				write(out, "407 Proxy Authentication Required", "text/html",
						"<html><body>Proxy login needed</body></html>".getBytes(StandardCharsets.UTF_8),
						"Proxy-Authenticate: Basic realm=\"sites\"\r\n");
				return;
			}
			URI uri = URI.create(requestLine.split(" ")[1].replace("|", "%7C"));
			Map<String, String> query = parseQuery(uri.getRawQuery());
			String host = String.valueOf(uri.getHost());
			String path = uri.getRawPath();
			if (host.equals("lingvo.yandex.ru")) {
				String[] parts = path.split("/");
				html(out, lingvo(decode(parts[1], StandardCharsets.UTF_8), decode(parts[2], StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
			} else if (host.equals("www.google.com") && path.equals("/dictionary")) {
				String[] pair = query.get("langpair").split("\\|");
				html(out, google(plusAsSpace(decode(query.get("q"), StandardCharsets.UTF_8)), pair[0], pair[1]), StandardCharsets.UTF_8);
			} else if (host.equals("multitran.ru") && path.equals("/c/m.exe")) {
				String word = plusAsSpace(decode(query.get("s"), WINDOWS_1251));
				html(out, toEntities(multitran(word, query.get("l1"), query.get("l2")), WINDOWS_1251.newEncoder()), WINDOWS_1251);
			} else if (host.equals("ajax.googleapis.com")) {
				String[] pair = query.get("langpair").split("\\|");
				write(out, "200 OK", "application/json", ajax(query.get("q"), pair[0], pair[1]).getBytes(StandardCharsets.UTF_8), "");
			} else if (host.equals("www.dictionary-app.example") && path.equals("/version.php")) {
				write(out, "200 OK", "text/plain", Files.readAllBytes(new File(folder, "version.txt").toPath()), "");
			} else if (host.equals("www.dictionary-app.example") && path.startsWith("/dictionaries/") && path.endsWith(".zip")) {
				String name = path.substring("/dictionaries/".length(), path.length() - ".zip".length());
				File[] files = new File(new File(folder, "dictionaries"), name).listFiles();
				if (name.contains("..") || files == null) {
					notFound(out);
				} else {
					byte[] zip = zip(files);
					if (rangeStart == 0) {
						write(out, "200 OK", "application/zip", zip, "");
					} else if (rangeStart < zip.length) {
						write(out, "206 Partial Content", "application/zip", Arrays.copyOfRange(zip, rangeStart, zip.length),
								"Content-Range: bytes " + rangeStart + "-" + (zip.length - 1) + "/" + zip.length + "\r\n");
					} else {
						write(out, "416 Range Not Satisfiable", "text/html", new byte[0], "");
					}
				}
			} else {
				notFound(out);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The sites' pages

	private String lingvo(String word, String direction) {
		String language = direction.replaceFirst("^с ", "").replaceFirst("^по-", "");
		String other = null;
		for (String[] lang : LANGUAGES) {
			if (language.startsWith(lang[3])) {
				other = lang[0];
			}
		}
		boolean toRussian = direction.startsWith("с ");
		Article article = lookUp(word, toRussian ? other : "rus", toRussian ? "rus" : other);
		StringBuilder page = new StringBuilder("<html><head><title>" + word + "</title></head><body>\n");
		page.append("<table class=\"l-page\"><tr><td class=\"l-page__content\">\n");
		if (article == null) {
			page.append("<div class=\"b-notfound\">По запросу <b>").append(word).append("</b> ничего не найдено</div>\n");
		} else {
			page.append("<table class=\"b-translate__title\"><tr><td><h1>").append(article.word)
					.append("</h1></td><td>[").append(article.transcription).append("]</td></tr></table>\n");
			page.append("<div class=\"b-translate__value\">\n<ul><li><acronym title=\"").append(article.partOfSpeech).append("\">")
					.append(article.partOfSpeech).append("</acronym>\n");
			page.append("<p class=\"L1\">").append(String.join(", ", article.translations)).append("</p>\n");
			for (String example : article.examples) {
				page.append("<p class=\"L2\"><a href=\"?text=").append(example.split(" — ")[0]).append("\">")
						.append(example).append("</a></p>\n");
			}
			page.append("</li></ul>\n</div><!-- gap -->");
		}
		page.append("<td class=\"l-page__gap\">&nbsp;</td></tr></table>\n</body></html>\n");
		return page.toString();
	}

	private String google(String word, String from, String to) {
		Article article = lookUp(word, byColumn(1, from), byColumn(1, to));
		StringBuilder page = new StringBuilder("<html><head><title>Google Dictionary</title></head><body>\n");
		page.append("<form action=\"/dictionary\"><input type=\"text\" name=\"q\" value=\"").append(word)
				.append("\"><input type=\"submit\" value=\"Search Dictionary\"></form>\n");
		if (article == null) {
			page.append("<p>No dictionary translations were found for: <b>").append(word).append("</b></p>\n");
		} else {
			page.append("<div class=\"dct-srch-rslt\">\n<div class=\"dct-eh\"><span class=\"dct-tt\">").append(article.word)
					.append("</span> <span class=\"dct-tp\">/").append(article.transcription).append("/</span></div>\n");
			page.append("<ul>\n<li class=\"dct-em\"><span class=\"dct-elb\">").append(article.partOfSpeech).append("</span> ")
					.append(String.join(", ", article.translations)).append("</li>\n</ul>\n");
			page.append("<h3>Examples</h3>\n<ul>\n");
			for (String example : article.examples) {
				page.append("<li class=\"dct-ee\">").append(example).append("</li>\n");
			}
			page.append("</ul>\n</div>\n<div class=\"dct-rt-sct\"><h3>Related phrases</h3></div>\n");
		}
		return page.append("</body></html>\n").toString();
	}

	private String multitran(String word, String l1, String l2) {
		Article article = lookUp(word, byColumn(2, l1), byColumn(2, l2));
		StringBuilder page = new StringBuilder("<html><head><title>Multitran</title></head><body>\n<script>createAutoComplete(); </script>\n");
		if (article == null) {
			page.append("<p>Не найдено: ").append(word).append("</p>\n");
		} else {
			page.append("<table>\n<tr><td colspan=\"2\"><a href=\"m.exe?s=").append(article.word).append("&l1=").append(l1)
					.append("&l2=").append(l2).append("\"><b>").append(article.word).append("</b></a> <em>")
					.append(article.partOfSpeech).append("</em></td></tr>\n");
			page.append("<tr><td><i>общ.</i></td><td>").append(String.join("; ", article.translations)).append("</td></tr>\n");
			for (String example : article.examples) {
				page.append("<tr><td><i>прим.</i></td><td>").append(example).append("</td></tr>\n");
			}
			page.append("</table>\n<table border=\"0\" width=\"100%\" height=\"1\"><tr><td height=\"5\"></td></tr><tr><td bgcolor=\"#DBDBDB\" height=\"1\"></td></tr></table>\n");
		}
		return page.append("</body></html>\n").toString();
	}

	/**
	 * Translates the longest phrases of the dictionary first, word by word, and keeps a word it
	 * does not know.
	 */
	private String ajax(String q, String from, String to) {
		// Unlike the Google AJAX Language API, which gave a machine translation of the whole text,
		// this joins the first dictionary translation of each matched phrase with single spaces.
		String[] words = decode(q, StandardCharsets.UTF_8).trim().split("\\s+");
		List<String> translated = new ArrayList<String>();
		for (int i = 0; i < words.length;) {
			int length = words.length - i;
			Article article = null;
			while (article == null && length > 0) {
				article = lookUp(String.join(" ", Arrays.copyOfRange(words, i, i + length)), byColumn(1, from), byColumn(1, to));
				if (article == null) {
					length--;
				}
			}
			if (article == null) {
				translated.add(words[i]);
				i++;
			} else {
				translated.add(article.translations.get(0));
				i += length;
			}
		}
		JSONObject data = new JSONObject().put("translatedText", String.join(" ", translated));
		return new JSONObject().put("responseData", data).put("responseDetails", JSONObject.NULL).put("responseStatus", 200).toString();
	}

	// Helpers

	private Article lookUp(String word, String fromId, String toId) {
		// Only the one language pair of eng-rus.xdxf is served, so any other pair, Russian to
		// English included, is answered as not found, whereas the real dictionary sites handle
		// many pairs.
		if (!from.equals(fromId) || !to.equals(toId)) {
			return null;
		}
		return articles.get(word.trim().toLowerCase());
	}

	private static String byColumn(int column, String value) {
		for (String[] lang : LANGUAGES) {
			if (lang[column].equals(value)) {
				return lang[0];
			}
		}
		return null;
	}

	private static String find(String text, String regex) {
		Matcher matcher = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		return matcher.find() ? matcher.group(1).trim() : "";
	}

	private static List<String> findAll(String text, String regex) {
		List<String> found = new ArrayList<String>();
		Matcher matcher = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
		while (matcher.find()) {
			found.add(matcher.group(1).trim());
		}
		return found;
	}

	private static Map<String, String> parseQuery(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), pair.substring(eq + 1).replace("%7C", "|"));
				}
			}
		}
		return map;
	}

	private static String decode(String text, Charset charset) {
		return URLDecoder.decode(text, charset);
	}

	/** Google and Multitran get a phrase with its spaces already turned into '+'. */
	private static String plusAsSpace(String text) {
		return text.replace('+', ' ');
	}

	private static String toEntities(String text, CharsetEncoder encoder) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			sb.append(encoder.canEncode(c) ? String.valueOf(c) : "&#" + (int) c + ";");
		}
		return sb.toString();
	}

	private static byte[] zip(File[] files) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (File file : files) {
				ZipEntry entry = new ZipEntry(file.getName());
				// the same archive for every request, so that a download can be resumed
				entry.setTime(file.lastModified());
				zip.putNextEntry(entry);
				zip.write(Files.readAllBytes(file.toPath()));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static void html(OutputStream out, String page, Charset charset) throws IOException {
		write(out, "200 OK", "text/html; charset=" + charset.name(), page.getBytes(charset), "");
	}

	private static void notFound(OutputStream out) throws IOException {
		write(out, "404 Not Found", "text/html", "<html><body>Not found</body></html>".getBytes(StandardCharsets.UTF_8), "");
	}

	private static void write(OutputStream out, String status, String type, byte[] body, String headers) throws IOException {
		String head = "HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n" + headers
				+ "Connection: close\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}

	/** One article of the XDXF file. */
	private static class Article {
		final String word;
		final String transcription;
		final String partOfSpeech;
		final List<String> translations;
		final List<String> examples;

		Article(String xml) {
			word = find(xml, "<k>(.*?)</k>");
			transcription = find(xml, "<tr>(.*?)</tr>");
			partOfSpeech = find(xml, "<abr>(.*?)</abr>");
			translations = findAll(xml, "<dtrn>(.*?)</dtrn>");
			examples = findAll(xml, "<ex>(.*?)</ex>");
		}
	}

	public static void main(String[] args) throws IOException {
		DictionarySites sites = new DictionarySites(Integer.parseInt(args[0]), new File("stubs/sites"),
				args.length > 2 ? args[1] : null, args.length > 2 ? args[2] : null);
		sites.start();
		System.out.println("Dictionary sites on 127.0.0.1:" + sites.getPort());
		try {
			Thread.currentThread().join();
		} catch (InterruptedException e) {
			sites.stop();
		}
	}
}
