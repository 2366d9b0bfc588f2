package unnamed;

import java.lang.reflect.Method;

import org.bushe.swing.event.annotation.BaseProxySubscriber;
import org.bushe.swing.event.annotation.EventSubscriber;
import org.bushe.swing.event.annotation.UseTheClassOfTheAnnotatedMethodsParameter;

/**
 * 交换事件结点
 */
public final class EventSubscriberRegistrar 
{

    private static final AnnotatedEventService eventBus = new AnnotatedEventService();

    /**
     * 订阅注解类事件
     * @param annotatedObject
     */
    public static void subscribeAnnotated(Object annotatedObject) {
        AnnotatedEventService eb = eventBus;
        Object annotatedObject2 = annotatedObject;
    	AnnotatedEventService ans = eb;
        if (annotatedObject2 != null) {
            // getMethods returns only public methods, including inherited ones, so non-public
            // annotated methods are never subscribed.
            Class aoClazz = annotatedObject2.getClass();
            Method[] methods = aoClazz.getMethods();
            for (int indx = 0; indx < methods.length; indx++) {
                Method method = methods[indx];
                EventSubscriber ea = (EventSubscriber) method.getAnnotation(EventSubscriber.class);
                if (ea == null) {
                    continue;
                }
				
				Method settingMethodGrp= method;
				Object subscriberGrp= annotatedObject2;
				EventSubscriber epa= ea;
				AnnotatedEventService eventService= ans;
				
                Class eventGroupClass= epa.eventClass();
				// A null event class is rejected before any subscription for this method is made;
				// earlier methods stay subscribed.
				if (eventGroupClass == null) 
				{
                    throw new IllegalArgumentException("Event class cannot be null for EventSubscriber annotation");
                }
				
                // This marker class means the event type comes from the method's first parameter
                // instead of the annotation.
                boolean isUseTheClassOfTheAnnotatedMethodsParameter = UseTheClassOfTheAnnotatedMethodsParameter.class.equals(eventGroupClass);
                if (isUseTheClassOfTheAnnotatedMethodsParameter) 
				{
                    Class[] parms = settingMethodGrp.getParameterTypes(); 
					// A method with no parameters cannot supply an event type, so it fails here;
					// extra parameters are ignored.
					if (parms.length < 1) 
					{
						throw new RuntimeException("Expected annotated method to have one parameter.");
                    }
					eventGroupClass= parms[0];
                }
				
                int priority = epa.priority();
                
				// The proxy carries the annotation's reference strength and priority, but the
				// subscription itself is always registered strongly.
				BaseProxySubscriber proxiedSubscriber= new BaseProxySubscriber(subscriberGrp, settingMethodGrp, epa.referenceStrength(), priority, eventService, eventGroupClass, false);
                
                // Exact subscriptions match only the given class, not its subclasses.
                if (epa.exact()) {
                    eventService.subscribeExactlyStrongly(eventGroupClass, proxiedSubscriber);
                } else {
                    eventService.subscribeStrongly(eventGroupClass, proxiedSubscriber);
                }
            }
        }
    }
	
    /**
     * Publishes an event on the event service.
     * @param event
     */
    public static void publish(Object event) {
        // All publishers and subscribers share this one static service, so events reach every
        // subscribeAnnotated object.
        eventBus.publish(event);
    }
}
