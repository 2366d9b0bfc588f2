package unnamed;

import static org.junit.Assert.*;

import java.rmi.RemoteException;

import org.junit.Before;
import org.junit.Test;

/**
 * Help > Enter license key: LicenseManager2.promptRegistration hands the key to
 * LicenseManager.activate, which asks the licence server.
 */
public class LicenseOnlineTest {

	private static final String KEY = "---BEGIN-KEY---\n0123456789abcdef0123456789abcdef01234567\n---END-KEY---";

	@Before
	public void startServer() throws Exception {
		// Started before each test; activate sends the key to this server.
		StandInServer.start();
	}

	@Test
	public void keyIsRefusedByTheServer() throws Exception {
		try {
			new LicenseManager().activate(KEY);
			fail("key accepted");
		} catch (LicenseException e) {
			assertEquals(Messages.getString("err.keyunkown"), e.getMessage());
		}
	}

	/** An unreachable server is a RemoteException, on which the dialog offers manual registration. */
	@Test(expected = RemoteException.class)
	public void unreachableServerIsRemoteException() throws Exception {
		// Settings point at a free port with nothing listening, so activate cannot connect.
		StandInServer.pointSettingsAt(StandInServer.freePort());
		new LicenseManager().activate(KEY);
	}
}
