/*
 * Holds what is known about one bean: its type, its value, the method used to initialize it, the
 * types it depends on, and whether it has been initialized. The type is fixed at construction, and
 * every other field can be changed later through setters. Definitions compare and hash by type
 * alone, so a hash set keeps at most one definition per type.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

/**
 * Bean type with its value, init method, dependency types and initialized flag.
 */
public final class BeanDefinition {
    /**
     * Definitions are identified by type alone. Value, init method, dependencies and initialized do
     * not count.
     */
    final Class type;
    Object value;
    Method initMethod;
    /**
     * A hash set, so adding the same dependency type twice stores it only once.
     */
    Set dependencies = new HashSet();
    boolean initialized = false;

    public BeanDefinition(final Class type) {
        this.type = type;
    }

    public final Class getType() {
        return type;
    }
    /**
     * Types of the beans this bean depends on.
     */
    public final Set getDependencies() {
        // Returns the live set itself, so changes a caller makes to it show up in this definition.
        return dependencies;
    }

    private void setDependencies(Set dependencies) {
        this.dependencies = dependencies;
    }

    public final void addDependency(final Class type) {
        dependencies.add(type);
    }

    public final Method getInitMethod() {
        return initMethod;
    }

    public final void setInitMethod(final Method initMethod) {
        this.initMethod = initMethod;
    }

    public final Object getValue() {
        return value;
    }

    public final void setInitialized(final boolean initialized) {
        this.initialized = initialized;
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void setValue(final Object value) {
        this.value = value;
    }

    @Override
    public final int hashCode() {
        final int PRIME = 31;
        int result = 1;
        // Only the type goes into the hash. A null type gives 31 * 1 + 0 = 31; any other type
        // gives 31 plus the type's own hash code.
        result = PRIME * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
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
