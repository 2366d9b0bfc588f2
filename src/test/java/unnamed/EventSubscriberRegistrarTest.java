package unnamed;

import static org.junit.Assert.*;

import javax.swing.SwingUtilities;

import org.bushe.swing.event.annotation.EventSubscriber;
import org.junit.Test;

public class EventSubscriberRegistrarTest {

	public static class Checker {
		StartupEvent received;

		@EventSubscriber(eventClass = StartupEvent.class)
		public void onStartup(StartupEvent event) {
			received = event;
		}
	}

	@Test
	public void publishedEventReachesAnnotatedHandler() throws Exception {
		Checker checker = new Checker();
		EventSubscriberRegistrar.subscribeAnnotated(checker);
		StartupEvent event = new StartupEvent(false);
		EventSubscriberRegistrar.publish(event);
		// the Swing event service delivers on the event dispatch thread
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertSame(event, checker.received);
	}
}
