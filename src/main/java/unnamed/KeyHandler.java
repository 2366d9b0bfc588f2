package unnamed;

import java.awt.event.KeyAdapter;

/**
 * Key adapter bound to a glass pane.
 */
final class KeyHandler extends KeyAdapter {
    
    /**
     * Adds no overrides, so every key event it receives is ignored.
     */
    private GlassPane context;
}
