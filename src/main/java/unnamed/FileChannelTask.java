package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Base for operations performed on the channel of a file.
 */
public abstract class FileChannelTask
    {
    /** The target file. */
    public final File file;
    /**
     * This field is not set anywhere in this class.
     */
    private EntityStore lockHandle;

    /**
     * Creates a new FileChannelTask object.
     * 
     * @param file
     *            the target file.
     */
    public FileChannelTask(File file)
        {
        // The file is only stored here, and no channel is opened; process receives a channel that
        // the caller has already opened for this file.
        this.file = file;
        }

    /**
     * Performs the operation on the opened channel.
     * 
     * @param fc
     *            the opened FileChannel for the target file.
     * @throws IOException
     */
    public abstract void process(FileChannel fc) throws IOException;
    }
