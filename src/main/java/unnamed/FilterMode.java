/*
 * The four ways a filter can test text: contains, matches, or the negation of either.
 */
package unnamed;

public enum FilterMode {CONTAINS, CONTAINS_NOT, MATCHES, MATCHES_NOT}
