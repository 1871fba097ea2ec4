/*
 * Keeps an in-memory list of the recordings stored under AppConstants.appFolder. The list is read
 * from the media store and split into day sections by inserting a header entry before the first
 * recording of each day. loadSongs fills the shared static lists, and addSongFile, rebuildSections
 * and removeDateIfEmpty edit them in place. selectSong, markPlaying and countHeadersBefore index
 * into the same mixed list of headers and recordings. Other helpers register, rename or delete
 * files both on disk and in the media store, read durations, format sizes and names, and start
 * playback.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AudioLibrary {
    /**
     * Flat list of header and recording entries. It is null until loadSongs runs, so every reader
     * checks for null first. Indexes passed to selectSong and markPlaying count headers too.
     */
    public static List<TitledToggle> songs = null;
    /**
     * Day labels that received a header during loadSongs; removeScannedDate prunes it.
     */
    public static ArrayList<String> scannedDates = null;
    /**
     * Day labels seen by the latest rebuildSections pass, rebuilt from scratch on each pass.
     */
    public static ArrayList<String> headerDates = null;

    //get all recordings in the app folder, grouped by date
    public static void loadSongs(Context app) {

        // Both lists are replaced rather than cleared, so references taken before a reload keep
        // the old contents.
        songs = new ArrayList<>();
        scannedDates = new ArrayList<>();

        //query external audio
        ContentResolver musicResolver = app.getContentResolver();
        Uri musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Only rows whose file path begins with the app folder match the LIKE pattern. Newest come
        // first, so each day's header lands ahead of that day's recordings and days appear in
        // descending order.
        Cursor musicCursor = musicResolver.query(musicUri, new String[]{
                        MediaStore.Audio.Media.TITLE,
                        MediaStore.Audio.Media.DATA,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.SIZE,
                        MediaStore.Audio.Media.DATE_ADDED
                }, MediaStore.Audio.Media.DATA + " like ?", new String[]{AppConstants.appFolder + "%"},
                MediaStore.Audio.Media.DATE_ADDED + " DESC");

        //iterate over results if valid, retrieve recording data and add to list
        if (musicCursor != null) {
            int titleColumn = musicCursor.getColumnIndexOrThrow
                    (MediaStore.Audio.Media.TITLE);
            int pathColumn = musicCursor.getColumnIndexOrThrow
                    (MediaStore.Audio.Media.DATA);
            int durationColumn = musicCursor.getColumnIndexOrThrow(MediaStore.Audio.Media
                    .DURATION);
            int sizeColumn = musicCursor.getColumnIndexOrThrow
                    (MediaStore.Audio.Media.SIZE);
            int dateColumn = musicCursor.getColumnIndexOrThrow
                    (MediaStore.Audio.Media.DATE_ADDED);

            //add songs to list
            //add date and time separators to list
            while (musicCursor.moveToNext()) {
                TitledToggle toggle = new TitledToggle();

                toggle.title = musicCursor.getString(titleColumn);
                toggle.path = musicCursor.getString(pathColumn);

                // Rows without a duration are skipped entirely: they get no entry and no header.
                if (musicCursor.getString(durationColumn) != null) {
                    toggle.duration = Long.parseLong(musicCursor.getString(durationColumn));
                    toggle.durationText = TimeFormatter.formatDate(toggle.duration, TimeFormatter.durationFormat);

                    String size = formatFileSize(musicCursor.getLong(sizeColumn));
                    if (size != null) {
                        toggle.sizeText = size;
                    }
                    long dateAdded = musicCursor.getLong(dateColumn);
                    if (dateAdded > 0) {
                        // DATE_ADDED is stored in seconds; multiplying by 1000 gives the
                        // milliseconds the formatter takes.
                        toggle.dateText = TimeFormatter.formatDate(dateAdded * 1000, TimeFormatter.dateFormat);
                    } else {
                        toggle.dateText = "";
                    }

                    toggle.dayLabel = TimeFormatter.formatDate(dateAdded * 1000, "EEE, MMM dd, yyyy");

                    // The first recording of a new day gets a header that copies its fields, added
                    // just before it. For example, rows dated Mon, Mon, Sun give [H Mon, Mon, Mon,
                    // H Sun, Sun].
                    if (!scannedDates.contains(toggle.dayLabel)) {
                        scannedDates.add(toggle.dayLabel);

                        TitledToggle header = new TitledToggle();
                        header.isHeader = true;
                        header.dayLabel = toggle.dayLabel;
                        header.title = toggle.title;
                        header.path = toggle.path;
                        header.duration = toggle.duration;
                        header.durationText = toggle.durationText;
                        header.sizeText = toggle.sizeText;
                        header.dateText = toggle.dateText;
                        songs.add(header);
                    }

                    songs.add(toggle);
                }
            }
            musicCursor.close();
        }
    }

    /**
     * True only when a non-header entry carries the label; a header alone does not count. Every
     * entry needs a non-null dayLabel, which loadSongs and addSongFile always set.
     */
    public static boolean hasSongOnDate(String date) {
        if (songs != null) {
            for (int i = 0, size = songs.size(); i < size; i++) {
                TitledToggle toggle = songs.get(i);
                if (toggle.dayLabel.equals(date)){
                    if (!toggle.isHeader) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Scales by powers of 1024, taking digitGroups as the integer part of log base 1024 of size.
     * For example, 1536 gives 1.058, so group 1 and 1536/1024 = "1.5 kB"; 1000 gives 0.997, so
     * group 0 and "1,000 B". Zero or negative sizes return "0" with no unit.
     */
    public static String formatFileSize(long size) {
        String hrSize;

        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        DecimalFormat dec = new DecimalFormat("#,##0.#");
        hrSize = dec.format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];

        return hrSize;
    }

    /**
     * Returns false with nothing changed when the file is missing or has no positive duration.
     * Otherwise it puts a new entry at the front of songs (if loaded) and rebuilds headers so a
     * new day gets its own. It then adds a media store row unless one with the same path exists.
     */
    public static boolean addSongFile(Context ctx, String path) {
        File f = new File(path);
        if (!f.exists()) {
            return  false;
        }

        long duration = readDuration(ctx, path);
        if (duration <= 0) {
            return  false;
        }

        String name = f.getName();
        // current is in milliseconds. It is used for dayLabel and, in seconds as the media store
        // keeps them, for the DATE_ADDED and DATE_MODIFIED values written below.
        long current = System.currentTimeMillis();

        TitledToggle toggle = new TitledToggle();
        toggle.duration = duration;
        toggle.title = name;
        toggle.path = path;
        toggle.durationText = TimeFormatter.formatDate(duration, TimeFormatter.durationFormat);
        toggle.dateText = TimeFormatter.formatDate(System.currentTimeMillis(), TimeFormatter.dateFormat);
        toggle.addedTime = System.currentTimeMillis();

        String size = formatFileSize(f.length());
        if (size != null) {
            toggle.sizeText = size;
        }
        toggle.dayLabel = TimeFormatter.formatDate(current, "EEE, MMM dd, yyyy");

        if (songs != null) {
            songs.add(0, toggle);
        }

        // Needed because the entry went in at index 0, ahead of any existing header. Rebuilding
        // drops every header and re-creates them in list order.
        rebuildSections();

        // Register the file in the media store
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DURATION, duration);
        values.put(MediaStore.MediaColumns.TITLE, name);
        values.put(MediaStore.Audio.Media.DATE_ADDED ,current / 1000);
        values.put(MediaStore.Audio.Media.DATE_MODIFIED, current / 1000);
        values.put(MediaStore.Audio.Media.SIZE, f.length());
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.MediaColumns.ARTIST, "/green_voicechanger");
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
        ContentResolver cr = ctx.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{path}, null);
        // A row with this path already exists, so the values built above are never written.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            // No need to insert it as it is already inserted
        } else {
            // Need to insert it in the database
            Uri uri = cr.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            ctx.sendBroadcast(mediaScanIntent);
            if (cursor != null) {
                cursor.close();
            }
        }

        return true;
    }

    /**
     * Reads the duration metadata in milliseconds and returns 0 when the file has none. The plain
     * path is parsed as a URI; exceptions from setDataSource or parseLong reach the caller.
     */
    public static long readDuration(Context ctx, String path) {
        long duration = 0;
            Uri uri = Uri.parse(path);
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(ctx, uri);
            String dur = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                // A failed release is only logged, so the duration already read is still returned.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (dur != null) {
                duration = Long.parseLong(dur);
            } else {
                duration = 0;
            }

        return duration;
    }

    /**
     * Removes the media store row for the absolute path first, then the file. Returns true
     * whenever the file is gone afterwards, including when it never existed.
     */
    public static boolean deleteSongFile(Context ctx, File file) {
        String where = MediaStore.MediaColumns.DATA + "=?";
        String[] selectionArgs = new String[] { file.getAbsolutePath() };
        final ContentResolver contentResolver = ctx.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");

        contentResolver.delete(filesUri, where, selectionArgs);

        if (file.exists()) {
            file.delete();
        }

        if (file.exists()) {
            return false;
        } else {
            return  true;
        }
    }

    /**
     * Points the media store row at appFolder/newName and renames the file to that path, so
     * newName is the full file name including extension. The file ends up in appFolder whatever
     * folder it was in; the toggle's fields stay unchanged.
     */
    public static void renameSong(Context ctx, String newName, TitledToggle toggle) {
        ContentResolver cr = ctx.getContentResolver();
        Cursor cursor = cr.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{toggle.path}, null);
        // Only an existing row is updated; a file without one is still renamed below.
        if (cursor != null && cursor.getCount() > 0) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Audio.Media.TITLE, newName);
            values.put(MediaStore.Audio.Media.DATA, AppConstants.appFolder + "/" + newName);
            cr.update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values, MediaStore.MediaColumns.DATA + " = ?", new String[]{toggle.path});
        }
        if (cursor != null) {
            cursor.close();
        }

        File _from = new File(toggle.path);
        if (_from.exists()) {
            File _to = new File(AppConstants.appFolder + File.separator + newName);
            _from.renameTo(_to);
        }
    }

    ///Remove the extension from a file name
    public static String stripExtension(String name) {

        // Uses the last dot, so "a.b.mp3" becomes "a.b". The dot > 0 test keeps names like
        // ".hidden", and names without a dot, whole.
        int dot = name.lastIndexOf(".");

        String base = name;
        if (dot > 0) {
            base = name.substring(0, dot);
        }
        return base;
    }

    /**
     * Returns the text after the last dot, e.g. "clip.mp3" gives "mp3". With no dot, lastIndexOf
     * is -1, so the whole name comes back; an empty name gives an empty string.
     */
    public static String getExtension(String name) {
        String ext = "";
        int len = name.length();
        if (len > 0) {
            int i = name.lastIndexOf(".");
            ext = name.substring(i+1);
        }

        return ext;
    }

    /**
     * Flags only the entry at position (headers counted) and clears all others; a position out of
     * range clears every entry.
     */
    public static void selectSong(int position) {

        //loop and set selected state for buttons, based on which has been clicked
        if (songs != null) {
            for (int i = 0, size = songs.size(); i < size; i++) {
                TitledToggle toggle = songs.get(i);
                if (position == i) {
                    toggle.selected = true;

                } else {
                    toggle.selected = false;
                }
            }
        }
    }

    /**
     * Stops and resets a reused player back to idle before loading the new path, then prepares
     * synchronously and starts. A failure is logged and leaves the player unstarted; a null player
     * does nothing.
     */
    public static void startPlayback(MediaPlayer player, String path) {

        if (player != null) {
            player.stop();
            player.reset();
        }

        //start playing
        if (player != null) {
            try {
                player.setDataSource(path);
                player.prepare();
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }

    }

    /**
     * Same scheme as selectSong, applied to the playing flag.
     */
    public static void markPlaying(int position) {
        //mark playing for adapter
        if (songs != null) {
            for (int i = 0, size = songs.size(); i < size; i++) {
                TitledToggle toggle = songs.get(i);
                if (position == i) {
                    toggle.playing = true;

                } else {
                    toggle.playing = false;
                }
            }
        }
    }

    /**
     * Counts recordings with the label. When none remain, it removes every header for that label
     * from songs and drops the label from scannedDates; headerDates is left as is.
     */
    public static void removeDateIfEmpty(String date) {
        int numOfSongs = 0;
        if (songs != null) {
            for (int i = 0, size = songs.size(); i < size; i++) {
                TitledToggle toggle = songs.get(i);
                if (!toggle.isHeader) {
                    if (toggle.dayLabel.equals(date)) {
                        numOfSongs++;
                    }
                }
            }
        }

        if (numOfSongs == 0) {
            if (songs != null) {
                for (int i = 0, size = songs.size(); i < size; i++) {
                    TitledToggle toggle = songs.get(i);
                    if (toggle.isHeader) {

                        if (toggle.dayLabel.equals(date)) {
                            songs.remove(i);
                            // Setting i to -1 restarts the scan at index 0 after the loop's
                            // increment, with size refreshed to the shorter list.
                            i = -1;
                            size = songs.size();
                        }
                    }
                }
            }
            removeScannedDate(date);
        }
    }

    /**
     * Removes every header, then walks the remaining entries and inserts a header before the first
     * entry of each label not yet in headerDates. For example, [a Mon, b Mon, c Sun] becomes [H
     * Mon, a, b, H Sun, c]. A label whose entries are not adjacent gets a header only at its first
     * run.
     */
    public static void rebuildSections() {
        if (songs != null) {
            if (headerDates == null) {
                headerDates = new ArrayList<>();
            } else {
                headerDates.clear();
            }
            int size = songs.size();
            AppLog.debug("SECTIONNNNNNNNNNN " + size);
            for (int i = 0; i < size; i++) {
                TitledToggle toggle = songs.get(i);
                if (toggle.isHeader) {
                    // remove, and step back so the entry shifted into i is checked too
                    songs.remove(i);
                    size--;
                    i--;
                }
            }

            for (int i = 0; i < size; i++) {
                TitledToggle toggle = songs.get(i);
                if (!headerDates.contains(toggle.dayLabel)) {
                    headerDates.add(toggle.dayLabel);
                    TitledToggle header = new TitledToggle();
                    header.isHeader = true;
                    header.dayLabel = toggle.dayLabel;
                    header.title = toggle.title;
                    header.path = toggle.path;
                    header.duration = toggle.duration;
                    header.durationText = toggle.durationText;
                    header.sizeText = toggle.sizeText;
                    header.dateText = toggle.dateText;
                    // Inserting at i shifts the recording to i+1. Its label is now in headerDates,
                    // so the next pass skips it, and size grows to keep the bound right.
                    songs.add(i, header);
                    size++;
                }
            }
        }
    }

    /**
     * Counts headers in songs[0, index), e.g. [H, a, b, H, c] with index 4 gives 2. index must not
     * exceed songs.size().
     */
    public static int countHeadersBefore(int index) {
        int count = 0;
        if (songs != null) {
            for (int i = 0; i < index; i++) {
                TitledToggle toggle = songs.get(i);
                if (toggle.isHeader) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Removes every copy of date; stepping i back rechecks the entry shifted into the freed slot.
     */
    public static void removeScannedDate(String date) {
        if (scannedDates != null) {
            for (int i = 0, size = scannedDates.size(); i < size; i++) {
                String header = scannedDates.get(i);
                if (header.equals(date)) {
                    scannedDates.remove(i);
                    i -= 1;
                    size = scannedDates.size();
                }
            }
        }
    }
}
