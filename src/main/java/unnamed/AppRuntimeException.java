/*
 * Unchecked exception that carries an application error message and, optionally, a cause; the
 * cause-only constructor is private, so callers outside this class must give a message.
 */
package unnamed;

/**
 * Unchecked exception for application errors.
 */
public final class AppRuntimeException extends RuntimeException
    {
    public AppRuntimeException(String message)
        {
        super(message);
        }

    public AppRuntimeException(String message, Throwable cause)
        {
        super(message, cause);
        }

    private AppRuntimeException(Throwable cause)
        {
        super(cause);
        }
    }
