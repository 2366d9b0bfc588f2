package unnamed;

/**
 * A per-class registry hook that is switched off: one is created per class and its methods do
 * nothing.
 */
public final class ProxyRegistry {
    private static final boolean ENABLED = false;
    private static final int MAX_LEVEL = 99;
    private String label;

    /**
     * Every call returns a new instance. Nothing is cached or registered.
     */
    public static final ProxyRegistry forClass(Class type) {
        return new ProxyRegistry(type);
    }

    private ProxyRegistry(Class type) {
        String className = type.getName();
    }

    /**
     * Always false, because ENABLED is a constant.
     */
    public static boolean isEnabled() {
        return ENABLED;
    }

    public static void flush() {
    }
}
