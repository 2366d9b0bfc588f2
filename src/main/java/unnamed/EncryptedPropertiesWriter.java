/*
 * Saves an EntityStore's properties in encrypted form. The properties are serialized with an empty
 * comment, encrypted with the store's cipher, preceded by two header bytes, and written at file
 * position zero.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

final class EncryptedPropertiesWriter
        extends FileChannelTask {

    private EntityStore
            store;

    EncryptedPropertiesWriter( EntityStore store, File file ) {
        super( file );
        this.store = store;
    }

    @Override
    public final void process( FileChannel channel ) throws IOException {

        ByteArrayOutputStream propertiesStream, byteStream;

        // properties writing - encrypted
        propertiesStream = new ByteArrayOutputStream();
        store.properties.store( propertiesStream, "" );
        // two format header bytes precede the encrypted data
        ( byteStream = new ByteArrayOutputStream() ).write( 0 );
        byteStream.write( 1 );
        byteStream.write( store.cipher.encrypt( propertiesStream.toByteArray() ) );

        // Truncating first removes leftover bytes when the new content is shorter than the old
        // file.
        channel.truncate( 0 );
        channel.write( ByteBuffer.wrap( byteStream.toByteArray() ), 0 );

    }

}
