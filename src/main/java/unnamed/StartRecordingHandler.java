package unnamed;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

public class StartRecordingHandler {
   private Logger logger;
   Recorder controller;
   AppSettings config;
   ProjectSettings handler;

   public StartRecordingHandler() {
      this.logger = Logger.getLogger(this.getClass());
   }

   @Injectable
   public void setHandler(ProjectSettings handler) {
      this.handler = handler;
   }

   @Injectable
   public void setConfig(AppSettings config) {
      this.config = config;
   }

   @Injectable
   public void setController(Recorder controller) {
      this.controller = controller;
   }

   @InitMethod
   public void register() {
      EventSubscriberRegistrar.subscribeAnnotated(this);
   }

   /**
    * Posts the bookmark loading as a background job with progress, then starts the controller at
    * once without waiting for it.
    */
   @EventSubscriber(eventClass = StartRecordingEvent.class)
   public void handleEvent(StartRecordingEvent event) {
      SwingTasks.postJobWithProgress(new ConnectionBookmarkLoader(this));
      this.controller.start();
   }
}
