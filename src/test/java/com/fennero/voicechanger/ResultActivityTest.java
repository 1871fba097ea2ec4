/*
 * Exercises ResultActivity, which lists voice effects for one input file, plays an effect when a
 * row is tapped and saves an effect file from a row's save button. The tests open it with the
 * input path extra and drive rows and save buttons through the RecyclerView's bound holders. They
 * then advance the Host clock while the effect engine works on ResultActivity's static
 * effectThread. Progress is read from the ProgressDialog and list updates from a count of adapter
 * onChanged calls. Saved output is read from the files in AppConstants.appFolder, which setUp
 * empties. A decoded MP3's rises through zero are counted to check an effect's pitch and length.
 */
package com.fennero.voicechanger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valsavio.voicechanger.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import de.sciss.jump3r.Main;

import hostparts.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConstants;
import unnamed.ItemCatalog;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * The output folder; every save lands here, so the tests count its files.
     */
    private File folder;
    /**
     * The app's cache dir; input files go here, outside the output folder.
     */
    private File cache;
    private ResultActivity activity;
    /** The list's redraws: each tap's, and each answer of the engine (playback ended, save failed). */
    private int redraws;

    @Before
    public void setUp() {
        Host.install();
        Host.grantAll();
        // Emptied before each test so file counts start at zero; only the files directly inside
        // are deleted.
        folder = new File(AppConstants.appFolder);
        folder.mkdirs();
        for (File f : folder.listFiles()) {
            f.delete();
        }
        cache = RuntimeEnvironment.getApplication().getCacheDir();
    }

    @After
    public void tearDown() throws InterruptedException {
        // The screen is left first, then its static thread is joined for up to 20 s, so a running
        // effect does not reach into the next test.
        if (Host.top() instanceof ResultActivity) {
            Host.back();
        }
        if (ResultActivity.effectThread != null) {
            ResultActivity.effectThread.join(20000);
        }
    }

    private ResultActivity open(File input, boolean fromOpenFolderTab) {
        Intent intent = new Intent();
        intent.putExtra("key_path_file_change_voice", input.getAbsolutePath());
        intent.putExtra("from_open_folder_tab", fromOpenFolderTab);
        activity = Host.start(ResultActivity.class, intent);
        // Idle before the counter is reset, so redraws from the first layout are not counted.
        Host.idle();
        redraws = 0;
        ((RecyclerView) activity.findViewById(R.id.rvVoiceType)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() {
                    // Only full-list notifications reach onChanged; notifyItemChanged and other
                    // range calls go to other callbacks and are not counted.
                    @Override
                    public void onChanged() {
                        redraws++;
                    }
                });
        return activity;
    }

    private View row(int pos) {
        RecyclerView list = activity.findViewById(R.id.rvVoiceType);
        // Returns the item view of the holder bound at that position. A row that is not laid out
        // has no holder and throws a NullPointerException; the tests use rows 0 to 5.
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    private void tapRow(int pos) {
        row(pos).performClick();
        Host.idle();
    }

    private ProgressDialog tapSave(int pos) {
        // Clicks the save button inside the row, not the row itself, which would start playback
        // instead.
        row(pos).findViewById(R.id.btnSaveVoiceType).performClick();
        Host.idle();
        // The save must open a ProgressDialog at once; anything else fails the test.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        return (ProgressDialog) dialog;
    }

    private boolean marked(int pos) {
        // Marked means both the model item and the row view are selected.
        return ItemCatalog.items.get(pos).selected && row(pos).isSelected();
    }

    /** Decodes an MP3 with jump3r and counts the rises through zero per second of its 16-bit mono PCM. */
    private static double[] secondsAndFrequency(File mp3) throws Exception {
        File wav = File.createTempFile("decoded", ".wav");
        // jump3r decodes the MP3 into a WAV file, and exit code 0 means it succeeded.
        assertEquals(0, new Main().run(new String[]{"--decode", "--silent", mp3.getPath(), wav.getPath()}));
        byte[] bytes = Files.readAllBytes(wav.toPath());
        // Skips a 44-byte header and reads 16-bit little-endian samples, which assumes a plain
        // header and mono 44,100 Hz output.
        ByteBuffer pcm = ByteBuffer.wrap(bytes, 44, bytes.length - 44).order(ByteOrder.LITTLE_ENDIAN);
        int n = pcm.remaining() / 2;
        int rises = 0;
        short previous = 0;
        for (int i = 0; i < n; i++) {
            short s = pcm.getShort();
            // A rise is a step from a negative sample to zero or above, once per cycle of a tone.
            // previous starts at 0, so the first sample never counts.
            if (previous < 0 && s >= 0) {
                rises++;
            }
            previous = s;
        }
        double seconds = n / 44100.0;
        // Example: 105,840 samples last 2.4 s, and about 1,320 rises in them give 550 per second.
        return new double[]{seconds, rises / seconds};
    }

    @Test
    public void listShowsTheEffectsAndATapPlaysUntilTheEnd() throws Exception {
        open(Host.toneFile(new File(cache, "voice.wav"), 3.0), false);

        assertEquals("voice.wav", ((TextView) activity.findViewById(R.id.tvNameFile)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rvVoiceType);
        // 26 effects, with Normal in row 0 and Girl in row 3.
        assertEquals(26, list.getAdapter().getItemCount());
        assertEquals("Normal", ((TextView) row(0).findViewById(R.id.tvVoiceType)).getText().toString());
        assertEquals("Girl", ((TextView) row(3).findViewById(R.id.tvVoiceType)).getText().toString());
        assertNotNull(((ImageView) row(3).findViewById(R.id.ivVoiceType)).getDrawable());

        // A tap plays effect 3 and keeps the row marked until that playback ends.
        tapRow(3);
        assertTrue(marked(3));
        // The 3 s voice with effect 3 lasts 2.4 s: still playing a while later, then the mark clears.
        Host.pass(300);
        assertTrue(marked(3));
        assertTrue(Host.passUntil(() -> !marked(3), 20000));
    }

    @Test
    public void aSecondTapStopsThePlayback() throws Exception {
        // A minute of voice: a playback that ends within the wait below was stopped.
        open(Host.toneFile(new File(cache, "voice.wav"), 60.0), false);

        tapRow(5);
        assertTrue(marked(5));
        // Taken after the first tap, so only the stop's redraws are awaited.
        int before = redraws;
        tapRow(5);
        assertFalse(marked(5));
        // the tap's own redraw, then the engine's answer that the playback ended
        assertTrue(Host.passUntil(() -> redraws == before + 2, 20000));

        // Stopped, so the next tap plays again instead of stopping.
        tapRow(5);
        // Half a second later the row is still marked, so this tap started a new playback.
        Host.pass(500);
        assertTrue(marked(5));
    }

    @Test
    public void saveWritesTheEffectFileThenRefusesATakenName() throws Exception {
        open(Host.toneFile(new File(cache, "recording.mp3"), 3.0), false);

        // Saving with effect 3 runs in the background, and the dialog closes when it is done.
        ProgressDialog progress = tapSave(3);
        assertTrue(Host.passUntil(() -> !progress.isShowing(), 20000));

        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        File saved = files[0];
        // The name is four, two, two and six digits joined by underscores, then _Girl for the
        // effect.
        assertTrue(saved.getName(), saved.getName().matches("\\d{4}_\\d{2}_\\d{2}_\\d{6}_Girl\\.mp3"));
        assertEquals(activity.getString(R.string.message_is_saved) + " " + saved.getAbsolutePath(),
                ShadowToast.getTextOfLatestToast());
        // Effect 3 raises the 440 Hz voice by 1.25 and shortens the 3 s by as much.
        double[] decoded = secondsAndFrequency(saved);
        // 3 s / 1.25 = 2.4 s and 440 Hz × 1.25 = 550 Hz, checked within 0.15 s and 30 Hz.
        assertEquals(2.4, decoded[0], 0.15);
        assertEquals(550, decoded[1], 30);
        // The saved file is registered in the media store: exactly one row carries its path.
        try (Cursor c = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{saved.getAbsolutePath()}, null)) {
            assertEquals(1, c.getCount());
        }

        // The same effect again: its name is taken, so the new file keeps the plain date name.
        ProgressDialog again = tapSave(3);
        assertTrue(Host.passUntil(() -> !again.isShowing(), 20000));
        // The second save finds the effect name taken, toasts file_is_exist and writes the
        // date-only name beside the first file.
        assertEquals(activity.getString(R.string.file_is_exist), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(saved.getPath().replace("_Girl.mp3", ".mp3")).exists());
        assertTrue(saved.exists());
    }

    @Test
    public void progressOnlyMovesForwardAndCancelLeavesNoFile() throws Exception {
        // A minute of voice: the save is still running when the test acts.
        open(Host.toneFile(new File(cache, "long.wav"), 60.0), false);

        ProgressDialog progress = tapSave(4);
        activity.updateScreen(0, 99);
        activity.updateScreen(0, 98);
        // The later call with 98 is ignored, so the shown progress never moves back.
        assertEquals(99, progress.getProgress());

        // Cancel in the progress dialog stops the save; libIsRunning clears once the engine has
        // stopped.
        assertTrue(Host.tap(activity.getString(R.string.lb_cancel)));
        assertTrue(Host.passUntil(() -> !ResultActivity.libIsRunning, 20000));
        // A further 200 ms lets any late write show up before the folder is counted.
        Host.pass(200);
        assertEquals(0, folder.listFiles().length);
    }

    @Test
    public void backDuringASaveStillEndsTheScreenForTheSystem() throws Exception {
        open(Host.toneFile(new File(cache, "long.wav"), 60.0), false);
        final Activity shown = activity;
        // Set only when onActivityDestroyed fires for the screen opened here, not for other
        // activities.
        final boolean[] destroyed = new boolean[1];
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle state) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            public void onActivityDestroyed(Activity a) {
                destroyed[0] |= a == shown;
            }
        });
        // Back arrives while the 60 s save is still running.
        tapSave(4);
        Host.back();
        // The screen still reaches the destroyed state with the framework callback, so a running
        // save does not hold it open.
        assertTrue(shown.isDestroyed());
        assertTrue("the framework's onDestroy ran", destroyed[0]);
    }

    @Test
    public void anInputThatIsNoAudioFailsAndLeavesNothing() throws Exception {
        File broken = new File(cache, "broken.mp3");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // 2048 zero bytes under an .mp3 name, which is no audio.
            out.write(new byte[2048]);
        }
        open(broken, false);

        tapRow(1);
        // Playing it fails, and the row's mark still clears within the wait.
        assertTrue(Host.passUntil(() -> !marked(1), 20000));

        int before = redraws;
        ProgressDialog progress = tapSave(2);
        // The failure arrives as a list redraw, not as a closed dialog: progress stays open and no
        // file is written.
        assertTrue("the engine answers that the save failed", Host.passUntil(() -> redraws > before, 20000));
        assertTrue("no saved answer closed it", progress.isShowing());
        assertEquals(0, folder.listFiles().length);
        // Closes the dialog that the failure left open.
        assertTrue(Host.tap(activity.getString(R.string.lb_cancel)));
    }

    @Test
    public void anInputThatDoesNotExistFinishesTheScreen() {
        open(new File(cache, "gone.mp3"), false);
        // A missing input file makes the screen finish on its own.
        assertTrue(Host.passUntil(() -> activity.isFinishing(), 20000));
    }

    @Test
    public void backStopsThePlaybackAndReturnsTheOpenFolderFlag() throws Exception {
        // Opened from the open-folder tab; on Back the result carries from_result set to true.
        open(Host.toneFile(new File(cache, "song.wav"), 3.0), true);
        tapRow(2);
        assertTrue(marked(2));
        Activity shown = activity;

        // Tapping the Back label stops playback, sets RESULT_OK and finishes.
        assertTrue(Host.tap(activity.getString(R.string.lb_back)));
        assertFalse("Back stops the playback", ItemCatalog.items.get(2).selected);
        assertTrue(shown.isFinishing());
        Intent result = shadowOf(shown).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(shown).getResultCode());
        assertTrue(result.getBooleanExtra("from_result", false));
        // The effect thread ends within 20 s after Back.
        ResultActivity.effectThread.join(20000);
        assertFalse(ResultActivity.effectThread.isAlive());
    }
}
