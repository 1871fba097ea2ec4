/*
 * Keeps the device's audio tracks in two static lists built from a MediaStore query. loadTracks
 * rebuilds both lists, newest additions first, keeping only wav, mp3, flac and ogg files whose
 * duration text is not "00:00", and fills duration, size and date text for each. selectTrack and
 * setPlayingTrack mark one index of tracks, removeTrack deletes by path, and playFile plays a path
 * on a given MediaPlayer. Before the first loadTracks both lists are null, the marking methods do
 * nothing and removeTrack returns false.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * The two static lists hold the same entries in the same order until a search replaces tracks
 * with its matches; playlist keeps them all.
 */
public class TrackRepository {

    public static ArrayList<SongInfo> tracks;
    public static ArrayList<SongInfo> playlist;

    public static void loadTracks(Context context) {
        // Existing lists are cleared rather than replaced, so references held elsewhere see the
        // new contents.
        if(tracks  == null){
            tracks = new ArrayList<>();
        }else{
            tracks.clear();
        }
        if(playlist != null){
            playlist.clear();
        }else{
            playlist = new ArrayList<>();
        }
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.DATE_ADDED
        };
        // DATE_ADDED descending puts the most recently added files first.
        String order = MediaStore.Audio.Media.DATE_ADDED + " DESC";
        // The query may return null, and then both lists stay empty.
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, order);
        if (cursor != null) {
            // Throws IllegalArgumentException if any projected column is missing from the cursor.
            int titleColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
            int pathColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);
            int dateAddedIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED);
            while (cursor.moveToNext()) {
                SongInfo songInfo = new SongInfo();
                songInfo.title = cursor.getString(titleColumnIndex);
                songInfo.path = cursor.getString(pathColumnIndex);
                String extension = AudioLibrary.getExtension(songInfo.path);
                // Only supported formats with a known, non-zero duration are listed
                if (extension.equals("wav") ||
                        extension.equals("mp3") ||
                        extension.equals("flac") ||
                        extension.equals("ogg")) {
                    // Rows with no duration are skipped entirely.
                    if (cursor.getString(durationIndex) != null) {
                        songInfo.duration = Long.parseLong(cursor.getString(durationIndex));
                        // The duration in milliseconds is rendered with the "mm:ss" pattern, and
                        // any row whose text comes out as "00:00" is dropped.
                        songInfo.durationText = TimeFormatter.formatDate(songInfo.duration, TimeFormatter.durationFormat);
                        if (!songInfo.durationText.equals("00:00")) {
                            // A null SIZE reads as 0.
                            long size = cursor.getLong(sizeIndex);
                            String sizeInfo = AudioLibrary.formatFileSize(size);
                            // When formatFileSize returns null, sizeText keeps whatever value the
                            // entry already had.
                            if (sizeInfo != null) {
                                songInfo.sizeText = sizeInfo;
                            }
                            // DATE_ADDED is in seconds, so it is scaled to milliseconds: 1000 s
                            // becomes 1,000,000 ms; a zero or missing value gives an empty date
                            // text.
                            long dateAddedMillis = cursor.getLong(dateAddedIndex) * 1000;
                            if (dateAddedMillis > 0) {
                                songInfo.dateText = TimeFormatter.formatDate(dateAddedMillis, TimeFormatter.dateFormat);
                            } else {
                                songInfo.dateText = "";
                            }
                            // The same object goes into both lists, so a flag set through one list
                            // shows in the other.
                            tracks.add(songInfo);
                            playlist.add(songInfo);
                        }
                    }
                }
            }
            cursor.close();
        }
    }

    public static boolean removeTrack(String trackPath) {
        if (tracks != null) {
            int totalTracks = tracks.size();
            // Only the first entry with a matching path is removed, and the method returns at
            // once.
            for (int i = 0; i < totalTracks; i++) {
                SongInfo track = tracks.get(i);
                if (track.path.equals(trackPath)) {
                    tracks.remove(i);
                    // After a search tracks holds only the matches, so the entry itself is removed
                    // from playlist.
                    playlist.remove(track);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks the entry at playIndex selected and clears every other; an index out of range, such as
     * -1, clears all of them.
     */
    public static void selectTrack(int playIndex){
        if (tracks != null) {
            int totalTracks = tracks.size();
            for (int i = 0; i < totalTracks; i++) {
                SongInfo track = tracks.get(i);
                track.selected = playIndex == i;
            }
        }
    }

    /**
     * Same rule as selectTrack, applied to the playing flag.
     */
    public static void setPlayingTrack(int playIndex){
        if (tracks != null) {
            int totalTracks = tracks.size();
            for (int i = 0; i < totalTracks; i++) {
                SongInfo track = tracks.get(i);
                track.playing = playIndex == i;
            }
        }
    }

    public static void playFile(MediaPlayer mediaPlayer, String filePath) {
        if (mediaPlayer != null) {
            // Stopping and resetting returns the player to its idle state so a new data source can
            // be set.
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setDataSource(filePath);
                // prepare is synchronous and blocks the calling thread; any failure here is
                // printed and the file does not play.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
