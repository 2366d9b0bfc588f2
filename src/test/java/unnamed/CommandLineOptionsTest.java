/*
 * Tests CommandLineOptions.parse. A plain start accepts --skip-recovery and a -psn_ argument but
 * refuses options that only record uses. Record needs an outfile and sets skipRecovery without the
 * flag.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class CommandLineOptionsTest {

	/**
	 * Passes only if parse throws IllegalArgumentException. Each call uses a fresh instance, so
	 * earlier parses leave no state behind.
	 */
	private static void assertRejected(String... args) {
		try {
			new CommandLineOptions().parse(args);
			fail("accepted " + String.join(" ", args));
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void plainStartAcceptsNoOutfileAndRecordRequiresIt() {
		CommandLineOptions plain = new CommandLineOptions();
		plain.parse(new String[] { "--skip-recovery", "-psn_0_123" });
		assertFalse(plain.isRecordCommand());
		assertTrue(plain.skipRecovery);
		assertRejected("--outfile", "x.jpp");
		assertRejected("--duration", "10");
		assertRejected("record", "bm");

		CommandLineOptions record = new CommandLineOptions();
		record.parse(new String[] { "record", "bm", "--duration", "10", "--outfile", "x.jpp" });
		assertTrue(record.isRecordCommand());
		assertEquals("bm", record.bookmark);
		assertEquals("x.jpp", record.outFile);
		assertEquals(Integer.valueOf(10), record.duration);
		assertTrue(record.skipRecovery);
	}
}
