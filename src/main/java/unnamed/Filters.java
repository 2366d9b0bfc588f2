/*
 * Validates the four text filter modes and applies them to lists of TextProvider items, returning
 * a new list of the kept items. isValidFilter lets the UI mark bad regular expressions.
 * applyFilter picks the substring or case-insensitive regex filter by mode, and each of these
 * returns the input list itself when the text is empty.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Common text filters handling: CONTAINS, MATCHES, etc<br>
 * 
 */
public final class Filters {
	
	/**
	 * Tests if the given filter text is valid for the given FilterMode
	 * 
	 * @param mode
	 * @param filter
	 */
	public static boolean isValidFilter(FilterMode mode, String filter) {
		// Null text is invalid; substring modes accept any other text, and regex modes accept only
		// text that compiles.
		if (filter == null)
			return false;
		switch (mode) {
			case CONTAINS:
			case CONTAINS_NOT:
				return true;
			case MATCHES:
			case MATCHES_NOT:
				try {
					Pattern.compile(filter);
					return true;
				}
				catch (PatternSyntaxException e) {
					return false;
				}
			default:
				throw new IllegalArgumentException("Unknown filter type " + mode);
		}
	}
	
	
	public static List applyFilter(List list, FilterMode mode, String text) {
		switch (mode) {
			case CONTAINS: return filterContaining(list, text);
			case CONTAINS_NOT: return excludeContaining(list, text);
			case MATCHES: return matchRegex(list, text);
			case MATCHES_NOT: return excludeRegex(list, text);
			default:
				throw new IllegalArgumentException("Unknown filter type " + mode);
		}
	}
	
	
	/**
	 * Lowercases only the filter text; buildText() is searched as returned. Elements that are not
	 * TextProvider throw ClassCastException.
	 */
	private static List filterContaining(List list, String text) {
		if (text.isEmpty())
			return list;
		String ft = text.toLowerCase();
		List l = new ArrayList();
		for (Object item : list) {
			TextProvider provider = (TextProvider) item;
			if (provider.buildText().indexOf(ft) != -1)
				l.add(item);
		}
		return l;
	}
	
	
	public static List excludeContaining(List list, String text) {
		if (text.isEmpty())
			return list;
		String ft = text.toLowerCase();
		List l = new ArrayList();
		for (Object item : list) {
			TextProvider provider = (TextProvider) item;
			if (provider.buildText().indexOf(ft) == -1)
				l.add(item);
		}
		return l;
	}
	
	
	public static List matchRegex(List list, String text) {
		if (text.isEmpty())
			return list;
		List l = new ArrayList();
		Pattern p = null;
		// An uncompilable pattern such as "a[" yields an empty list here, and likewise in
		// excludeRegex, rather than throwing.
		try {
			p = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
		}
		catch (PatternSyntaxException e) {
			return l;
		}
		String ft = text.toLowerCase();
		for (Object item : list) {
			TextProvider provider = (TextProvider) item;
			Matcher m = p.matcher(provider.buildText().toString());
			// find() accepts a match anywhere, so "err" keeps an item whose text is "server
			// error".
			if (m.find())
				l.add(item);
		}
		return l;
	}
	
	
	public static List excludeRegex(List list, String text) {
		if (text.isEmpty())
			return list;
		List l = new ArrayList();
		Pattern p = null;
		try {
			p = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
		}
		catch (PatternSyntaxException e) {
			return l;
		}
		String ft = text.toLowerCase();
		for (Object item : list) {
			TextProvider provider = (TextProvider) item;
			Matcher m = p.matcher(provider.buildText().toString());
			// Keeps only items with no match at all, so the same "err" pattern drops "server
			// error".
			if (!m.find())
				l.add(item);
		}
		return l;
	}

}
