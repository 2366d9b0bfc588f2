package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Documents the lock that guards a field, e.g. "this".
 */
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.CLASS)
public @interface Guarded {
	/**
	 * Class retention keeps this in class files for tools, but reflection cannot read it at run
	 * time.
	 */
	String value();
}
