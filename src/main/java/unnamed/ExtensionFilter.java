/*
 * Accepts names ending in a dot plus the given extension, case-sensitively, whatever the
 * directory.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class ExtensionFilter implements FilenameFilter {
	private String extension;
	private FileChooser browser;
	
	ExtensionFilter(final String extension) {
		this.extension = extension;
	}

	public final boolean accept(final File dir, final String name) {
		return name.endsWith("." + this.extension);
	}
}
