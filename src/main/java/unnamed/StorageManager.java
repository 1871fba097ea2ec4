/*
 * Sets up shared storage state for the app. init must run before the other prefs methods: it
 * stores the default SharedPreferences in a static field used by registerPrefListener,
 * unregisterPrefListener, getPrefInt and putPrefInt, which throw NullPointerException before that.
 * init also fills StoragePaths with directories and UI strings and creates the directories if
 * missing. The "music" accessors instead open a separate private preferences file on each call and
 * do not depend on init.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.valsavio.voicechanger.R;

import java.io.File;
import java.io.IOException;

public class StorageManager {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // getExternalCacheDir returns null when shared storage is unavailable, so the fallback
        // builds Android/data/<package> under the external storage root.
        StoragePaths.cacheDir = context.getExternalCacheDir();
        if (StoragePaths.cacheDir == null) {
            StoragePaths.cacheDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName());
        }

        // rootDir is the external storage root itself, so the subdirectories below sit directly
        // under it.
        StoragePaths.rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
        StoragePaths.convertedDir = new File(StoragePaths.rootDir, "converted");
        StoragePaths.joinedDir = new File(StoragePaths.rootDir, "joined");
        StoragePaths.recordingsDir = new File(StoragePaths.rootDir, "recordings");
        // File resolves the child against the parent even with its leading slash, giving
        // rootDir/sample_voicechanger.
        StoragePaths.appDir = new File(StoragePaths.rootDir, "/sample_voicechanger");

        // Strings are copied into static fields so code without a Context can read them; they keep
        // the locale in effect when init ran.
        StoragePaths.label = context.getString(R.string.speak);
        StoragePaths.message = context.getString(R.string.speak_match);
        StoragePaths.caption = context.getString(R.string.record);
        StoragePaths.heading = context.getString(R.string.edit_voice);
        StoragePaths.hint = context.getString(R.string.touch_to_record);

        // Each directory is created only when missing; mkdirs also creates any missing parents.
        if (!StoragePaths.rootDir.exists()) {
            StoragePaths.rootDir.mkdirs();
        }
        if (!StoragePaths.convertedDir.exists()) {
            StoragePaths.convertedDir.mkdirs();
        }
        if (!StoragePaths.joinedDir.exists()) {
            StoragePaths.joinedDir.mkdirs();
        }
        if (!StoragePaths.recordingsDir.exists()) {
            StoragePaths.recordingsDir.mkdirs();
        }
        if (!StoragePaths.appDir.exists()) {
            StoragePaths.appDir.mkdirs();
        }

        // Only a failure to create cacheDir stops init early, and then no .nomedia file is
        // written.
        if (!StoragePaths.cacheDir.exists()){
            if(!StoragePaths.cacheDir.mkdirs()){
                return;
            }
        }
        createNoMediaFile(StoragePaths.cacheDir);
    }

    // A ".nomedia" file keeps the media scanner from indexing the folder
    private static void createNoMediaFile(File cacheDir) {
        File noMediaFile = new File(cacheDir, ".nomedia");
        if (!noMediaFile.exists()) {
            // An IOException is printed and ignored, so init finishes either way.
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Listens on the default preferences set up in init; unregister with the same listener
     * instance.
     */
    public static void registerPrefListener (SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefListener (SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Reads from the private "music" file; a missing key yields 0.
     */
    public static int getMusicInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("music", Context.MODE_PRIVATE);
        return prefs.getInt(key, 0);
    }

    public static int getMusicIntWithDefault(Context context, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("music", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public static int getPrefInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    /**
     * apply writes to disk in the background, but the new value is readable at once.
     */
    public static void putPrefInt(String key, int valueInt){
        prefs.edit().putInt(key, valueInt).apply();
    }

    public static boolean getMusicBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("music", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Writes to the same "music" file that getMusicBoolean reads.
     */
    public static void putMusicBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("music", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * All fields are null until init runs; after init cacheDir is never null.
     */
    public static class StoragePaths{
        public static File convertedDir;
        public static File joinedDir;
        public static File cacheDir;
        public static File rootDir;
        public static File recordingsDir;
        public static File appDir;
        public static String label;
        public static String message;
        public static String caption;
        public static String heading;
        public static String hint;
    }
}
