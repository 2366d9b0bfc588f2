/*
 * Plain holder of a name, a description and a FileMode settings value, all in public mutable
 * fields.
 */
package unnamed;

public final class ProfileEntry {
    public String description;
    public FileMode settings;
    public String name;
}
