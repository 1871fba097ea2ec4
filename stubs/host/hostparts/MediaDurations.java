/*
 * Host part (not app code): durations as the device's media framework gives them, computed from the real
 * file: the frames of an MP3 (after an ID3v2 tag), the data chunk and byte rate of a WAV. Serves
 * Robolectric's MediaPlayer (its media-info provider) and MediaMetadataRetriever (FileMetadataRetriever).
 * A source that is no such file gets no media info, so the player refuses it as a device would.
 */
package hostparts;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class MediaDurations {

    private static final int[][] MP3_BITRATES = { // kbit/s by [MPEG-1 ? 0 : 1][index], layer III
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};
    private static final int[] MP3_RATES = {44100, 48000, 32000, 0};

    private MediaDurations() {
    }

    /** Robolectric's media-info provider: the real duration of the source's file, or null. */
    public static ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        long ms = durationMs(fileOf(source));
        return ms < 0 ? null : new ShadowMediaPlayer.MediaInfo((int) ms, 0);
    }

    /** The file behind a data source: a path, a file:// URI or a media-store content URI. */
    public static File fileOf(DataSource source) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            return fileOf((String) f.get(source));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static File fileOf(String source) {
        if (source == null) {
            return null;
        }
        if (source.startsWith("file://")) {
            return new File(Uri.parse(source).getPath());
        }
        if (source.startsWith("content://media/")) {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(source),
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                return c != null && c.moveToFirst() ? new File(c.getString(0)) : null;
            }
        }
        return new File(source);
    }

    /** Duration in ms of an MP3 or WAV file, or -1 when the file is neither or can't be read. */
    public static long durationMs(File file) {
        if (file == null || !file.isFile()) {
            return -1;
        }
        try {
            byte[] data = Files.readAllBytes(file.toPath());
            if (data.length >= 12 && new String(data, 0, 4, "US-ASCII").equals("RIFF")
                    && new String(data, 8, 4, "US-ASCII").equals("WAVE")) {
                return wavMs(data);
            }
            return mp3Ms(data);
        } catch (IOException e) {
            return -1;
        }
    }

    private static long wavMs(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int pos = 12;
        long byteRate = 0;
        while (pos + 8 <= data.length) {
            String id = new String(data, pos, 4, java.nio.charset.StandardCharsets.US_ASCII);
            long size = b.getInt(pos + 4) & 0xffffffffL;
            if (id.equals("fmt ")) {
                byteRate = b.getInt(pos + 16) & 0xffffffffL;
            } else if (id.equals("data") && byteRate > 0) {
                long available = Math.min(size, data.length - pos - 8);
                return available * 1000 / byteRate;
            }
            pos += 8 + size + (size & 1);
        }
        return -1;
    }

    private static long mp3Ms(byte[] data) {
        int pos = 0;
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        double seconds = 0;
        int frames = 0;
        while (pos + 4 <= data.length) {
            int h = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
            int version = (h >> 19) & 3;      // 3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5
            int layer = (h >> 17) & 3;        // 1 = layer III
            int bitrate = (h >> 12) & 15;
            int rateIndex = (h >> 10) & 3;
            if ((h & 0xffe00000) != 0xffe00000 || version == 1 || layer != 1 || bitrate == 0 || bitrate == 15
                    || rateIndex == 3) {
                if (frames > 0) {
                    break;
                }
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            int rate = MP3_RATES[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
            int samples = mpeg1 ? 1152 : 576;
            int length = samples / 8 * MP3_BITRATES[mpeg1 ? 0 : 1][bitrate] * 1000 / rate + ((h >> 9) & 1);
            seconds += (double) samples / rate;
            frames++;
            pos += length;
        }
        return frames == 0 ? -1 : Math.round(seconds * 1000);
    }
}
