/*
 * Contract for deriving a string array from two strings, an int and an input array.
 */
package unnamed;

public interface ArrayTransformer {
   String[] transform(String first, String second, int number, String[] values);
}
