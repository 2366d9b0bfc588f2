/*
 * Lets a caller register any object so that each public method carrying @EventSubscriber becomes a
 * strong subscription on this Swing event service. register walks the object's public methods and
 * passes each annotated one to subscribeAnnotated. subscribeAnnotated works out the event class
 * and wraps the object and method in a BaseProxySubscriber. It then subscribes that proxy either
 * exactly or in the ordinary way. Failures raised inside subscribers go through handleException,
 * which reports them to CrashHandler.
 */
package unnamed;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;
import org.bushe.swing.event.SwingEventService;
import org.bushe.swing.event.annotation.BaseProxySubscriber;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.bushe.swing.event.annotation.UseTheClassOfTheAnnotatedMethodsParameter;
import org.bushe.swing.exception.SwingException;

public final class AnnotatedEventService extends SwingEventService {
    private Logger log = null;

    public AnnotatedEventService() {
        super(1000L);
        Logger.getLogger(this.getClass());
    }

    /**
     * A null argument is ignored. getMethods returns only public methods, including inherited
     * ones, so an annotated private or protected method is never subscribed.
     */
    public final void register(Object objectWithAnnotatedMethods) {
        if (objectWithAnnotatedMethods == null) {
            return;
        }

        EventSubscriber annotation = null;
        Class targetClass = null;
        Method method = null;

        targetClass = objectWithAnnotatedMethods.getClass();
        Method[] methods = targetClass.getMethods();
        for (int i = 0; i < methods.length; i++) {
            method = methods[i];
            annotation = method.getAnnotation(EventSubscriber.class);
            if (annotation != null) {
                subscribeAnnotated(annotation, objectWithAnnotatedMethods,
                                   method);
            }
        }
    }

    /**
     * When eventClass() is the UseTheClassOfTheAnnotatedMethodsParameter marker, the event class
     * becomes the type of the method's first parameter; for example onSave(SaveEvent e) subscribes
     * to SaveEvent. A method with no parameters fails with a RuntimeException. The proxy takes the
     * reference strength and priority from the annotation. It uses the exact-class subscription
     * only when exact() is true.
     */
    private void subscribeAnnotated(EventSubscriber annotation,
                                    Object objectWithAnnotatedMethods, Method method) {
        Class eventClass = annotation.eventClass();
        if (eventClass == null) {
            throw new IllegalArgumentException(
                "Event class cannot be null for EventSubscriber annotation");
        }

        if (UseTheClassOfTheAnnotatedMethodsParameter.class.equals(eventClass)) {
            Class[] parameters = method.getParameterTypes();
            if (parameters.length < 1) {
                throw new RuntimeException(
                    "Expected annotated method to have one parameter.");
            }
            eventClass = parameters[0];
        }
        BaseProxySubscriber sub = new BaseProxySubscriber(
            objectWithAnnotatedMethods, method,
            annotation.referenceStrength(), annotation.priority(), this,
            eventClass, false);
        if (annotation.exact()) {
            subscribeExactlyStrongly(eventClass, sub);
        } else {
            subscribeStrongly(eventClass, sub);
        }
    }

    /**
     * Builds one message from the action, the event's class name ("none" when event is null), the
     * event, the topic and eventObj. It wraps the cause and stack trace in a SwingException and
     * reports it to CrashHandler for the current thread. Nothing is rethrown from here.
     */
    protected final void handleException(String action, Object event, String topic,
                                   Object eventObj, Throwable exception, StackTraceElement[] trace,
                                   String eventClassName) {
        String cls = event == null ? "none" : event.getClass().getName();
        String ex = "Exception " + action + " event class=" + cls + ", event="
                    + event + ", topic=" + topic + ", eventObj=" + eventObj;
        SwingException ee = new SwingException(ex, exception, trace);
        CrashHandler.reportException(Thread.currentThread(), ee);
    }
}
