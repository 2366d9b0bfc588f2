package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Runtime retention keeps the marker readable through reflection while the program runs.
 */
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Marker {
}
