package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Asks the update server for updates of this version and installs the files it names. The run
 * state lets the update dialog cancel a running check or download; every change of it is
 * published as an UpdaterChangeEvent.
 */
public class Updater {

	private final Logger log = Logger.getLogger(getClass());

	private License license;

	private AppSettings settings;

	private TransferCounter counter;

	/**
	 * Volatile because the download loop in install reads it while another thread may set
	 * CANCELLING.
	 */
	private volatile TaskState runState = TaskState.FINISHED;

	/** The result of the last check; install downloads its files. */
	private FileStatusReport report = new FileStatusReport();

	@Injectable
	public void setLicense(License license) {
		this.license = license;
	}

	@Injectable
	public void setSettings(AppSettings settings) {
		this.settings = settings;
	}

	@Injectable
	public void setCounter(TransferCounter counter) {
		this.counter = counter;
	}

	public TaskState getRunState() {
		return runState;
	}

	public void setRunState(TaskState runState) {
		this.runState = runState;
		// Every change publishes an event, including the change back to FINISHED.
		EventSubscriberRegistrar.publish(new UpdaterChangeEvent());
	}

	/**
	 * Asks the server with version, product code, edition and licence id. Status 100 up to date, 1
	 * updates available (with the files), -1..-3 licence unknown/suspended/expired, -4 server
	 * unavailable, -100 the server could not be reached.
	 */
	public FileStatusReport check() {
		setRunState(TaskState.RUNNING);
		FileStatusReport result = new FileStatusReport();
		try {
			JSONObject reply = (JSONObject) HttpRpcClient.callRpc(AppConfig.getUpdateApiUrl(), "checkForUpdates",
					new Object[] {AppConfig.getVersion(), AppConfig.getProductCode(), String.valueOf(license.edition), license.count}, 1);
			// statusCode is parsed from its string form, so it may arrive either as a JSON number
			// or as text.
			result.status = Integer.parseInt(String.valueOf(reply.get("statusCode")));
			JSONArray files = (JSONArray) reply.get("files");
			if (files != null) {
				for (Object o : files) {
					JSONObject f = (JSONObject) o;
					// A missing or non-numeric size throws here, and the catch below turns that
					// into status -100.
					result.addFile(new FileEntry((String) f.get("source"), (String) f.get("name"), (String) f.get("type"),
							((Number) f.get("size")).intValue(), (String) f.get("path")));
				}
			}
		} catch (Exception e) {
			log.info("Update check failed - " + e.getMessage());
			// Any failure, including a reply without statusCode, ends with status -100.
			result.status = -100;
		}
		// The report is replaced even after a failure, so a later install uses the files of this
		// result.
		report = result;
		setRunState(TaskState.FINISHED);
		return result;
	}

	/**
	 * Downloads the files of the last check beside their place under the install path, then moves
	 * them in. A cancel leaves the installation as it was.
	 * @return <code>true</code> if files were installed and the program must restart
	 */
	public boolean install(String path) throws AppException {
		setRunState(TaskState.RUNNING);
		ArrayList<FileEntry> files = report.files;
		ArrayList<File> parts = new ArrayList<File>();
		try {
			counter.reset();
			counter.setTotalFiles(files.size());
			counter.setTotalBytes(report.totalSize());
			for (FileEntry file : files) {
				// Each file is first written to a .part beside its target, so a cancel never
				// touches the installed file.
				File part = new File(path, file.path + ".part");
				part.getParentFile().mkdirs();
				parts.add(part);
				InputStream in = new URL(file.source).openStream();
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buf = new byte[8192];
					// The cancel flag is checked before every 8192-byte read, so a cancel stops
					// within one buffer.
					for (int n; runState != TaskState.CANCELLING && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
						counter.incByteCounter(n);
					}
				} finally {
					in.close();
					out.close();
				}
				// A cancel deletes every .part written so far, including the current one, and
				// reports that nothing was installed.
				if (runState == TaskState.CANCELLING) {
					log.info("Update download canceled.");
					for (File p : parts) {
						p.delete();
					}
					return false;
				}
				counter.incFileCounter(1);
			}
			// Moving starts only after all downloads are complete; parts and files share the same
			// index.
			for (int i = 0; i < files.size(); i++) {
				Files.move(parts.get(i).toPath(), new File(path, files.get(i).path).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			// An empty file list installs nothing, so no restart is needed.
			return !files.isEmpty();
		} catch (IOException e) {
			throw new AppException(e.getMessage(), e);
		} finally {
			// FINISHED is set on every way out: success, cancel or exception.
			setRunState(TaskState.FINISHED);
		}
	}

	/** The check ended: the next automatic check is due on another day. */
	public void setEndTime(Date date) {
		setLastUpdateCheck(date);
	}

	/** The user asked to be reminded later: the next automatic check is due on another day. */
	public void setRemindDate(Date date) {
		setLastUpdateCheck(date);
	}

	public void setLastUpdateCheck(Date date) {
		// Stored as the millisecond time in text form; a null date throws.
		settings.putItem("last_check_for_update_time", String.valueOf(date.getTime()));
	}
}
