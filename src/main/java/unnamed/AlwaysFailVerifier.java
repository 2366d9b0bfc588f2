package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;

/**
 * A verifier that always returns false.
 */
final class AlwaysFailVerifier extends InputVerifier {
    
    private GlassPane context;

    /**
     * Rejects every input unconditionally, so focus cannot leave a component this verifier is
     * attached to.
     */
    @Override
    public final boolean verify(JComponent arg0) {
        return false;
    }
}
