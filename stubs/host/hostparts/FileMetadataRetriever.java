/*
 * Host part (not app code): Robolectric's MediaMetadataRetriever, answering the duration key from the real
 * file (MediaDurations) when no metadata was registered for the source. Registered in robolectric.properties.
 */
package hostparts;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

@Implements(MediaMetadataRetriever.class)
public class FileMetadataRetriever extends ShadowMediaMetadataRetriever {

    private File file;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        file = MediaDurations.fileOf(path);
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected void setDataSource(String uri, Map<String, String> headers) {
        file = MediaDurations.fileOf(uri);
        super.setDataSource(uri, headers);
    }

    @Implementation
    @Override
    protected void setDataSource(Context context, Uri uri) {
        file = MediaDurations.fileOf(uri.toString());
        super.setDataSource(context, uri);
    }

    @Implementation
    @Override
    protected String extractMetadata(int keyCode) {
        String value = super.extractMetadata(keyCode);
        if (value == null && keyCode == MediaMetadataRetriever.METADATA_KEY_DURATION) {
            long ms = MediaDurations.durationMs(file);
            value = ms < 0 ? null : String.valueOf(ms);
        }
        return value;
    }
}
