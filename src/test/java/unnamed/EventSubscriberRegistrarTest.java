/*
 * Checks that an object registered with subscribeAnnotated receives an event published through
 * EventSubscriberRegistrar in its @EventSubscriber method.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventSubscriber;
import org.junit.Test;

public class EventSubscriberRegistrarTest {

	public static class Checker {
		UpdateCheckRequest received;

		@EventSubscriber(eventClass = UpdateCheckRequest.class)
		public void onUpdateCheckRequest(UpdateCheckRequest event) {
			received = event;
		}
	}

	@Test
	public void publishedEventReachesAnnotatedHandler() throws Exception {
		Checker checker = new Checker();
		EventSubscriberRegistrar.subscribeAnnotated(checker);
		UpdateCheckRequest event = new UpdateCheckRequest(false);
		EventSubscriberRegistrar.publish(event);
		// the Swing event service delivers on the event dispatch thread
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		// The empty invokeAndWait returns only after earlier queued EDT work, including the
		// delivery, has run, so received is set by now.
		assertSame(event, checker.received);
	}
}
