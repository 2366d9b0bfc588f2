/*
 * Holds an exclusive lock on one file through a read-write file channel. lock creates the file and
 * its parent directories if needed, opens the channel and asks for a non-blocking lock; release
 * gives back the lock and then closes the channel. The lock and channel fields are shared state
 * guarded by the instance monitor, which is why both lock and release are synchronized.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * A locking mechanism holding an exclusive lock on a file.
 */
@TypeAnnotation
public final class FileLocker {
    private final File file;
    @Guarded("this") private FileLock lock = null;
    @Guarded("this") private FileChannel channel = null;

    public FileLocker(File file) {
        this.file = file;
    }
    
    private File getFileCopy() {
        return new File(this.file.getAbsolutePath());
    }

    /**
     * Tries to lock. Throws an exception if lock is not successful.
     */
    public final synchronized void lock() throws IOException {
        ensureFileExists(this.file);
        this.channel = new RandomAccessFile(this.file, "rw").getChannel();
        // tryLock returns null instead of waiting when another program holds an overlapping lock,
        // so the channel is closed before throwing.
        this.lock = this.channel.tryLock();
        if(this.lock == null)
        {
            this.channel.close();
            throw new IOException("Failed to get lock, got null");
        }
    }
    
    private static void ensureFileExists(File f) throws IOException {
        if(!f.exists()) {
            f.getParentFile().mkdirs();
            try {
                f.createNewFile();
            } catch (IOException e) {
               throw new RuntimeException(e);
            }
        }
        // Checked again because createNewFile reports a failed create by returning false rather
        // than throwing.
        if(!f.exists()) {
            throw new IOException("Failed creating file " + f.getAbsolutePath());
        }
    }

    private synchronized void release() throws IOException {
        // Each field is null-checked so release can run before any lock call.
        if(this.lock != null) {
            this.lock.release();
        }
        if(this.channel != null){
            this.channel.close();
        }
    }
}
