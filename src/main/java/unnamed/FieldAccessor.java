/*
 * Gives get and set access to one declared field of one object through reflection, with Java
 * access checks turned off by setAccessible. The field is looked up once in the constructor and
 * reused by every read and write. Lookup and access failures come out as unchecked
 * RuntimeExceptions.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * Reads and writes a declared field through reflection.
 */
public final class FieldAccessor
{
    private Object target;
    private Field field;


    public FieldAccessor(Object o, String fieldName)
    {
        // Looks in the object's direct superclass, not its own class, so a field declared on the
        // object's own class is not found by this constructor.
        this(o, o.getClass().getSuperclass(), fieldName);
    }


    public FieldAccessor(Object o, Class c, String fieldName)
    {
        target = o;

        try
        {
            field = c.getDeclaredField(fieldName);
        }
        catch (SecurityException e)
        {
            throw new RuntimeException(e.getMessage(), e);
        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException("Failed to find field " + c.getSimpleName() + "." + fieldName, e);
        }

        field.setAccessible(true);
    }


    public final Object getValue()
    {
        try
        {
            return field.get(target);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException("Failed to get " + target.getClass().getSimpleName() + "." + field.getName(), e);
        }
    }


    public final void setValue(Object value)
    {
        try
        {
            field.set(target, value);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException("Failed to set " + target.getClass().getSimpleName() + "." + field.getName(), e);
        }
    }
}
