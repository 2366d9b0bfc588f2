/*
 * A switch can branch on 1 to 4 by indexing CASE_NUMBERS with a FilterMode ordinal; any ordinal
 * left unset stays 0.
 */
package unnamed;

/**
 * Maps FilterMode ordinals to case numbers 1 to 4 for a switch statement.
 */
final class OperatorSwitchMap {
    static final int[] CASE_NUMBERS = new int[FilterMode.values().length];

    static {
        // Each entry is guarded separately, so a missing constant leaves only its own slot at 0.
        try {
            CASE_NUMBERS[FilterMode.CONTAINS.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[FilterMode.CONTAINS_NOT.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[FilterMode.MATCHES.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            CASE_NUMBERS[FilterMode.MATCHES_NOT.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
