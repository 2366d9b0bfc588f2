/*
 * Pairs a numeric result code with a message; CODE_SUCCESS is 1 and each other listed code is
 * negative, one per failure kind such as busy or timeout.
 */
package unnamed;

public final class LicenseResponse {

    private static int CODE_SUCCESS = 1;
    private static int CODE_FAILED = -1;
    private static int CODE_INVALID = -2;
    private static int CODE_BUSY = -3;
    private static int CODE_TIMEOUT = -4;
    private static int CODE_ABORTED = -5;

    int code;

    String message;

    public LicenseResponse(final int code, final String statementOrError) {
        this.code = code;
        this.message = statementOrError;
    }

    public final String getMessage() {
        return message;
    }

    public final int getCode() {
        return code;
    }

}
