/*
 * Holds one static AnnotatedEventService shared by all callers, reached through two static
 * methods. subscribeAnnotated scans an object's public methods for EventSubscriber, works out each
 * method's event class, wraps the method in a BaseProxySubscriber and registers it on that bus.
 * publish forwards events to the same bus, so subscribers must be registered before the events
 * they need are published.
 */
package unnamed;

import java.lang.reflect.Method;

import org.bushe.swing.event.annotation.BaseProxySubscriber;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.bushe.swing.event.annotation.UseTheClassOfTheAnnotatedMethodsParameter;

/**
 * Static access to the application's event bus: subscribes annotated objects and publishes events.
 */
public final class EventSubscriberRegistrar 
{

    private static final AnnotatedEventService eventBus = new AnnotatedEventService();

    /**
     * Subscribes the object's public methods annotated with EventSubscriber.
     * @param annotatedObject
     */
    public static void subscribeAnnotated(Object annotatedObject) {
        // A null object is silently ignored rather than rejected.
        if (annotatedObject != null) {
            Class aoClazz = annotatedObject.getClass();
            // getMethods returns public methods, inherited ones included, so annotated non-public
            // methods are never subscribed.
            Method[] methods = aoClazz.getMethods();
            for (int indx = 0; indx < methods.length; indx++) {
                Method method = methods[indx];
                EventSubscriber annotation = method.getAnnotation(EventSubscriber.class);
                if (annotation == null) {
                    continue;
                }
				
                Class eventClass= annotation.eventClass();
				if (eventClass == null) 
				{
                    throw new IllegalArgumentException("Event class cannot be null for EventSubscriber annotation");
                }
				
                // When the annotation names the marker class
                // UseTheClassOfTheAnnotatedMethodsParameter, the event class comes from the
                // method's first parameter type instead. A method with no parameters is rejected.
                boolean isUseTheClassOfTheAnnotatedMethodsParameter = UseTheClassOfTheAnnotatedMethodsParameter.class.equals(eventClass);
                if (isUseTheClassOfTheAnnotatedMethodsParameter) 
				{
                    Class[] parms = method.getParameterTypes(); 
					if (parms.length < 1) 
					{
						throw new RuntimeException("Expected annotated method to have one parameter.");
                    }
					eventClass= parms[0];
                }
				
                int priority = annotation.priority();
                
				BaseProxySubscriber proxiedSubscriber= new BaseProxySubscriber(annotatedObject, method, annotation.referenceStrength(), priority, eventBus, eventClass, false);
                
                // Registration is always strong; the annotation's reference strength is only
                // passed to the proxy. Exact subscriptions use subscribeExactlyStrongly, the
                // others subscribeStrongly.
                if (annotation.exact()) {
                    eventBus.subscribeExactlyStrongly(eventClass, proxiedSubscriber);
                } else {
                    eventBus.subscribeStrongly(eventClass, proxiedSubscriber);
                }
            }
        }
    }
	
    /**
     * Publishes an event on the event service.
     * @param event
     */
    public static void publish(Object event) {
        eventBus.publish(event);
    }
}
