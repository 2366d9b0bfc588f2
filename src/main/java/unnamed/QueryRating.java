/*
 * Holds the problems found for one query plan together with a predicted join size, and turns them
 * into text. describe builds multi-line text, which getDisplayText flattens to one line, and
 * isGoodQuery decides the positive verdict. toString encodes the flags into comma-separated tokens
 * that the String constructor parses back, and none() is that parser fed the single not-available
 * token.
 */
package unnamed;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Describes query quality metrics, combining boolean flags and 
 * join size prediction number for the query<br>
 * 
 * Every query might be: usingTemporary, usingFilesort, fullTableScan, etc. <br><br>
 * 
 * This class is not immutable, but provides private set() methods <br>
 * 
 */
public class QueryRating implements DisplayValue {
	
	private final Logger log = Logger.getLogger(getClass());
	
	/**
	 * Each flag encodes as one letter; the join size is "j" followed by its decimal digits, for
	 * example "j1200".
	 */
	private static final String FULL_TABLE_SCAN_TOKEN = "s"; //$NON-NLS-1$
	
	private static final String TEMPORARY_TOKEN = "t"; //$NON-NLS-1$
	
	private static final String FILESORT_TOKEN = "f"; //$NON-NLS-1$
	
	private static final String NOT_AVAILABLE_TOKEN = "n"; //$NON-NLS-1$
	
	private static final String LIMIT_TOKEN = "l"; //$NON-NLS-1$
	
	private static final String JOIN_SIZE_TOKEN = "j"; //$NON-NLS-1$
	
	private static final String FULL_INDEX_TOKEN = "i"; //$NON-NLS-1$

	public boolean fullTableScan = false;

	public boolean fullIndexScan = false;

	public boolean usingTemporary = false;

	public boolean usingFilesort = false;
	
	/**
	 * The six-argument constructor leaves this false; it is set by the "n" token, as in none().
	 */
	public boolean notAvailable = false;
	
	public boolean limited = false;
	
	/**
	 * Predicted join size, may be null
	 */
	public BigInteger joinSize;

	public QueryRating(boolean fts, boolean fis, boolean usingTemp, boolean usingFS, boolean limit, BigInteger joinSize) {
		this.fullTableScan = fts;
		this.fullIndexScan = fis;
		this.usingTemporary = usingTemp;
		this.usingFilesort = usingFS;
		this.limited = limit;
		this.joinSize = joinSize;
	}
	
	public final String describe() {
		StringBuilder sb = new StringBuilder();
		
		if (this.notAvailable) {
			sb.append(TextUtils.wrapWords(Messages.getString("comp.rating.notavailabletext"), 65)); //$NON-NLS-1$
		}
		// Join size is shown only when positive, with locale grouping, for example 12345 as
		// "12,345" in an English locale; with limited set it reads as an upper bound.
		if ((this.joinSize != null) && (this.joinSize.compareTo(BigInteger.ZERO) > 0)) {
			String j = NumberFormat.getIntegerInstance(Messages.getLocale())
					.format(this.joinSize);
			if (this.limited)
				sb.append("Join size <= " + j + "\n(LIMITed)\n"); 
			else
				sb.append("Join size " + j + "\n"); 
		}

		if (isGoodQuery()) {
			sb.append(Messages.getString("comp.rating.goodquery")).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (this.fullTableScan) {
			sb.append("-FULL TABLE SCAN\n"); //$NON-NLS-1$
		}
		if (this.fullIndexScan) {
			sb.append("-Full index scan\n"); //$NON-NLS-1$
		}
		if (this.usingTemporary) {
			sb.append("-Using temporary\n"); //$NON-NLS-1$
		}
		if (this.usingFilesort) {
			sb.append("-Using filesort\n"); //$NON-NLS-1$
		}
		
		// trim drops the trailing newline of the last section, and the result is an empty string
		// when no section applies.
		return sb.toString().trim();
	}
	
	@Override
	public final String getDisplayText() {
		// Tabs and newlines become spaces so the text fits on one line.
		return describe().replace("\n", " ").replace("\t", " ");
	}
	
	/**
	 * Good means a known join size of at most 1 and no flags set, limited aside: a join size of 0
	 * or 1 qualifies, while a null join size never does.
	 */
	public final boolean isGoodQuery() {
		return 
			(this.joinSize != null) && 
			(this.joinSize.compareTo(BigInteger.valueOf(1L)) <= 0) &&
			!this.fullIndexScan &&
			!this.fullTableScan &&
			!this.usingFilesort &&
			!this.usingTemporary &&
			!this.notAvailable;
	}

	/**
	 * Converts to comma separated list of short string tokens
	 */
	@Override
	public String toString() {
		// Flags are written in field order, then the join size, for example "s,f,j500"; a null
		// join size is left out, while zero becomes "j0".
		ArrayList list = new ArrayList();
		if (this.fullTableScan)
			list.add(FULL_TABLE_SCAN_TOKEN);
		if (this.fullIndexScan)
			list.add(FULL_INDEX_TOKEN);
		if (this.usingTemporary)
			list.add(TEMPORARY_TOKEN);
		if (this.usingFilesort)
			list.add(FILESORT_TOKEN);
		if (this.notAvailable)
			list.add(NOT_AVAILABLE_TOKEN);
		if (this.limited)
			list.add(LIMIT_TOKEN);
		if (this.joinSize != null)
			list.add(JOIN_SIZE_TOKEN + String.valueOf(this.joinSize));
		return TextUtils.join(list, ","); //$NON-NLS-1$
	}
	
	/**
	 * Creates rating from list of encoded tokens as were made by toString() method
	 * @param tokens
	 */
	public QueryRating(String tokens) {
		// Empty input splits into one empty token, which is logged as unknown. Unknown tokens are
		// logged and skipped, while "j" followed by non-digits throws NumberFormatException from
		// BigInteger.
		String[] list = tokens.split(","); //$NON-NLS-1$
		for (String token : list) {
			if (FULL_TABLE_SCAN_TOKEN.equals(token)) {
				this.fullTableScan = true;
			}
			else if (FULL_INDEX_TOKEN.equals(token)) {
				this.fullIndexScan = true;
			}
			else if (TEMPORARY_TOKEN.equals(token)) {
				this.usingTemporary = true;
			}
			else if (FILESORT_TOKEN.equals(token)) {
				this.usingFilesort = true;
			}
			else if (NOT_AVAILABLE_TOKEN.equals(token)) {
				this.notAvailable = true;
			}
			else if (LIMIT_TOKEN.equals(token)) {
				this.limited = true;
			}
			else if (token.startsWith(JOIN_SIZE_TOKEN)) {
				this.joinSize = new BigInteger(token.substring(JOIN_SIZE_TOKEN.length()));
			}
			else {
				this.log.error("Unknown rating token " + token);
			}
		}
	}
	
	/**
	 * Gives a rating with only notAvailable set and no join size, so describe shows just the
	 * not-available text and isGoodQuery is false.
	 */
	public static QueryRating none() { return new QueryRating(NOT_AVAILABLE_TOKEN); }

	public final boolean isFullTableScan() {
		return fullTableScan;
	}

	private void setFullTableScan(boolean fullTableScan) {
		this.fullTableScan = fullTableScan;
	}

	public final boolean isFullIndexScan() {
		return fullIndexScan;
	}

	private void setFullIndexScan(boolean fullIndexScan) {
		this.fullIndexScan = fullIndexScan;
	}

	public final boolean isUsingTemporary() {
		return usingTemporary;
	}

	private void setUsingTemporary(boolean usingTemporary) {
		this.usingTemporary = usingTemporary;
	}

	public final boolean isUsingFilesort() {
		return usingFilesort;
	}

	private void setUsingFilesort(boolean usingFilesort) {
		this.usingFilesort = usingFilesort;
	}

	public final boolean isNotAvailable() {
		return notAvailable;
	}

	private void setNotAvailable(boolean notAvailable) {
		this.notAvailable = notAvailable;
	}

	public final boolean isLimited() {
		return limited;
	}

	private void setLimited(boolean limited) {
		this.limited = limited;
	}

	public final BigInteger getJoinSize() {
		return joinSize;
	}

	private void setJoinSize(BigInteger joinSize) {
		this.joinSize = joinSize;
	}

}
