package unnamed;

/**
 * A file entry with its source, name, type, size and path.
 */
public final class FileEntry {
    
    public String type;

    public int size;

    public String source;

    public String name;

    public String path;

    /**
     * Creates a new FileEntry
     */
    public FileEntry(String source, String name, String type, int size, String path) {
        this.source = source;
        this.name = name;
        this.type = type;
        this.size = size;
        this.path = path;
    }

    public final String getPath() {
        return path;
    }

    /**
     * Get type of object
     * @return type of object
     */
    public final String getType() {
        return type;
    }
    
    /**
     * Get size of file entry
     * @return size of file entry
     */
    public final int getSize() {
        return size;
    }

    /**
     * Get the file name
     * @return File name
     */
    public final String getName() {
        return name;
    }

    /**
     * Get the source
     * @return Source
     */
    public final String getSource() {
        return source;
    }

    private void setSource(String source) {
        this.source = source;
    }

    /**
     * Gets the file name and size in the string representation
     */
    @Override
    public final String toString() {
        // For example, name "a.txt" with size 120 prints as "a.txt (120 bytes)".
        return name + " (" + size + " bytes)";
    }

    /**
     * Hash code based on the file name
     */
    @Override
    public final int hashCode() {
        // Only the name feeds the hash, matching equals, so entries with equal names but different
        // size, type or path share a hash.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * Equality based on the file name
     */
    @Override
    public final boolean equals(Object obj) {
        // Two entries are equal when their names match, both null counting as a match; source,
        // type, size and path are ignored, so a set keeps one entry per name.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Comparing exact classes rather than instanceof keeps the check symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        FileEntry other = (FileEntry) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }
}
