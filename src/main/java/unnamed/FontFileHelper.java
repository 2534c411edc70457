/*
 * Opens a content URI read-only and maps the whole file into a read-only buffer.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Maps a font file from a content provider into memory, or gives null.
 */
public final class FontFileHelper {
    public static MappedByteBuffer openBuffer(Context context, Uri uri) {
        // The descriptor and the stream are both closed when the block ends; a mapped buffer stays
        // valid after its channel closes.
        try (ParcelFileDescriptor fd = context.getContentResolver().openFileDescriptor(uri, "r");
             FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            FileChannel channel = in.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (Exception e) {
            // Any failure, a null descriptor included, gives null instead of an exception.
            return null;
        }
    }
}
