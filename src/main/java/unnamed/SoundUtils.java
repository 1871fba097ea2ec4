/*
 * Helpers for audio files: a fixed list of accepted extensions, a suffix check, and a lookup of a
 * file's id, artist, title, path and duration. The lookup asks the media store first. It falls
 * back to MediaPlayer when no row matches or reading the row fails.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import com.valsavio.voicechanger.MainApplication;
import com.valsavio.voicechanger.model.SoundDetail;

import java.io.File;

public class SoundUtils {

    private static final String[] PROJECTION = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
    };

    /**
     * Returns a new array on each call, holding the same suffixes isSupportedAudio checks.
     */
    public static String[] getSupportedExtensions() {
        return new String[]{
                ".mp3",
                ".wav",
                ".aac",
                ".m4a",
                ".3gpp",
                ".3gp",
                ".amr"
        };
    }

    public static boolean isSupportedAudio(String strURL) {
        // Lowercased first, so "CLIP.MP3" matches; only the suffix is checked.
        strURL = strURL.toLowerCase();
        return (
                strURL.endsWith(".mp3") ||
                        strURL.endsWith(".wav") ||
                        strURL.endsWith(".aac") ||
                        strURL.endsWith(".m4a") ||
                        strURL.endsWith(".3gpp") ||
                        strURL.endsWith(".3gp") ||
                        strURL.endsWith(".amr")
        );
    }

    public static SoundDetail findSoundDetail(String path) {
        Context appContext = MainApplication.appContext;
        ContentResolver musicResolver = appContext.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor musicCursor = musicResolver.query(musicUri, PROJECTION,
                MediaStore.Audio.Media.DATA + " like ?", new String[]{path},
                null);
        if (null != musicCursor) {
            try {
                // Only the first matching row is read. Errors are logged and the cursor is closed
                // in finally, after which the fallback below runs.
                if (musicCursor.getCount() >= 1 && musicCursor.moveToFirst()) {
                    // retrieve the info we need for the song
                    // get columns
                    int idColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media._ID);
                    int artistColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int titleColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
                    int dataColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                    int durationColumn = musicCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
                    // add song to list
                    return new SoundDetail(musicCursor.getInt(idColumn), musicCursor.getString(artistColumn), musicCursor.getString(titleColumn), musicCursor.getString(dataColumn), musicCursor.getLong(durationColumn));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                musicCursor.close();
            }
        }

        // In the fallback, duration comes from a created MediaPlayer, which is released right
        // after. The id is -1, the artist is "Unknown", and the title is the text between the last
        // slash and the last dot, e.g. "/x/clip.mp3" gives "clip". Returns null when no player can
        // be created.
        final Uri newUri = Uri.fromFile(new File(path));
        MediaPlayer mediaPlayer = MediaPlayer.create(appContext, newUri);

        if (null != mediaPlayer) {
            final long duration = mediaPlayer.getDuration();

            mediaPlayer.release();

            return new SoundDetail(-1, "Unknown", path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")), path, duration);
        }

        return null;
    }

    /**
     * Reads the SoundDetail parcelable stored under the extra_sound_detail key; data must not be
     * null.
     */
    public static SoundDetail getSoundDetailFromIntent(Intent data) {
        return data.getParcelableExtra("extra_sound_detail");
    }
}
