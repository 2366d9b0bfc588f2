package unnamed;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import net.miginfocom.swing.MigLayout;

import org.apache.log4j.Logger;
import org.bushe.swing.event.annotation.EventSubscriber;

/**
 * Displays an About box with the version number on a splash.
 */
public class AboutDialog extends JDialog {
	
	/**
	 * Constructor.
	 */
	public AboutDialog() {
	}
	
	/**
	 * Inject dependencies.
	 * @param l
	 */
	@Injectable
	public void setLicense(License l) {
		this.license = l;
	}
	
	/**
	 * Method implementation for JDialog.
	 */
	@InitMethod
	public void showSplash() {

		/* Dispose the dialog on close. */
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		/* Show modal, don't allow interaction while the splash shows. */
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		
		/* Allow the user to close the dialog by clicking on it, too. */
		getContentPane().addMouseListener(new CloseOnClickListener(this));
		
		/* Load the image and create the icon used for the text. */
		MediaTracker mt = new MediaTracker(this);
		// The splash is read from the .conf directory under the working directory, not the data
		// directory.
		File splashPath = new File(AppPaths.getDefaultConfPath(), 
				"splash.png");
		Image img = Toolkit.getDefaultToolkit().createImage(
				splashPath.getAbsolutePath());
		// Waiting on the MediaTracker makes the image fully loaded before its size is read;
		// without it the width could still be -1.
		mt.addImage(img, 0);
		try {
			mt.waitForID(0);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		
		// A width of -1 means the image could not be loaded; the dialog then stays
		// undecorated-free and empty apart from the click listener.
		if (img.getWidth(null) == -1) {
			log.warn("Splash not found.");
			return;
		}
		
		/* Hide the normal window decoration to make the splash looks nicer. */
		setUndecorated(true);
		
		/* Draw the text centered. */
		int width = img.getWidth(null);
		int height = img.getHeight(null);
		
		/* An image to draw on. */
		BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		
		/* Paint the background image. */
		bi.createGraphics().drawImage(img, 0, 0, this);
		
		/* Paint the about text. */
		Graphics2D g = (Graphics2D) bi.getGraphics();
		// The text is painted into the buffer once, so later license changes need a new dialog to
		// show up.
		paintAbout(g, new Dimension(width, height), license);
		
		/* The icon is the surface which is drawn upon. */
		ImageIcon icon = new ImageIcon(bi);
		
		/* Start the license check if needed. */
		checkLicense();
		
		/* The label contains the icon. */
		JLabel jlImage = new JLabel(icon);
		jlImage.setBorder(BorderFactory.createEmptyBorder());

		/* The panel which wraps the label. */
		JPanel p = new JPanel(new MigLayout("insets 0"));
		p.add(jlImage);
		
		/* Paint over the whole content pane. */
		getContentPane().add(p);
		// pack must follow adding the panel so the dialog takes the image size.
		pack();
		
		/* Center the dialog on the current screen. */
		setLocationRelativeTo(null);
		
		/* Subscribe to events. */
		EventSubscriberRegistrar.subscribeAnnotated(this);
		
	}
	
	/* Starts the license check thread when needed. */
	private void checkLicense() {
		
		/* Only after the cutoff time, for Professional or Enterprise licenses without a name. */
		if (!(new Date().getTime() / 1000 > 1362230331 && (license.name == null || license.name.isEmpty()) && 
				(license.edition == 'P' || license.edition == 'E'))) {
			// Returns unless all three hold: current epoch seconds past the fixed cutoff, an empty
			// or null license name, and edition P or E.
			return;
		}
		
		/* Start the license check thread. */
		LicenseCheckThread thread = new LicenseCheckThread();
		thread.start();		
		
	}
	
	/* Paint the startup dialog. */
	public static void paintAbout(Graphics2D g, Dimension imgSize, License license) {

		/* Prepare graphics2d. */
		g.setComposite(AlphaComposite.Clear);
		// Clear composite is replaced right away by paint mode, so later drawing is opaque over
		// the background image.
		g.setPaintMode();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		
		String versionText = "Free Version";
		String licCountText = "";

		char ch = license.edition;
		switch (ch) {
			case 'F':
				versionText = "Free Version";
				break;
			case 'T':
				versionText = "Trial Version";
				break;
			case 'B':
				versionText = "Beta Version";
				break;
			case 'P':
				versionText = "Professional Version";
				break;
			case 'E':
				versionText = "Enterprise Version";
				break;
			default:
				// An unknown edition leaves only the version after a leading space.
				versionText = "";
				break;
		}

		/* Edition and version. */
		versionText += " " + AppConfig.getVersion();
		// Each y is the baseline of the first line; later lines move down by their text height.
		drawCentered(versionText, 72, g, imgSize, 11, new Color(0x666666));
		
		/* Registered to... */
		if ('F' == license.edition) {
			licCountText = Messages.getString("dlg.AboutDialog.moreinprof1") + "\n\n";
			licCountText += Messages.getFormatted("dlg.AboutDialog.moreinprof2", 
					AppConfig.getUpdateServer());
			
			drawCentered(licCountText, 88, g, imgSize, 10, new Color(0x3f3f3f));
		} else {
			
			String text = Messages.getFormatted("dlg.AboutDialog.registeredto", license.label) + "\n";
			// Count and expiry are shown only when a non-default expiry exists.
			if (!license.isExpiryDefault()) {
				text += Messages
						.getFormatted("dlg.AboutDialog.licidexpireson",
								String.valueOf(license.count),
								license.getExpiryDate());
			} else {
				text += Messages.getFormatted("dlg.AboutDialog.licid", 
						String.valueOf(license.count));
			}

			drawCentered(text + "\n", 105, g, imgSize, 14, new Color(0x3f3f3f));
		}
		
		/* Copyright */
		Calendar cal = Calendar.getInstance();
		// The end year comes from the current clock, so it changes each year.
		drawCentered("Copyright 2009-" + cal.get(Calendar.YEAR) + " Example Software. All rights reserved.", 141, g, imgSize, 9, new Color(0x666666));

	}
	
	private static void drawCentered(String text, int y, Graphics2D g,
			Dimension imgSize, int size, Color color) {
		
		Font font = new Font("SansSerif", Font.BOLD, size);
		g.setFont(font);
		g.setColor(color);
		
		/* Draw each line separately. */
		String[] lines = text.split("\n");
		for (String line : lines) {

			/* Get width and height for the text. */
			FontRenderContext frc = g.getFontRenderContext();
			Rectangle2D bounds = g.getFont().getStringBounds(line, frc);

			/* Find the center and draw. */
			float xpos = (float) (imgSize.getWidth() / 2.0 - bounds.getWidth() / 2.0);
			float ypos = y;
			g.drawString(line, (int) xpos, (int) ypos);

			// Line spacing follows the string bounds height, e.g. about 14 pixels for size 11
			// text.
			y += (int) bounds.getHeight();

		}
		
	}

	/**
	 * Reacts to events.
	 * @param event
	 */
	@EventSubscriber(eventClass = ShowAboutEvent.class)
	public void makeVisible(ShowAboutEvent event) {
		setVisible(true);
	}

	private final Logger log = Logger.getLogger(getClass());
	
	/* Injected value. */
	private License license;

}
