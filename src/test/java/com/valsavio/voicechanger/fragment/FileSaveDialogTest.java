/*
 * Shows the save dialog on a plain AppCompatActivity and presses its buttons. show() builds the
 * dialog with a folder and ".mp3" and records what the callback receives; save() types a name and
 * presses save. The tests then check the callback, the toasts and whether the dialog closed.
 */
package com.valsavio.voicechanger.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;

import com.valsavio.voicechanger.R;

import hostparts.Host;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FileSaveDialogTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppCompatActivity activity;
    private File folder;
    private String savedPath;
    /**
     * -1 and a null path mean the callback has not run.
     */
    private int savedIndex = -1;

    @Before
    public void setUp() {
        Host.install();
        activity = Robolectric.setupActivity(AppCompatActivity.class);
        // The folder is not created here; the first test expects showing the dialog to create it.
        folder = new File(tmp.getRoot(), "voices");
    }

    private FileSaveDialog show() {
        FileSaveDialog dialog = FileSaveDialog.newInstance(folder, ".mp3", new FileSaveDialog.SaveCallback() {
            @Override
            public void onFileSaved(String path, int index) {
                savedPath = path;
                savedIndex = index;
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "save");
        Host.idle();
        return dialog;
    }

    private static void save(FileSaveDialog dialog, String name) {
        // Clearing the toasts first makes the latest toast belong to this save.
        ShadowToast.reset();
        dialog.mFileNameInput.setText(name);
        dialog.getDialog().findViewById(R.id.voice_dialog_save_button).performClick();
        Host.idle();
    }

    @Test
    public void savesTheCleanedNameInTheFolderWithTheTypeIndex() {
        FileSaveDialog dialog = show();
        assertTrue(folder.isDirectory());
        // The suggested name starts with "mp3_".
        assertTrue(dialog.mFileNameInput.getText().toString().startsWith("mp3_"));
        dialog.mAudioType.setSelection(1);
        save(dialog, " my   clip ");
        // Spaces at both ends are trimmed, the inner run of three collapses to one, and the
        // extension is appended.
        assertEquals(folder + "/my clip.mp3", savedPath);
        // The index is the audio type chosen in the spinner, here 1.
        assertEquals(1, savedIndex);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void refusesAnEmptyOrTakenNameAndStaysOpen() throws Exception {
        // The parent folder must exist before the file inside it can be created.
        new File(folder, "taken.mp3").getParentFile().mkdirs();
        new File(folder, "taken.mp3").createNewFile();
        FileSaveDialog dialog = show();
        save(dialog, "   ");
        assertEquals("Please enter a file name", ShadowToast.getTextOfLatestToast());
        // A blank name is rejected and the input is cleared to "".
        assertEquals("", dialog.mFileNameInput.getText().toString());
        assertTrue(dialog.getDialog().isShowing());

        save(dialog, "taken");
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        // A name typed with the extension is checked against the same file.
        save(dialog, "taken.mp3");
        assertEquals("A file with this name already exists", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        assertNull(savedPath);

        // a name that differs only in case is another file
        save(dialog, "Taken");
        assertEquals(folder + "/Taken.mp3", savedPath);
    }

    @Test
    public void cancelJustCloses() {
        FileSaveDialog dialog = show();
        dialog.mFileNameInput.setText("unused");
        dialog.getDialog().findViewById(R.id.voice_dialog_cancel).performClick();
        Host.idle();
        // Cancel removes the dialog without calling back.
        assertFalse(dialog.isAdded());
        assertNull(savedPath);
    }
}
