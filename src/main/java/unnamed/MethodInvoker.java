/*
 * Looks up one method on a named declaring class, makes it accessible once and calls it on a fixed
 * target. Lookup and access failures are rethrown as RuntimeException. An exception thrown by the
 * method itself is unwrapped from InvocationTargetException and becomes the cause of the
 * RuntimeException.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper class for accessing (possibly protected) methods using reflection.
 */
public final class MethodInvoker
{
    private Object target;

    private Method method;

    private MethodInvoker(Object target, String methodName, Class... parameterTypes) {
        this(target, target.getClass().getSuperclass(), methodName, parameterTypes);
    }

    public MethodInvoker(Object target, Class declaringClass, String methodName, Class... parameterTypes) {
        this.target = target;
        try {
            // getDeclaredMethod finds only methods declared on that exact class, not inherited
            // ones, so the caller must name the class that declares the method.
            this.method = declaringClass.getDeclaredMethod(methodName, parameterTypes);
        } catch (SecurityException e) {
            throw new RuntimeException(e.getMessage(), e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Failed to find method " + declaringClass.getSimpleName() + "." + methodName + "(" + parameterTypes + ")", e);
        }
        this.method.setAccessible(true);
    }

    private Object invokeUnchecked(Object... args) throws InvocationTargetException {
        try {
            return this.method.invoke(this.target, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Failed to invoke " + this.target.getClass().getSimpleName() + "." + this.method.getName() + "()", e);
        }
    }

    public final Object invoke(Object... args) {
        try {
            return this.invokeUnchecked(args);

        } catch (InvocationTargetException e) {
            // If the InvocationTargetException carries no cause, the exception itself is rethrown
            // as the cause.
            Object failure = e;
            if (e.getCause() != null) {
                failure = e.getCause();
            }

            throw new RuntimeException(((Throwable) failure).getMessage(), (Throwable) failure);
        }
    }
}
