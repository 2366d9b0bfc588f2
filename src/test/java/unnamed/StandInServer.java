package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Properties;

import org.json.simple.JSONValue;

/**
 * Test support: runs the stand-in server (stubs/server/StubServer.java) once per test run on a
 * free port, and points AppConfig's server settings at a port.
 */
final class StandInServer {

	/**
	 * One server for the whole JVM; start() reuses it.
	 */
	private static StandInServer running;

	final File dataDir;

	final int port;

	private StandInServer() throws Exception {
		dataDir = Files.createTempDirectory("jp-standin").toFile();
		port = freePort();
		// The classpath is the jar holding json-simple's JSONValue, so the single-file server can
		// use that library.
		String jar = new File(JSONValue.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The java launcher runs the .java source file directly, given the port and the data
		// directory as arguments.
		final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", jar,
				new File("stubs/server/StubServer.java").getAbsolutePath(), String.valueOf(port), dataDir.getPath())
				.redirectErrorStream(true).redirectOutput(new File(dataDir.getParentFile(), dataDir.getName() + ".log")).start();
		// Kills the child process when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		// Tries to connect every 200 ms for up to 60 s, and gives up early if the process has
		// exited.
		for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
			try (Socket s = new Socket("127.0.0.1", port)) {
				break;
			} catch (Exception e) {
				if (System.currentTimeMillis() > end || !process.isAlive()) {
					throw new IllegalStateException("stand-in server did not start", e);
				}
			}
		}
	}

	/** Starts the server if needed and points the settings at it. */
	static synchronized StandInServer start() throws Exception {
		// Synchronized, so concurrent callers start only one server.
		if (running == null) {
			running = new StandInServer();
		}
		// Applied on every call, not only when the server is first started.
		pointSettingsAt(running.port);
		return running;
	}

	static int freePort() throws Exception {
		// Port 0 asks the OS for an unused port; the socket is closed so the child process can
		// bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Sets updateServer and updateServerHttps of AppConfig's properties to this machine's port. */
	static void pointSettingsAt(int port) throws Exception {
		// Reads a static field, hence get(null); both keys use plain http to the same port.
		Field f = AppConfig.class.getDeclaredField("properties");
		f.setAccessible(true);
		Properties p = (Properties) f.get(null);
		p.setProperty("updateServer", "http://127.0.0.1:" + port);
		p.setProperty("updateServerHttps", "http://127.0.0.1:" + port);
	}
}
