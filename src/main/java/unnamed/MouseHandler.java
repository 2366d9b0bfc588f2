package unnamed;

import java.awt.event.MouseAdapter;

/**
 * Mouse adapter bound to a glass pane.
 */
final class MouseHandler extends MouseAdapter {
    
    /**
     * Adds no overrides, so every mouse event it receives is ignored.
     */
    private GlassPane context;
}
