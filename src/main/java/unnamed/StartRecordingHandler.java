/*
 * Starts recording in response to a StartRecordingEvent. Its collaborators are supplied through
 * the @Injectable setters, and register subscribes the @EventSubscriber method. handleEvent
 * dereferences recorder, so setRecorder must have been called before any event arrives. The
 * handler passes itself to ConnectionBookmarkLoader, which is how the injected fields are shared
 * with it.
 */
package unnamed;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class StartRecordingHandler {
   private Logger logger;
   Recorder recorder;
   AppSettings config;
   ProjectSettings projectSettings;

   public StartRecordingHandler() {
      this.logger = Logger.getLogger(this.getClass());
   }

   @Injectable
   public void setProjectSettings(ProjectSettings projectSettings) {
      this.projectSettings = projectSettings;
   }

   @Injectable
   public void setConfig(AppSettings config) {
      this.config = config;
   }

   @Injectable
   public void setRecorder(Recorder recorder) {
      this.recorder = recorder;
   }

   @InitMethod
   public void register() {
      // Until this call, handleEvent receives no StartRecordingEvent.
      EventSubscriberRegistrar.subscribeAnnotated(this);
   }

   /**
    * Posts the bookmark loading as a background job with progress, then starts the recorder at
    * once without waiting for it.
    */
   @EventSubscriber(eventClass = StartRecordingEvent.class)
   public void handleEvent(StartRecordingEvent event) {
      SwingTasks.postJobWithProgress(new ConnectionBookmarkLoader(this));
      this.recorder.start();
   }
}
