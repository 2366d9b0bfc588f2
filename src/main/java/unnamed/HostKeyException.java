/*
 * IOException raised when verifying the server host key fails. It carries the server's key and the
 * kind of change, and its message is the localized text for that kind.
 */
package unnamed;

import java.io.IOException;

public final class HostKeyException extends IOException {
    public NamedBlob serverKey;
    public ChangeKind status;

    public HostKeyException(final NamedBlob serverKey,
            final ChangeKind status) {
        super(HostKeyException.describe(status));
        this.serverKey = serverKey;
        this.status = status;
    }

    public NamedBlob getServerKey() {
        return serverKey;
    }

    /**
     * Kinds other than NEW and CHANGED, null included, get a fixed English message.
     */
    private static String describe(final ChangeKind kind) {
        if (ChangeKind.NEW.equals(kind)) {
            return Messages.getString("err.sshservernotknown");
        }
        if (ChangeKind.CHANGED.equals(kind)) {
            return Messages.getString("err.sshserverchanged");
        }
        return "Unknown error during server host key verification.";
    }

    public ChangeKind getStatus() {
        return status;
    }
}
