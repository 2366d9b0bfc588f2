/*
 * Reads a whole file through the channel task and loads it as Java properties into the store. When
 * the file starts with a two-byte marker, the store's cipher decrypts it first.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

final class ConfigFileLoader extends FileChannelTask {

    private EntityStore store;

    ConfigFileLoader(final EntityStore store, final File file) {
        super(file);
        this.store = store;
    }

    @Override
    public void process(final FileChannel fileChannel) throws IOException {
        // The buffer is sized from the channel size cast to int, so the file must fit in one
        // array; a single read starts at position 0.
        final byte[] bytes = new byte[(int) fileChannel.size()];
        fileChannel.read(ByteBuffer.wrap(bytes), 0L);
        byte[] data;
        // a leading 0x00 0x01 marks encoded content
        if ((bytes.length >= 2) && (bytes[0] == 0) && (bytes[1] == 1)) {
            // The two marker bytes are skipped, and only the bytes after them are decrypted.
            data = store.cipher
                    .decrypt(bytes, 2, bytes.length - 2);
        } else {
            data = bytes;
        }
        store.properties.load(new ByteArrayInputStream(data));
    }
}
