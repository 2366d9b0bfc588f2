package unnamed;

final class NamedHandler  {

    private final String name;
    final FilterMode handler;
    private FilterPanel extra;

    public NamedHandler(String name, FilterMode handler) {
        this.name = name;
        this.handler = handler;
    }

    public final FilterMode getHandler() {
        return handler;
    }

    @Override
    public final String toString() {
        // The name is what list and combo displays show.
        return name;
    }
}
