/*
 * Answers SSH keyboard-interactive challenges with a fixed password; only a single password prompt
 * gets an answer, and any other challenge fails the login.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;

public final class KeyboardInteractiveAuth implements ch.ethz.ssh2.InteractiveCallback {
	private SshSocketFactory factory;
	private String password;
	private StringBuilder messages;
	private String host;

	KeyboardInteractiveAuth(SshSocketFactory factory, String password,
			StringBuilder messages, String host) {
		this.factory = factory;
		this.password = password;
		this.messages = messages;
		this.host = host;
	}

	@Override
	public String[] replyToChallenge(String name, String instruction, int numPrompts, String[] prompts, boolean[] echo) {
		factory.log.debug("Keyboard-interactive asking for " +
				"name=" + name + ", instruction=" + instruction +
				", numPrompts=" + numPrompts + ", " +
				"prompts=" + Arrays.asList(prompts).toString());
		if(numPrompts == 0)
			return new String[0];
		// A prompt starting with 'password' in any letter case gets the stored password; several
		// prompts, or another question, fail.
		if(numPrompts == 1 && prompts[0].toLowerCase().startsWith("password")) {
			factory.log.debug("Returning password");
			return new String[] {password};
		} else {
			factory.log.debug("Keyboard-interactive not possible");
			// A space goes into the caller's shared message buffer before the IOException is
			// thrown unchecked.
			messages.append(" ");
			throw sneakyThrow(new IOException(Messages.getFormatted("err.sshpasswordauthnotsupported", host)));
		}
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast is erased, so the checked exception leaves undeclared; the RuntimeException
		// return type lets callers write 'throw sneakyThrow(...)'.
		throw (T) t;
	}
}
