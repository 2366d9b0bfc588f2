package unnamed;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Event listener for our data recorder. This notifies the handler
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
	 * Our clean-up job.
	 */
	private Recorder handler;

	/**
	 * Create subscriber.
	 */
	public StopRecordingHandler() {
	}

	/**
	 * Set our handler. We will notify it upon request to stop.
	 * @param handler handler
	 */
	@Injectable
	public void setHandler(Recorder handler) {
		// Must be set before stop events arrive, since onRecordingStopped calls it without a null
		// check.
		this.handler=handler;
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
		this.handler.stop();
	}
		
}
