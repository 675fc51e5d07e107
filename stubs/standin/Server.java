// Backend stand-in: plays the app's .ashx backend (InterfaceUrl's .example hosts) on this machine for the tests and the start.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One HttpServer on port 80 of the address that api.example resolves to (the JVM hosts file points it at this machine).
 * Each endpoint is the R.string path without ".ashx"; the modules (Accounts, ...) register theirs in {@link #start()}.
 * An endpoint that answers by its getType parameter may be registered per type as "name#type".
 * Data lives in tables of rows (String to String); reference data the app only reads is seeded from the seed*.json files beside this file.
 */
public class Server implements HttpHandler {

	public interface Api {
		/** Returns the answer body (JSON, XML or plain text as the app reads it). */
		Object answer(Request r) throws Exception;
	}

	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();

		Request(String path) {
			this.path = path;
		}

		/** A parameter, "" when absent. */
		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}
	}

	private static Server instance;
	private final Map<String, Api> apis = new HashMap<>();
	private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
	private int nextId = 1000;
	private final Gson gson = new Gson();

	/** Starts the stand-in once per JVM and returns it. */
	public static synchronized Server start() {
		if (instance == null) {
			try {
				Server s = new Server();
				File[] seeds = new File("stubs/standin").listFiles((dir, name) -> name.startsWith("seed") && name.endsWith(".json"));
				for (File seed : seeds == null ? new File[0] : seeds) {
					s.seed(seed);
				}
				Accounts.register(s);
				Circle.register(s);
				Home.register(s);
				Credits.register(s);
				Offers.register(s);
				Payments.register(s);
				My.register(s);
				HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 80), 50);
				http.createContext("/", s);
				http.setExecutor(Executors.newFixedThreadPool(4, r -> {
					Thread t = new Thread(r, "standin");
					t.setDaemon(true);
					return t;
				}));
				http.start();
				instance = s;
			} catch (IOException e) {
				throw new IllegalStateException("stand-in server could not start", e);
			}
		}
		return instance;
	}

	public void on(String name, Api api) {
		apis.put(name, api);
	}

	/** Answers another module's endpoint in-process (a page that shows that module's rows); null when it is not there. */
	public synchronized Object call(String name, Map<String, String> params) throws Exception {
		Request r = new Request(name);
		r.params.putAll(params);
		Api api = apis.containsKey(name + "#" + r.get("getType")) ? apis.get(name + "#" + r.get("getType")) : apis.get(name);
		return api == null ? null : api.answer(r);
	}

	// ---- data ----

	public synchronized List<Map<String, String>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Adds a row with a fresh "id" unless it has one, and returns it. */
	public synchronized Map<String, String> insert(String table, Map<String, String> row) {
		if (!row.containsKey("id")) {
			row.put("id", String.valueOf(nextId++));
		}
		table(table).add(row);
		return row;
	}

	/** Rows whose column equals value. */
	public synchronized List<Map<String, String>> find(String table, String column, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : table(table)) {
			if (value.equals(row.get(column))) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row whose column equals value, or null. */
	public Map<String, String> one(String table, String column, String value) {
		List<Map<String, String>> rows = find(table, column, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private void seed(File file) throws IOException {
		Map<String, List<Map<String, String>>> data = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8),
				new TypeToken<Map<String, List<LinkedHashMap<String, String>>>>() {}.getType());
		tables.putAll(data);
	}

	// ---- answers ----

	public static Map<String, Object> status(String status, String desc) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("desc", desc);
		return m;
	}

	/** {"status":"1","desc":"成功","data":[rows]} */
	public static Map<String, Object> ok(List<? extends Map<String, String>> rows) {
		Map<String, Object> m = status("1", "成功");
		m.put("data", rows);
		return m;
	}

	public static Map<String, Object> ok(Map<String, String> row) {
		List<Map<String, String>> rows = new ArrayList<>();
		rows.add(row);
		return ok(rows);
	}

	/** A row built from name/value pairs. */
	public static Map<String, String> row(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	/** Serves an uploaded file back as http://api.example/upload/NAME. */
	public synchronized String keepUpload(String name, byte[] data) {
		String key = (nextId++) + "_" + name.replaceAll("[^A-Za-z0-9._-]", "");
		uploads.put(key, data);
		return "http://api.example/upload/" + key;
	}

	private final Map<String, byte[]> uploads = new HashMap<>();

	// ---- HTTP ----

	@Override
	public void handle(HttpExchange ex) throws IOException {
		byte[] out;
		int code = 200;
		String type = "text/plain; charset=utf-8";
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".ashx", "");
			Request r = new Request(path);
			parseQuery(ex.getRequestURI().getRawQuery(), r);
			byte[] body = readAll(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
			} else {
				parseQuery(new String(body, StandardCharsets.UTF_8), r);
			}
			Api api = apis.containsKey(name + "#" + r.get("getType")) ? apis.get(name + "#" + r.get("getType")) : apis.get(name);
			if (path.startsWith("/upload/") && uploads.containsKey(name)) {
				out = uploads.get(name);
				type = "image/jpeg";
			} else if (api == null) {
				code = 404;
				out = ("no endpoint " + path).getBytes(StandardCharsets.UTF_8);
			} else {
				Object answer;
				synchronized (this) {
					answer = api.answer(r);
				}
				if (answer instanceof byte[]) {
					out = (byte[]) answer;
					type = "image/png";
				} else if (answer instanceof String) {
					out = ((String) answer).getBytes(StandardCharsets.UTF_8);
					if (((String) answer).startsWith("<")) {
						type = "text/html; charset=utf-8";
					}
				} else {
					out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
					type = "application/json; charset=utf-8";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void parseQuery(String query, Request r) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			r.params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s; // a raw body with a bare '%' (HttpURLConnection callers do not encode)
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request r) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find()) {
				continue;
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				r.files.put(name.group(1), bytes);
			} else {
				r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
