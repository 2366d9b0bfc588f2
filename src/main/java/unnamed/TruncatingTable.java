/*
 * A JTable over a ListTableModel that takes column widths from the model's bracketed width string
 * and styles fonts and grid. It allows single-interval row selection and copies the selection
 * through both Ctrl+C and a popup item. Tooltips show the hovered cell's text, word-wrapped and
 * cut to a maximum length. lastRow and lastColumn remember the cell the tooltip was last built
 * for, so the text is rebuilt only when the pointer reaches another cell or the model changes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JToolTip;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

public final class TruncatingTable extends JTable {
	private Logger logger = Logger.getLogger(this.getClass());
	private static final int TOOLTIP_PREVIEW_LENGTH = 120;
	private static final int TOOLTIP_MAX_LENGTH = 2400;
	/**
	 * Shared by the popup item and the Ctrl+C binding, so both copy the same way.
	 */
	private ActionListener copyAction = new CopySelectionAction(this);
	/**
	 * Guards the check-and-set of lastRow and lastColumn in the tooltip methods.
	 */
	private Object updateLock = new Object();
	/**
	 * -1 means no cell is cached, so the first hover over a real cell rebuilds the text.
	 */
	private volatile int lastRow = -1;
	private volatile int lastColumn = -1;
	
	public TruncatingTable(final ListTableModel model) {
		super(model);
		// Needs a model whose getColumnWidths() is a column-width definition; otherwise construction
		// throws.
		this.applyColumnWidths(model.getColumnWidths());
		Font font = new Font("SansSerif", Font.PLAIN, 12);
		this.setFont(font);
		this.getTableHeader().setFont(font);
		this.setGridColor(Theme.getLightGray());
		this.setForeground(Color.BLACK);
		this.setBackground(Color.WHITE);
		
		TableColumnModel cm = this.getColumnModel();
		// The 6-pixel column margin and the 6 extra pixels of row height pad the cells.
		cm.setColumnMargin(6);
		this.setRowHeight(getRowHeight() + 6);
		
		this.setColumnSelectionAllowed(false);
		this.setRowSelectionAllowed(true);
		this.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION); 

		// configure popup menu
		this.createPopupMenu();
		this.registerCopyShortcut();
	}
	
	private void registerCopyShortcut() {
		// The false makes the binding fire on key press rather than release.
		KeyStroke copyKey = KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK, false);
		// WHEN_FOCUSED limits the shortcut to times when the table itself has focus.
		this.registerKeyboardAction(this.copyAction, Messages.getString("menu.copy"), copyKey, JComponent.WHEN_FOCUSED);
	}
	
	private void createPopupMenu() {
		JPopupMenu popupMenu = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(Messages.getString("menu.copy"));
		menuItem.addActionListener(this.copyAction);
		popupMenu.add(menuItem);
		
		this.setComponentPopupMenu(popupMenu);
		this.getSelectionModel().addListSelectionListener(new SelectionEnabledListener(this, menuItem));
		// Sets the item's starting enabled state from the current selection.
		menuItem.setEnabled(!this.getSelectionModel().isSelectionEmpty());
	}
	
	/**
	 * Resolves a cell's display value. An Evaluator model computes it, otherwise the table's
	 * getValueAt is used. A DisplayValue is replaced by its display text, and null becomes an
	 * empty string.
	 */
	private Object getCellValue(final int rowIndex, final int columnIndex) {
		Object value;
		TableModel model = this.getModel();
		if (model instanceof Evaluator) {
			value = ((Evaluator) model).evaluate(rowIndex, columnIndex);
		} else {
			value = this.getValueAt(rowIndex, columnIndex);
		}
		
		if (value instanceof DisplayValue) {
			value = ((DisplayValue) value).getDisplayText();
		}
		
		return (value != null) ? value : "";
	}

	public final JToolTip createToolTip() {
		return new ThemedToolTip();
	}

	/**
	 * Parses a definition such as [47:47:67][100:250:2000] into min, preferred and max pixel
	 * widths and applies them to the columns in order. An empty preferred part defaults to the
	 * midpoint, so [70::200] gives 135.
	 */
	private void applyColumnWidths(final String definition) {
		List list = new ArrayList();
		
		String p = "^\\[([0-9]+):([0-9]*):([0-9]+)\\]$";
		
		// Splitting on ']' drops the trailing empty piece, and each piece gets its ']' back so the
		// anchored pattern can match. Spaces, signs or stray text throw IllegalArgumentException.
		String ds[] = definition.split("\\]");
		Pattern pattern = Pattern.compile(p);
		for (int i = 0; i < ds.length; i++) {
			String d = ds[i] + "]";
			Matcher matcher = pattern.matcher(d);
			if (!matcher.matches()) {
				throw new IllegalArgumentException("Definition for column " + i + " " + d + " doesnt match " + pattern.pattern());
			}
			int min = Integer.parseInt(matcher.group(1));
			// Digit runs too large for an int throw NumberFormatException.
			int max = Integer.parseInt(matcher.group(3));
			
			String pref = matcher.group(2);
			int preferred = (max + min)/2;
			if (!pref.equals("")) {
				preferred = Integer.parseInt(pref);
			}
			
			List l = new ArrayList();
			l.add(Integer.valueOf(min));
			l.add(Integer.valueOf(preferred));
			l.add(Integer.valueOf(max));
			list.add(l);
		}
		
		TableColumnModel cm = this.getColumnModel();
		// Columns past the definition keep their widths, and a definition with more entries than
		// the table has columns makes getColumn throw.
		for (int i = 0; i < list.size(); i++) {
			List l = (List) list.get(i);
			cm.getColumn(i).setMinWidth(((Integer) l.get(0)).intValue());
			cm.getColumn(i).setMaxWidth(((Integer) l.get(2)).intValue());
			// Preferred is set last, and TableColumn clamps it into the min-max range already set.
			cm.getColumn(i).setPreferredWidth(((Integer) l.get(1)).intValue());
		}
	}

	/**
	 * Does the same parsing and validation as applyColumnWidths but returns the [min, preferred,
	 * max] Integer lists instead of applying them.
	 */
	private static List parseColumnWidths(final String definition) {
		List list = new ArrayList();
		
		String p = "^\\[([0-9]+):([0-9]*):([0-9]+)\\]$";
		
		String ds[] = definition.split("\\]");
		Pattern pattern = Pattern.compile(p);
		for (int i = 0; i < ds.length; i++) {
			String d = ds[i] + "]";
			Matcher matcher = pattern.matcher(d);
			if (!matcher.matches()) {
				throw new IllegalArgumentException("Definition for column " + i + " " + d + " doesnt match " + pattern.pattern());
			}
			int min = Integer.parseInt(matcher.group(1));
			int max = Integer.parseInt(matcher.group(3));
			
			String pref = matcher.group(2);
			int preferred = (max + min)/2;
			if (!pref.equals("")) {
				preferred = Integer.parseInt(pref);
			}
			
			List l = new ArrayList();
			l.add(Integer.valueOf(min));
			l.add(Integer.valueOf(preferred));
			l.add(Integer.valueOf(max));
			list.add(l);
		}
		
		return list;
	}

	/**
	 * Any model change clears the cached cell, so the next tooltip request rebuilds its text from
	 * the new data.
	 */
	public final void tableChanged(final TableModelEvent e) {
		super.tableChanged(e);
		
		synchronized (this) {
			this.lastRow = -1;
			this.lastColumn = -1;
		}
	}

	/**
	 * Swing calls this for pointer positions over the table. It refreshes the stored tooltip only
	 * when the cell under the pointer changed, then lets JTable resolve the tip and returns ""
	 * instead of null.
	 */
	public final String getToolTipText(final MouseEvent event) {
 
	    java.awt.Point p = event.getPoint();
	    int row = this.rowAtPoint(p);
	    int columnIndex = this.columnAtPoint(p);
	    // The column is converted to model order, so the cache and getCellText follow the model
	    // even after columns are reordered.
	    int column = this.convertColumnIndexToModel(columnIndex);
	    
	    boolean areDifferent = false;
	    
	    // Only the check-and-set runs under the lock. The text is built outside it, so a slow
	    // getCellText does not hold the lock.
	    synchronized (this.updateLock) {
	    	if (row != this.lastRow || column != this.lastColumn) {
			    this.lastRow = row;
			    this.lastColumn = column;
			    areDifferent = true;
	    	}
	    }
	    
	    if (areDifferent) {
	    	String tipText = null;
	    	
	    	// A pointer outside any cell gives -1 and leaves the text null, which is stored as "".
	    	if (row != -1 && column != -1) {
	    		ListTableModel model = (ListTableModel) this.getModel();
	    		tipText = model.getCellText(row, column);
	    		
	    		if (tipText != null) {
	    			// Wraps at 120 characters per line. The result is then capped at 2400
	    			// characters plus a localized marker.
	    			tipText = TextUtils.wrapWords(tipText, TOOLTIP_PREVIEW_LENGTH);
	    			
	    			// summarize
	    			if (tipText.length() > TOOLTIP_MAX_LENGTH) {
	    				tipText = tipText.substring(0, TOOLTIP_MAX_LENGTH) + Messages.getString("dlg.JPTable.truncated");
	    			}
	    		}
	    	}
	    	
	    	// The cell is checked again, so text built for one cell never replaces that of a cell
	    	// cached later by another call.
	    	synchronized (this.updateLock) {
				// A null text would unregister the table from the tooltip manager, so none is "".
				if (this.lastRow == row && this.lastColumn == column) {
					this.setToolTipText(tipText != null ? tipText : "");
				}
			}
	    }
	    
	    String s = super.getToolTipText(event);
	    return (s != null) ? s : "";
	}
	
	/**
	 * Runs the same cache check, text building and storing as getToolTipText for a given model row
	 * and column, without asking Swing for the resulting tip.
	 */
	private void updateTooltip(final int row, final int column) {
		boolean areDifferent = false;
	    synchronized (this.updateLock) {
	    	if (row != this.lastRow || column != this.lastColumn) {
			    this.lastRow = row;
			    this.lastColumn = column;
			    areDifferent = true;
	    	}
	    }
	    
	    if (areDifferent) {
	    	String value = null;
	    	if (row != -1 && column != -1) {
	    		ListTableModel model = (ListTableModel) this.getModel();
	    		value = model.getCellText(row, column);
	    		if (value != null) {
	    			value = TextUtils.wrapWords(value, TOOLTIP_PREVIEW_LENGTH);
	    			
	    			// summarize
	    			if (value.length() > TOOLTIP_MAX_LENGTH) {
	    				value = value.substring(0, TOOLTIP_MAX_LENGTH) + Messages.getString("dlg.JPTable.truncated");
	    			}
	    		}
	    	}
	    	
	    	synchronized (this.updateLock) {
				if (this.lastRow == row && this.lastColumn == column) {
					this.setToolTipText(value != null ? value : "");
				}
			}
	    }
	}
}
