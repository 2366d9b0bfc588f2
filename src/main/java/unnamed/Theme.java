/*
 * Keeps the user interface's fixed colours and small font as constants behind static getters, and
 * loads the window icons from the classpath. The private constructor means the class is never
 * instantiated.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Colours, fonts and window icons shared by the user interface.
 */
public final class Theme {

	/** Window icon sizes, loaded from res/icons/app/icon_<size>.png. */
	private static final int[] ICON_SIZES = { 16, 32, 48 };

	private static final Color WHITE = Color.WHITE;
	/**
	 * Colours are given as 0xRRGGBB, and the Color(int) constructor makes each of them fully
	 * opaque.
	 */
	private static final Color LIGHT_GRAY = new Color(0xd4d4d4);
	private static final Color DARK_GRAY = new Color(0x555555);
	private static final Color DARK_TEXT = new Color(0x333333);
	private static final Color RED = new Color(0xcc0000);
	private static final Color HIGHLIGHT = new Color(0x1a5fb4);
	private static final Color LIGHT_BACKGROUND = new Color(0xffffe1);
	private static final Font SMALL_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

	private Theme() {
	}

	public static Color getWhite() {
		return WHITE;
	}

	public static Color getLightGray() {
		return LIGHT_GRAY;
	}

	public static Color getDarkGray() {
		return DARK_GRAY;
	}

	public static Color getDarkText() {
		return DARK_TEXT;
	}

	public static Color getRed() {
		return RED;
	}

	/** Colour of links. */
	public static Color getHighlight() {
		return HIGHLIGHT;
	}

	/** Background of tool tips. */
	public static Color getLightBackground() {
		return LIGHT_BACKGROUND;
	}

	public static Font getSmallFont() {
		return SMALL_FONT;
	}

	/**
	 * @return the window icons in all sizes, for setIconImages.
	 */
	public static List<Image> loadIconImages() {
		List<Image> images = new ArrayList<Image>();
		// Icons are added in the order of ICON_SIZES, so the list runs 16, 32, 48.
		for (int size : ICON_SIZES) {
			try {
				images.add(ImageIO.read(Theme.class.getClassLoader().getResource("res/icons/app/icon_" + size + ".png")));
			} catch (IOException e) {
				// A read failure aborts the whole load as an unchecked exception, so callers get
				// all three icons or none.
				throw new RuntimeException("Failed to load window icon - " + e.getMessage(), e);
			}
		}
		return images;
	}
}
