package unnamed;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Bean type with its value, method, listener types and active flag.
 */
public final class BeanDefinition {
    /**
     * Definitions are identified by type alone. Value, method, listeners and active do not count.
     */
    final Class type;
    Object value;
    Method method;
    Set listeners = new HashSet();
    boolean active = false;

    public BeanDefinition(final Class type) {
        this.type = type;
    }

    public final Class getType() {
        return type;
    }
    /**
     * Listeners to fire events to.
     */
    public final Set getListeners() {
        // Returns the live set, so changes made by a caller alter this definition.
        return listeners;
    }

    private void setListeners(Set listeners) {
        this.listeners = listeners;
    }

    public final void addListener(final Class type) {
        listeners.add(type);
    }

    public final Method getMethod() {
        return method;
    }

    public final void setMethod(final Method method) {
        this.method = method;
    }

    public final Object getValue() {
        return value;
    }

    public final void setActive(final boolean active) {
        this.active = active;
    }

    public final boolean isActive() {
        return active;
    }

    public final void setValue(final Object value) {
        this.value = value;
    }

    /**
     * Hashes only type, matching equals, so two definitions for the same class are equal in a set
     * or map.
     */
    @Override
    public final int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The class is final, so this behaves the same as an instanceof check.
        if (getClass() != obj.getClass())
            return false;
        final BeanDefinition other = (BeanDefinition) obj;
        if (type == null) {
            if (other.type != null)
                return false;
        } else if (!type.equals(other.type))
            return false;
        return true;
    }
}
