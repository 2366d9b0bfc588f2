package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the String field that holds an entity's id; Entity finds it by reflection, so it is kept
 * at run time.
 */
@Retention(value=RetentionPolicy.RUNTIME)
public @interface Id {
}
