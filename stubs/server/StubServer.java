/*
 * STAND-IN, not part of the program: a small local server standing in for the maker's licence,
 * update and bug report server, which cannot be had. It answers the program's JSON-RPC style calls
 * (see unnamed.HttpRpcClient) and the pages the program opens or reads.
 *
 * Start (single-file program, needs only json-simple):
 *   java -cp ~/.m2/repository/com/googlecode/json-simple/json-simple/1.1.1/json-simple-1.1.1.jar \
 *        stubs/server/StubServer.java 8089 /tmp/jp-stub
 *
 * Data folder:
 *   updates/<version>/...  the files of an update (paths relative to the install folder); the
 *                          highest version newer than the caller's is offered, else "up to date"
 *   bugreports/            each received bug report, one JSON file per report (written here)
 *   changelog.txt          text of the changelog page (optional)
 *
 * Paths:
 *   POST /api/license/     bindLicense: always refused (statusCode -1, unknown key);
 *                          validateLicense: never valid (statusCode -1)
 *   POST /api/bugreport/   reportBug: stores the 9 report strings, statusCode 1
 *   POST /api/update/      checkForUpdates [version, productCode, edition, licenceId]:
 *                          statusCode 100 (up to date) or 1 with "files"
 *   GET  /api/update/files/<version>/<path>   download of an update file
 *   GET  /api/update/changelog.php?...        the changelog text
 *   GET  anything else                        a placeholder page (buy, doc, forum, contact)
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

@SuppressWarnings("unchecked")
public final class StubServer {

	private final File dataDir;
	private final int port;
	private final AtomicInteger reportCount = new AtomicInteger();

	private StubServer(int port, File dataDir) {
		this.port = port;
		this.dataDir = dataDir;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File dir = new File(args.length > 1 ? args[1] : "stub-data");
		new File(dir, "bugreports").mkdirs();
		new File(dir, "updates").mkdirs();
		new StubServer(port, dir).start();
	}

	private void start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
		System.out.println("Stand-in server listening on http://127.0.0.1:" + port + "/ data " + dataDir.getAbsolutePath());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod())) {
				JSONObject request = (JSONObject) JSONValue.parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
				JSONObject reply = new JSONObject();
				reply.put("id", request.get("id"));
				reply.put("result", call(path, (String) request.get("method"), (JSONArray) request.get("params")));
				send(ex, 200, "application/json", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/api/update/files/")) {
				File file = new File(new File(dataDir, "updates"), path.substring("/api/update/files/".length()));
				if (!file.isFile() || !file.getCanonicalPath().startsWith(new File(dataDir, "updates").getCanonicalPath())) {
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				}
			} else if (path.startsWith("/api/update/changelog")) {
				File file = new File(dataDir, "changelog.txt");
				byte[] text = file.isFile() ? Files.readAllBytes(file.toPath())
						: ("Changelog (stand-in server)\n\n" + ex.getRequestURI().getQuery() + "\n").getBytes(StandardCharsets.UTF_8);
				send(ex, 200, "text/plain; charset=utf-8", text);
			} else {
				send(ex, 200, "text/html; charset=utf-8", ("<html><body><p>Stand-in page for " + path
						+ "</p></body></html>").getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private Object call(String path, String method, JSONArray params) throws IOException {
		JSONObject result = new JSONObject();
		if (path.startsWith("/api/license/")) {
			// No key is known here: binding is refused, validation never succeeds.
			result.put("statusCode", -1);
		} else if (path.startsWith("/api/bugreport/") && "reportBug".equals(method)) {
			File file = new File(new File(dataDir, "bugreports"), "report-" + System.currentTimeMillis() + "-" + reportCount.incrementAndGet() + ".json");
			Files.write(file.toPath(), params.toJSONString().getBytes(StandardCharsets.UTF_8));
			System.out.println("Bug report stored in " + file);
			result.put("statusCode", 1);
		} else if (path.startsWith("/api/update/")) {
			String version = String.valueOf(params.get(0));
			String newest = null;
			File[] dirs = new File(dataDir, "updates").listFiles(File::isDirectory);
			for (File d : dirs == null ? new File[0] : dirs) {
				if (compare(d.getName(), version) > 0 && (newest == null || compare(d.getName(), newest) > 0)) {
					newest = d.getName();
				}
			}
			if (newest == null) {
				result.put("statusCode", 100);
			} else {
				JSONArray files = new JSONArray();
				File root = new File(new File(dataDir, "updates"), newest);
				for (File f : list(root, new ArrayList<>())) {
					String rel = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
					JSONObject entry = new JSONObject();
					entry.put("source", "http://127.0.0.1:" + port + "/api/update/files/" + newest + "/" + rel);
					entry.put("name", rel);
					entry.put("type", "file");
					entry.put("size", f.length());
					entry.put("path", rel);
					files.add(entry);
				}
				result.put("statusCode", 1);
				result.put("files", files);
			}
		} else {
			throw new IllegalArgumentException("unknown call " + path + " " + method);
		}
		return result;
	}

	private static List<File> list(File dir, List<File> out) {
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files) {
			if (f.isDirectory()) {
				list(f, out);
			} else {
				out.add(f);
			}
		}
		return out;
	}

	/** Compares dotted version numbers part by part ("1.10" > "1.9"). */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? number(x[i]) : 0, q = i < y.length ? number(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int number(String s) {
		String digits = s.replaceAll("[^0-9].*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
