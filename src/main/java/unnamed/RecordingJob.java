/*
 * Runs an unattended recording from command-line options on a background thread named "scheduler".
 * It first checks that the connection bookmark exists and that the .jpp output file is writable.
 * It then posts a start task to the Swing thread, polls the shared progress state until RECORDING,
 * sleeps for the duration and posts a stop. After polling until IDLE, it posts a save. The
 * injected collaborators must be set before start is called.
 */
package unnamed;

import com.pelvebex.jetprof.model.app.ConnectionBookmark;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class RecordingJob {

	final Logger log = Logger.getLogger(getClass());

	CommandLineOptions request;
	AppSettings config;
	private ProgressState stateHolder;
	DataSourceFactory dataSourceFactory;
	StatusModel statusModel;

	ProjectSettings projectSettings;

	@Injectable
	public void setProjectSettings(ProjectSettings projectSettings) {
		this.projectSettings = projectSettings;
	} 

	@Injectable
	public void setStatusModel(StatusModel statusModel) {
		this.statusModel = statusModel;
	} 

	@Injectable
	public void setDataSourceFactory(DataSourceFactory dataSourceFactory) {
		this.dataSourceFactory = dataSourceFactory;
	} 

	@Injectable
	public void setStateHolder(ProgressState stateHolder) {
		this.stateHolder = stateHolder;
	} 

	@Injectable
	public void setConfig(AppSettings config) {
		this.config = config;
	} 

	public final void start(CommandLineOptions request) {
		// The request is stored before the thread starts, so the new thread sees it.
		this.request = request;
		RecordingTask recordingJob = new RecordingTask(this);
		Thread th = new Thread(recordingJob, "scheduler");
		th.start();
	}

	/**
	 * Lombok rethrows checked exceptions, such as InterruptedException from sleep, without
	 * declaring them.
	 */
	@SneakyThrows
	private void record () {
		ConnectionBookmark bookmark = ConnectionBookmark.find(request.bookmark);
		if (bookmark == null) {
			showError("No such connection bookmark", "The bookmark " + request.bookmark + " does not exist.");
			return;
		}
		String fileName = request.outFile;
		// For example, "out" becomes "out.jpp".
		if (!fileName.endsWith(".jpp"))
			fileName += ".jpp";
		File f = new File(fileName).getAbsoluteFile();
		// The file is absolute, so it has a parent. The result of mkdirs is ignored; the canWrite
		// check below catches failures.
		f.getParentFile().mkdirs();
		boolean created = true;
		if (!f.exists())
			try {
				// Creates an empty file. If that throws, created is set to false and the error
				// dialog below is shown.
				new FileOutputStream(f).close();
			} catch (IOException e) {
				created = false;
			}
		if (!created || !f.canWrite()) {
			showError("Not writable", "Cannot create file " + f.getAbsolutePath() + ".");
			return;
		}
		statusModel.setFile(f);
		SwingUtilities.invokeLater(new RecordingStartTask(this, bookmark));
		// wait for recording state to be triggered
		waitForState(RecordingState.RECORDING);
		// With no duration given, recording lasts 3600 seconds. The 1000L below keeps the
		// multiplication in long arithmetic.
		int recordingTime = request.duration != null ? request.duration : 3600; 
		log.debug("Recording for " + recordingTime + " seconds");
		Thread.sleep(recordingTime * 1000L);
		SwingUtilities.invokeLater(new RecordingStopTask(this));
		// wait for idle state
		waitForState(RecordingState.IDLE);
		// save the file
		SwingUtilities.invokeLater(new SaveTask(this, f));
	}

	@SneakyThrows
	final void waitForState(RecordingState state) {
		log.debug("Waiting for state " + state);
		// Polls every 500 ms with no timeout. Calling equals on the target means a null state just
		// keeps waiting.
		while (!state.equals(stateHolder.state))
			Thread.sleep(500);
	}

	/**
	 * Shows the message in a warning dialog with the given title, on the Swing thread.
	 */
	static void showError(String title, String message) {
		SwingUtilities.invokeLater(new MessageDialogTask(message, title));
	}
}
