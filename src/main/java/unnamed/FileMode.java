package unnamed;

/**
 * Information about a file.
 */
public final class FileMode
{
    /** Size of the file. */
    public Long size = null;

    /** User ID. */
    public Integer uid = null;

    /** Group ID. */
    public Integer gid = null;

    /** Mode of the file. */
    public Integer mode = null;

    /** Last modification time. */
    public Integer mtime = null;

    /** Last access time. */
    public Integer atime = null;

    /**
     * Tests single mode bits; mode null always yields false.
     */
    private boolean isDirectory()      { return mode == null ? false : (mode & 0x4000) != 0; }
    private boolean isRegularFile()    { return mode == null ? false : (mode & 0x8000) != 0; }
    /**
     * 0xa000 shares bit 0x8000 with the regular-file mask, so any regular file also tests true
     * here.
     */
    private boolean isSymbolicLink()   { return mode == null ? false : (mode & 0xa000) != 0; }

    /**
     * Low 16 mode bits in octal, left-padded with zeros to seven digits; null mode gives null.
     */
    private String toOctalString()
    {
        if (mode == null)
            return null;
        String modeStr = Integer.toString(mode & 0xffff, 8);
        StringBuffer sb = new StringBuffer();
        for (int i = 7 - modeStr.length(); i > 0; i--)
            sb.append('0');
        sb.append(modeStr);
        return sb.toString();
    } //toOctalString
}
