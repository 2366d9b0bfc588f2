/*
 * Holds one licence's edition code, holder name, count, expiry and related details, and derives
 * access decisions from the edition code. Several access checks simply delegate to isPaid, so they
 * always agree with it. The dismissed flag can be set from outside and lets isAvailable pass for
 * unpaid editions.
 */
package unnamed;

import java.util.Date;
import java.util.List;

public final class License {

	private static char freeCode = 'F';
	private static char betaCode = 'B';
	private static char professionalCode = 'P';
	private static char enterpriseCode = 'E';
	private static char trialCode = 'T';
	private static String keyCode = "JPMY";

	public final char edition;
	public final int count;
	/**
	 * Expiry in seconds since the Unix epoch, as getExpiryDate multiplies it by 1000 for Date's
	 * millisecond value.
	 */
	private final int expiry;
	public final String name;
	public final String label;
	final List items;
	public final String title;
	public final int build;

	public boolean dismissed = false;
	
	public License( int count, String name, char edition, int expiry, String label, String title, int build, List items) {
		this.count = count;
		this.name = name;
		this.edition = edition;
		this.expiry = expiry;
		this.label = label;
		this.title = title;
		this.build = build;
		this.items = items;
	}

	public final int getCount() { return count; }
	
	public final String getLabel() { return label; }
	public final String getTitle() { return title; }
	public final int getBuild() { return build; }
	public final char getEdition() { return edition; }
	
	/**
	 * Unknown edition codes give an empty string, here and in editionDescription.
	 */
	public final String shortEditionName() {
		String str = "";
		switch (edition) {
			case 'B': str = "beta"; break;
			case 'E': str = "ente"; break;
			case 'F': str = "free"; break;
			case 'P': str = "prof"; break;
			case 'T': str = "tria"; break;
		}
		return str;
	}

	private static final int BASE_EPOCH = 1893456000;

	public final String editionDescription() {
		String str = "";
		switch (edition) {
			case 'B': str = "Beta Version"; break;
			case 'E': str = "Enterprise Version"; break;
			case 'F': str = "Free Version"; break;
			case 'P': str = "Professional Version"; break;
			case 'T': str = "Trial Version"; break;
		}
		return str;
	}
	
	private int getExpiry() { return expiry; }

	// An expiry within a day of the base epoch is treated as the default (no real expiry).
	public final boolean isExpiryDefault() {
		// Example: an expiry of BASE_EPOCH + 3600 differs by 3600, under 86400 seconds (one day),
		// so it counts as default and isExpired never reports it expired.
		if (Math.abs(expiry - BASE_EPOCH) < 86400) {
			return true;
		}
		return false;
	}

	/**
	 * The long multiplier keeps the seconds-to-milliseconds step from overflowing int arithmetic.
	 */
	public final Date getExpiryDate() { return new Date(expiry * 1000L); }

	public final String getName() { return name; }
	
	public final List getItems() { return items; }
	
	/**
	 * Any code other than B, E, P or T, including F, is unpaid.
	 */
	public final boolean isPaid() {
		switch (edition) {
			case 'B': break;
			case 'E': break;
			case 'P': break;
			case 'T': break;
			default:
				return false;
		}
		return true;
	}

	/**
	 * Two hours, the run limit that getMaxRuntimeMs gives unpaid editions.
	 */
	private static final long GRACE_PERIOD_MS = 7200000L;

	public final boolean isFullAccess() {
		return isPaid();
	}

	public final boolean isEnabled() {
		return isPaid();
	}

	public final boolean isUnlocked() {
		return isPaid();
	}

	public final boolean isNotFree() {
		// Unlike isPaid, an unrecognised edition code counts as not free here.
		if(edition != 'F') return true;
		return false;
	}

	public final int getGraceDays() {
		if (edition == 'F') {
			return 4;
		}
		return 0;
	}

	public final boolean isActive() {
		return isPaid();
	}

	private boolean isExpired() {
		if(!isExpiryDefault()) {
			if(new Date().after(getExpiryDate())) 
				return true;
		}
		return false;
	}

	public final boolean isTrialOrBeta() {
		if (edition == 'E' || edition == 'T' || edition == 'B') {
			return true;
		}
		return false;
	}

	public final boolean isAvailable() {
		// A dismissed unpaid licence is still reported available.
		if (isPaid() || dismissed) {
			return true;
		}
		return false;
	}

	public final void setDismissed(boolean dismissed) { this.dismissed = dismissed; }

	private boolean isDismissed() { return dismissed; }

	public final long getMaxRuntimeMs() {
		if (isPaid()) {
			return Long.MAX_VALUE;
		}
		return GRACE_PERIOD_MS;
	}

	public final boolean isTemporary() {
		return isTrialOrBeta();
	}

	public final boolean isValid() {
		return isPaid();
	}
}
