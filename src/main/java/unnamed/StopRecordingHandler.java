package unnamed;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Event listener for our data recorder. This stops the recorder
 * when a stop request is received.
 *
 */
public class StopRecordingHandler {

	/**
	 * Our log.
	 */
	@SuppressWarnings("unused")
	private Logger log=Logger.getLogger(getClass());
	
	/**
	 * The recorder to stop.
	 */
	private Recorder recorder;

	/**
	 * Create subscriber.
	 */
	public StopRecordingHandler() {
	}

	/**
	 * Set the recorder to stop on request.
	 * @param recorder recorder
	 */
	@Injectable
	public void setRecorder(Recorder recorder) {
		// Must be set before stop events arrive, since onRecordingStopped calls it without a null
		// check.
		this.recorder=recorder;
	}
	
	/**
	 * Subscribe this to the published events.
	 */
	@InitMethod
	public void subscribe() {
		// Registers the annotated handler methods, so onRecordingStopped receives ExitEvent
		// publications.
		EventSubscriberRegistrar.subscribeAnnotated(this);
	}

	/**
	 * Handler for stop request.
	 * @param event event passed
	 */
	@EventSubscriber(eventClass = ExitEvent.class)
	public void onRecordingStopped(ExitEvent event) {
		// Every ExitEvent calls stop, so stop requests from both the button and the menu each
		// reach the recorder.
		this.recorder.stop();
	}
		
}
