/*
 * Plain holder for one row's key, index, text and count, with no behavior.
 */
package unnamed;

public final class RowData
{
    String key;
    int index;
    public String text;
    public int count;
}
