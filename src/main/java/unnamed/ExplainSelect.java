/*
 * Models one SELECT of EXPLAIN output: its id, its select type and the table rows that belong to
 * it. addRow links each row back to this select before storing it, and rowProduct multiplies the
 * rows' positive row estimates into a rough combined count. equals and hashCode use only the id
 * and the select type, so the contents of the rows list never affect identity.
 */
package unnamed;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An EXPLAIN SELECT row
 */
public final class ExplainSelect {
    private static String SIMPLE_TYPE = "SIMPLE";
    private static String PRIMARY_TYPE = "PRIMARY";
    private static String UNION_TYPE = "UNION";
    private static String DEPENDENT_UNION_TYPE = "DEPENDENT UNION";
    private static String UNION_RESULT_TYPE = "UNION RESULT";
    private static String SUBQUERY_TYPE = "SUBQUERY";
    private static String DEPENDENT_SUBQUERY_TYPE = "DEPENDENT SUBQUERY";
    private static String DERIVED_TYPE = "DERIVED";
    private static String UNCACHEABLE_SUBQUERY_TYPE = "UNCACHEABLE SUBQUERY";
    private static String UNCACHEABLE_UNION_TYPE = "UNCACHEABLE UNION";
    public int id;
    public String selectType;
    public List<ExplainRow> rows = new ArrayList<ExplainRow>();

    public ExplainSelect(int id, String selectType) {
        this.id = id;
        this.selectType = selectType;
    }

    public final int getId() {
        return this.id;
    }

    public final String getSelectType() {
        return this.selectType;
    }

    private int countRows() {
        return this.rows.size();
    }

    public final List getRows() {
        return this.rows;
    }

    public final void addRow(ExplainRow row) {
        // Sets the row's back-reference to this select. The row is not removed from any other
        // select that held it before.
        row.node = this;
        this.rows.add(row);
    }

    /**
     * Matches exactly the types UNION, SUBQUERY and DERIVED. DEPENDENT UNION, UNION RESULT, the
     * other types and a null type all return false.
     */
    public final boolean isDerivedOrUnion() {
        if ("UNION".equals(this.selectType) || "SUBQUERY".equals(this.selectType) || "DERIVED".equals(this.selectType)) {
            return true;
        }
        return false;
    }

    /**
     * Multiplies the estimate of every row whose rows value is above zero and skips the others, so
     * they don't zero the product. Example: estimates 10, 0 and 5 give 50. With no positive
     * estimate, including an empty list, it returns zero, not one. BigInteger keeps long chains of
     * multiplications from overflowing.
     */
    public final BigInteger rowProduct() {
        BigInteger product = BigInteger.ONE;
        boolean found = false;
        Iterator i = this.rows.iterator();
        while (i.hasNext()) {
            ExplainRow row;
            if ((row = (ExplainRow) i.next()).rows > 0) {
                product = product.multiply(BigInteger.valueOf(row.rows));
                found = true;
            }
        }
        if (found) {
            return product;
        }
        return BigInteger.ZERO;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier form over the same two fields that equals compares.
        int result = 31 + this.id;
        result = 31 * result + (this.selectType == null ? 0 : this.selectType.hashCode());
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (this.getClass() != obj.getClass()) {
            return false;
        }
        ExplainSelect other = (ExplainSelect) obj;
        if (this.id != other.id) {
            return false;
        }
        if (this.selectType == null) {
            if (other.selectType != null) {
                return false;
            }
        } else if (!this.selectType.equals(other.selectType)) {
            return false;
        }
        return true;
    }
}
