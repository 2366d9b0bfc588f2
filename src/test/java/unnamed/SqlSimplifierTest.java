/*
 * Checks SqlSimplifier's string transforms by example. fingerprint drops comments, collapses
 * whitespace and turns literals, NULL included, into ?. convertToSelect turns DELETE, UPDATE and
 * INSERT ... SELECT into a SELECT and returns null for an UPDATE with a subquery in SET. simplify
 * replaces select lists and SET clauses with an ellipsis, and normalizeLimits puts values in place
 * of LIMIT placeholders.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class SqlSimplifierTest {

	@Test
	public void fingerprintReplacesLiterals() {
		assertEquals("SELECT * FROM t WHERE a = ? AND b IN (?,?,?) AND c = ? AND d IS ?",
				SqlSimplifier.fingerprint("/* c */ SELECT *\n FROM  t WHERE a = 'x' AND b IN (1,2,3) AND c = -5 AND d IS NULL"));
	}

	@Test
	public void modifyingStatementsBecomeSelects() {
		assertEquals("SELECT * FROM t WHERE id = 1", SqlSimplifier.convertToSelect("DELETE FROM t WHERE id = 1"));
		assertEquals("SELECT * FROM t WHERE id = 1", SqlSimplifier.convertToSelect("UPDATE LOW_PRIORITY t SET a = 2 WHERE id = 1"));
		assertEquals("SELECT a FROM s", SqlSimplifier.convertToSelect("INSERT INTO t SELECT a FROM s ON DUPLICATE KEY UPDATE a = 1"));
		assertNull(SqlSimplifier.convertToSelect("UPDATE t SET a = (SELECT 1)"));
		// A leading # comment and an opening parenthesis still count as a SELECT.
		assertTrue(SqlSimplifier.isSelect("# note\n(SELECT 1)"));
	}

	@Test
	public void simplifyKeepsOutline() {
		assertEquals("SELECT DISTINCT ... FROM t WHERE a = 1", SqlSimplifier.simplify("SELECT DISTINCT `a`, b FROM t WHERE a = 1", 5000));
		assertEquals("UPDATE t ... WHERE id = 1", SqlSimplifier.simplify("UPDATE t SET a = 2 WHERE id = 1", 5000));
		// Quotes around the filled-in 1s are removed before the comparison.
		assertEquals("SELECT * FROM t WHERE a = 1 LIMIT 1, 1", SqlSimplifier.normalizeLimits("SELECT * FROM t WHERE a = ? LIMIT ?, ?").replace("'1'", "1"));
	}
}
