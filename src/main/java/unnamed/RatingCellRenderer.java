/*
 * Renders a query rating in a table cell as a row of icons and labels, or as a link label when the
 * cell has no rating. addRatingIcons chooses between a "?", a not-available message, or the count
 * icons followed by one warning icon per flagged plan property. addCountIcons shows a good mark or
 * red circles scaled by the number of digits in the join size. Icons are loaded from the classpath
 * under res/icons/rating and shared across instances through a synchronized static cache keyed by
 * file name.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.math.BigInteger;
import java.util.HashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.apache.log4j.Logger;

public class RatingCellRenderer implements TableCellRenderer {
	
	private Logger logger; 
	
	public RatingCellRenderer() {
		Logger.getLogger(getClass());
	}
	
	private static HashMap iconCache = new  HashMap();
	
	/**
	 * Builds a new component on every call. Its background follows the table, switching to the
	 * selection colours when the row is selected.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
		   
		QueryRating rating = (QueryRating) value;

		Component comp;
		if (rating == null) {
			comp = new LinkLabel(Messages.getString("comp.rating.explainlink"));
		} else {
			comp = new JPanel();
			((JPanel)comp).setLayout(new BoxLayout( (JPanel) comp, BoxLayout.X_AXIS) );
			RatingCellRenderer.addRatingIcons((JPanel) comp, rating);
		}
	    
		comp.setBackground( table.getBackground() );
	 
	    if (isSelected)
	    {
	    	comp.setForeground( table.getSelectionForeground() );
	    	comp.setBackground( table.getSelectionBackground() );
	    }
	    
	    return comp;
	}
	
	private static Component createRatingPanel(QueryRating rating) {
		if (rating == null) {
			return new LinkLabel(Messages.getString("comp.rating.explainlink"));
		} else {
			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout( panel, BoxLayout.X_AXIS) );
			RatingCellRenderer.addRatingIcons(panel, rating);
			return panel;
		}
	}

	
	public static void addCountIcons(JPanel panel, QueryRating rating) {
		ImageIcon icon = null;
		// A null join size, or one of at most 1, adds the good mark and label only when
		// isGoodQuery holds; otherwise nothing is added.
		if ((rating.joinSize == null) || (rating.joinSize.compareTo(BigInteger.valueOf(1)) <= 0)){
			if (rating.isGoodQuery()) {
				panel.add(new JLabel(loadRatingIcon("good.png")));
				panel.add(Box.createRigidArea(new Dimension(4,1)));
				panel.add(new JLabel(Messages.getString("comp.rating.good")));
			}
		} else {
			// one red circle per decimal digit of the join size
			int digits = rating.joinSize.toString().length();
			for (int i = 0; i < digits; i++) {
				panel.add(new JLabel(loadRatingIcon("circlered.png")));
				panel.add(Box.createRigidArea(new Dimension(1,1)));
			}
			if (rating.limited) {
				panel.add(Box.createRigidArea(new Dimension(3,1)));
				panel.add(new JLabel("?"));
			}
			panel.add(Box.createRigidArea(new Dimension(3,1)));
		}
	}
	/**
	 * Warnings are added in this order: a black icon for a full table scan, then one purple icon
	 * each for full index scan, filesort and temporary, so up to three purple icons can appear.
	 */
	public static void addRatingIcons(JPanel panel, QueryRating rating){
		if (rating == null) {
			panel.add(new JLabel("?"));
		} else if (rating.notAvailable) {
			panel.add(new JLabel(Messages.getString("comp.rating.notavailable")));
		} else {
			RatingCellRenderer.addCountIcons(panel, rating);
			
			if (rating.fullTableScan)
				RatingCellRenderer.addBlackWarning(panel);
			
			if (rating.fullIndexScan)
				RatingCellRenderer.addPurpleWarning(panel);
			
			if (rating.usingFilesort) 
				RatingCellRenderer.addPurpleWarning(panel);
			if (rating.usingTemporary)
				RatingCellRenderer.addPurpleWarning(panel);
		}
	}
	
	
	public static void addTemporaryWarning(JPanel panel) {
		RatingCellRenderer.addPurpleWarning(panel);
	}
	
	public static void addFilesortWarning(JPanel panel) {
		RatingCellRenderer.addPurpleWarning(panel);
	}
	public static void addPurpleWarning(JPanel panel) {
		panel.add(new JLabel(loadRatingIcon("warningpurple.png")));
	}
	public static void addBlackWarning(JPanel panel) {
		panel.add(new JLabel(loadRatingIcon("warningblack.png")));
	}
	
	/**
	 * Synchronized so the check-then-put on the shared HashMap does not interleave between
	 * threads; each name is loaded once and then reused.
	 */
	private static synchronized ImageIcon loadRatingIcon(String name) {
		if (!iconCache.containsKey(name)) {
			ImageIcon icon = new ImageIcon(RatingCellRenderer.class.getClassLoader().getResource("res/icons/rating/"+name));
			iconCache.put(name, icon);
		}
		return (ImageIcon) iconCache.get(name);
	}
}
