package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents the complete results from an EXPLAIN command.
 */
public final class ExplainPlan {

	/**
	 * Constructor.
	 */
	public ExplainPlan() {
		rows = new ArrayList<ExplainSelect>();
	}
	
	/**
	 * Getter for the number of rows from this explain plan.
	 * @return
	 */
	public final int getRowCount() {
		return rows.size();
	}
	
	/**
	 * Returns true if any row has the access type "index".
	 * @return
	 */
	public final boolean hasFullIndexScan() {
		
		/* Loop all rows */
		Iterator<ExplainSelect> iterator = rows.iterator();
		
		while (iterator.hasNext()) {
			ExplainSelect item = iterator.next();
			
			Iterator<ExplainRow> subIterator = item.rows.iterator();
			while (subIterator.hasNext()) {
				ExplainRow row = subIterator.next();
				
				// Only the exact access type "index" counts; other index types such as "ref"
				// return false.
				if ("index".equals(row.type))
					return true;
			}
			
		}
		
		return false;
	}
	
	/**
	 * Returns true if any row uses a temporary table.
	 * @return
	 */
	public final boolean usesTemporaryTable() {
		
		/* Loop all rows */
		Iterator<ExplainSelect> iterator = rows.iterator();
		
		while (iterator.hasNext()) {
			ExplainSelect item = iterator.next();
			
			Iterator<ExplainRow> subIterator = item.rows.iterator();
			while (subIterator.hasNext()) {
				ExplainRow row = subIterator.next();
				// Rows with null extra are skipped rather than failing.
				if (row.extra != null && row.extra.contains("Using temporary")) {
					return true;
				}
			}
			
		}
		
		return false;
	}
	
	/**
	 * Returns true if any row uses a filesort.
	 * @return
	 */
	public final boolean usesFilesort() {
		
		/* Loop all rows */
		Iterator<ExplainSelect> iterator = rows.iterator();
		
		while (iterator.hasNext()) {
			ExplainSelect item = iterator.next();
			
			Iterator<ExplainRow> subIterator = item.rows.iterator();
			while (subIterator.hasNext()) {
				ExplainRow row = subIterator.next();
				if (row.extra != null && row.extra.contains("Using filesort")) {
					return true;
				}
			}
			
		}
		
		return false;
	}
	/**
	 * Returns true on a full scan where the number of rows isn't trivial (0).
	 * @return
	 */
	public final boolean hasFullScan() {
		
		/* Loop all rows */
		Iterator<ExplainSelect> iterator = rows.iterator();
		
		while (iterator.hasNext()) {
			ExplainSelect item = iterator.next();
			
			Iterator<ExplainRow> subIterator = item.rows.iterator();

			while (subIterator.hasNext()) {
				ExplainRow row = subIterator.next();
				// A full scan with zero estimated rows does not count.
				if ("ALL".equals(row.type))
					if (row.rows > 0) { 
						return true;
					}
			}
			
		}
		
		return false;
	}
	
	/**
	 * Get the selects of this plan.
	 * @return
	 */
	public final List getRows() {
		return rows;
	}
	
	/**
	 * Add information from another query.
	 * @param row
	 */
	public final void addRow(ExplainSelect row) {
		rows.add(row);
	}
	
	/**
	 * An estimate for the number of rows examined.
	 * @return
	 */
	public final BigInteger estimateRowCount() {
		
		/* List of numbers. */
		List restOfNums = new ArrayList();
		
		BigInteger estimate = BigInteger.ZERO;
		
		Iterator<ExplainSelect> items = rows.iterator();
		while (items.hasNext()) {
			ExplainSelect sel = items.next();
			BigInteger currentRows = sel.rowProduct();
			
			// Zero or negative estimates are skipped, so they neither zero out the product nor
			// change the sum.
			if (currentRows.compareTo(BigInteger.ZERO) > 0) {
				boolean special = "UNION".equals(sel.selectType) || 
					"SUBQUERY".equals(sel.selectType) || 
					"DERIVED".equals(sel.selectType);
				if (special) {
					estimate = estimate.add(currentRows);
				} else {
					restOfNums.add(currentRows);
				}
			}
		}
		
		BigInteger restEstimate = BigInteger.ZERO;
		// With no plain selects, the product stays 0 instead of 1, so only the special sum is
		// returned.
		if (restOfNums.size() > 0) {
			
			/* Calculate the product. */
			restEstimate = BigInteger.ONE;
			Iterator iter = restOfNums.iterator();
			while (iter.hasNext()) {
				BigInteger next = (BigInteger) iter.next();
				restEstimate = restEstimate.multiply(next);
			}
			
		}
		
		/* Add the sum of the special selects to the product. */
		return restEstimate.add(estimate);
		
	}
	
	/**
	 * Get the rows of all selects as a list.
	 * @return
	 */
	public final List getAllItems() {

		List itemList = new ArrayList();
		Iterator items = this.rows.iterator();
		while (items.hasNext()) {
			ExplainSelect sel = (ExplainSelect) items.next();
			// Flattens in select order, keeping each select's row order.
			itemList.addAll(sel.rows);
		}
		
		return itemList;

	}
	
	public List<ExplainSelect> rows;

}
