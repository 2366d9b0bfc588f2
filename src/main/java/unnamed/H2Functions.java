package unnamed;

import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.util.zip.CRC32;

/**
 * SQL functions of the project database that H2 lacks, declared with CREATE ALIAS in the schema
 * scripts.
 */
public final class H2Functions {

	private H2Functions() {
	}

	/** CRC32(text): the checksum of the text's UTF-8 bytes, used as the query hash. */
	public static long crc32(String text) {
		CRC32 crc = new CRC32();
		// UTF-8 is fixed so the same text gives the same hash whatever the platform's default
		// charset.
		crc.update(text.getBytes(StandardCharsets.UTF_8));
		// The value is the unsigned 32-bit checksum, 0 to 4294967295, which fits a long but not an
		// int.
		return crc.getValue();
	}

	/** TO_MILLIS(timestamp): milliseconds since the epoch. */
	public static long toMillis(Timestamp time) {
		return time.getTime();
	}

	/** FROM_MILLIS(millis): the timestamp of the milliseconds since the epoch. */
	public static Timestamp fromMillis(long millis) {
		return new Timestamp(millis);
	}
}
