/*
 * Writes a licence file into a temporary data directory and loads it with LicenseManager2 on the
 * event dispatch thread. It checks that the result is the free edition 'F' with exactly one
 * message, the invalid-licence warning.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Licence at start: a licence file present is refused (no licence data is accepted), the user is
 * warned, and the free edition runs.
 */
public class LicenseFileTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void licenceFileGivesTheFreeEdition() throws Exception {
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// The old data directory is kept so that finally can restore it for later tests in the
		// same JVM.
		String dataDir = AppPaths.getDataDir();
		AppPaths.setDataDir(tmp.getRoot().getPath());
		// Started before loading, so the warning dialog is recorded rather than left waiting for a
		// user.
		ModalAnswers answers = ModalAnswers.start();
		try {
			File file = new File(LicenseManager2.licenseFilePath());
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), "---BEGIN-LIC---\n0123456789abcdef\n---END-LIC---".getBytes("utf-8"));
			final LicenseManager2 manager = new LicenseManager2();
			manager.setVerifier(new LicenseManager());
			ModalAnswers.onEdt(() -> {
				manager.loadLicense();
				return null;
			});
			assertEquals('F', manager.license.edition);
			assertEquals(1, answers.messages.size());
			assertTrue(String.valueOf(answers.messages.get(0)).startsWith(Messages.getString("err.licinvalid.text")));
		} finally {
			answers.stop();
			AppPaths.setDataDir(dataDir);
		}
	}
}
