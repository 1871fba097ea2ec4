/*
 * Applies voice effects to a chosen audio file through native methods backed by FMOD, and lets the
 * user preview or save each effect. initView reads the input path from the launching intent and
 * builds a timestamped output path. It then initialises FMOD and starts effectThread, whose run
 * passes both paths to the native main, while the lifecycle callbacks forward create, start, stop
 * and destroy states to native code. Tapping an effect toggles playback through playAudio; saving
 * shows a progress dialog and calls saveAudio. updateScreen takes status codes and progress,
 * updates the dialog and posts each code to handlerMessage, which renames the saved file on code 1
 * and clears the list selection. The static flags libIsRunning and creatingActivity decide whether
 * native teardown runs in onDestroy or later in updateScreen.
 */
package com.fennero.voicechanger;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valsavio.voicechanger.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.fmod.FMOD;

import unnamed.AppConstants;
import unnamed.AudioLibrary;
import unnamed.ItemCatalog;
import unnamed.SelectableItem;
import unnamed.ToastHelper;
import unnamed.VoiceTypeAdapter;

public class ResultActivity extends AppCompatActivity implements View.OnClickListener, VoiceTypeAdapter.VoiceTypeListener,Runnable {
    // Load native libraries
    static {
        // Loaded once when the class initialises, so every native method declared below is bound
        // before any instance uses it.
        System.loadLibrary("fmod");
        System.loadLibrary("stlport_shared");
        System.loadLibrary("example");
    }

    /**
     * Called only from run on effectThread, which keeps this native call off the main thread.
     */
    private native void main(String strfileInput, String strfileOutput);

    /**
     * Called from the Cancel button of the save progress dialog.
     */
    private native void cancelDecoding();

    /**
     * Takes the effect's list position; renameFileSave later names the result with
     * ItemCatalog.names at that same position.
     */
    private native void saveAudio(int mode);

    /**
     * Called with the same index both to start and to stop a preview; onClick and
     * onSelectTypeVoiceListener call it a second time to stop playback.
     */
    private native void playAudio(int mode);

    /**
     * Together with setStateStart, setStateStop and setStateDestroy, this mirrors the activity
     * lifecycle into native state; in this class every setStateDestroy call is followed by
     * FMOD.close.
     */
    private native void setStateCreate();

    private native void setStateDestroy();

    private native void setStateStart();

    private native void setStateStop();

    private static final String TAG = "FMOD";

    public static ResultActivity newInstance() {
        return new ResultActivity();
    }

    /**
     * Static, so the reference outlives the activity instance; initView starts a new one each time
     * it runs.
     */
    public static Thread effectThread;
    /**
     * Replaced in initView by the intent extra, which can be null; run then throws inside new
     * File, and its catch block prints the stack trace.
     */
    private String filePath = "inp";
    /**
     * Replaced in initView by an absolute path inside AppConstants.appFolder; renameFileSave and
     * deleteOldFile derive their file names from it.
     */
    private String fileSavePath = "out";

    // UI objects:
    private TextView tvNameFile;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_result, container, false);

        return rootView;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_result);
        // Keeps the screen on while this window is visible, so it stays lit during processing and
        // playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initView();// initial view here

    }

    @Override
    public void onResume() {
        super.onResume();
        // Builds a fresh ad request on every resume, in addition to the load that initView starts.
        addBanner();
    }

    private AdRequest adRequest;
    private AdView bannerView;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                // Turn off audio before exit back to main:
                if (voiceIsPlaying) {
                    modelTypeVoice.selected = false;
                    adapter.notifyDataSetChanged();
                    playAudioByEffectIndex(mIndexEffect);
                    voiceIsPlaying = false;
                }
                goToMain();// back to main screen
                break;
        }
    }


    @Override
    public void onBackPressed() {
        goToMain();
    }

    /**
     * Sends the origin flag back to MainActivity.onActivityResult, which stores it as fromResult
     * and reloads the song list. libIsRunning is cleared before the native state is destroyed.
     */
    private void goToMain() {
        Intent intent = new Intent();
        if (isFromOpenFolderTab) {
            intent.putExtra("from_result", true);
        } else {
            intent.putExtra("from_result", false);
        }
        setResult(RESULT_OK, intent);
        finish();
        libIsRunning = false;
        setStateDestroy();
        FMOD.close();
    }

    private void addBanner() {
        bannerView = findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
    }

    private RecyclerView mList;
    private VoiceTypeAdapter adapter;

    public void initView() {
        Intent intent = getIntent();
        // This must happen before effectThread starts, because run reads filePath.
        filePath = intent.getStringExtra("key_path_file_change_voice");// get selected path from Main
        isFromOpenFolderTab = intent.getBooleanExtra("from_open_folder_tab", false);
        // Add button back:
        findViewById(R.id.btnBack).setOnClickListener(ResultActivity.this);
        tvNameFile = findViewById(R.id.tvNameFile);
        mList = findViewById(R.id.rvVoiceType);
        adapter = new VoiceTypeAdapter(this);
        adapter.setListener(this);
        mList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mList.setAdapter(adapter);
        mList.setHasFixedSize(true);

        if (filePath != null) {
            // Shows the last '/'-separated segment; for example, dir/sub/voice.mp3 displays as
            // voice.mp3.
            String[] parts = filePath.split("/");
            tvNameFile.setText(parts[parts.length - 1]);// display the file name from selected path
        }

        // Set before the thread starts, so updateScreen posts status codes to mHandler instead of
        // tearing down the native state.
        creatingActivity = true;
        fileSavePath = createOutputFile();
        // mHandler has to exist before effectThread starts, since updateScreen posts to it while
        // creatingActivity is true.
        mHandler = new handlerMessage(this, this);
        // init Fmod here:
        FMOD.init(this);
        // start working on new thread
        effectThread = new Thread(this, "Effect Thread");
        effectThread.start();
        // Called after the thread has started, so main may already be running when the native
        // create state is set.
        setStateCreate();
        addBanner();

    }

    private int mIndexEffect = 0;

    /**
     * True while a preview is playing; the back button and onSelectTypeVoiceListener use it to
     * decide whether another playAudio call is needed to stop playback.
     */
    private boolean voiceIsPlaying = false;
    private boolean isFromOpenFolderTab = false; // init variable to check if this screen open from Open Folder Tab in Main Activity
    /**
     * The item last tapped in ItemCatalog.items; onClick reads it only when voiceIsPlaying is
     * true, and that flag is set only after this field has been assigned.
     */
    private SelectableItem modelTypeVoice;

    /**
     * Tapping a selected item deselects it and calls playAudio to stop. Tapping an unselected item
     * selects it through the adapter and calls playAudio to start. Nothing plays while
     * ItemCatalog.items is null.
     */
    @Override
    public void onSelectTypeVoiceListener(int pos) {
        mIndexEffect = pos;
        if (ItemCatalog.items != null) {
            modelTypeVoice = ItemCatalog.items.get(pos);
            if (modelTypeVoice.selected) {
                modelTypeVoice.selected = false;
                adapter.notifyDataSetChanged();
                playAudioByEffectIndex(mIndexEffect);
                // Set the flag to false to re-play when user click
                voiceIsPlaying = false;
            } else {
                voiceIsPlaying = true;
                adapter.selectItem(pos);
                adapter.notifyDataSetChanged();
                playAudioByEffectIndex(mIndexEffect);
            }
        }
    }

    /**
     * Both flags are static, so their values carry over between ResultActivity instances.
     */
    public static boolean libIsRunning;        // Is cauldron running
    /**
     * True from initView until onDestroy; it gates the UI work in updateScreen,
     * dismissProgressDialog, renameFileSave and doneSelected.
     */
    public static boolean creatingActivity;

    public void doneSelected() {
        if (creatingActivity) {
            ToastHelper.showShortToast(getString(R.string.message_done));
        }
    }


    /**
     * Never assigned, so it stays 0, which differs from TYPE_CANCEL (1); createSaveDialog is
     * called only with TYPE_SAVE, so its type check always passes.
     */
    private static int TYPE_SAVE;
    private static final int TYPE_CANCEL = 1;
    /**
     * Set when a save starts and cleared by dismissProgressDialog or onDestroy; onStop checks
     * whether it is showing, and updateScreen compares progress against it.
     */
    private ProgressDialog progressSave;

    /**
     * Records the index before saving, because renameFileSave later reads mIndexEffect to name the
     * file.
     */
    @Override
    public void onSaveTypeVoiceListener(int pos) {
        mIndexEffect = pos;
        saveAudioByEffectIndex(mIndexEffect);
    }

    /**
     * Creates the folder if it is missing but not the file itself; only the absolute path is
     * returned.
     */
    private String createOutputFile() {
        // Get the path of the output file
        String folderPath = AppConstants.appFolder;
        // Create folder if it is not existed yet
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Create output file in saving folder
        File outputFile = new File(folderPath, createFileNameSave());
        return outputFile.getAbsolutePath();
    }

    /**
     * Created during onCreate, so it is bound to the main thread's looper and handleMessage runs
     * there.
     */
    private Handler mHandler = null;


    /**
     * creatingActivity is cleared first, so any later updateScreen call takes its teardown branch
     * instead of posting to this instance's handler.
     */
    @Override
    public void onDestroy() {
        creatingActivity = false;
        if (libIsRunning) {
            // if Fmod is still working, skip the native teardown: updateScreen does it when the work ends
            super.onDestroy();
            return;
        }
        if (progressSave != null) {
            progressSave.dismiss();
            progressSave = null;
        }
        libIsRunning = false;
        setStateDestroy();
        FMOD.close();
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
        setStateStart();
    }

    /**
     * Marks native work as running only while the save dialog is showing, so a destroy that
     * follows this stop leaves teardown to updateScreen.
     */
    @Override
    public void onStop() {
        if (progressSave != null && progressSave.isShowing()) {
            libIsRunning = true;
        } else {
            libIsRunning = false;
        }
        setStateStop();
        super.onStop();
    }

    /**
     * Runs on effectThread. If the input file is missing, it calls finish from this thread instead
     * of starting native work.
     */
    @Override
    public void run() {
        try {
            File file = new File(filePath);
            if (file.exists()) {
                main(filePath, fileSavePath);
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Names have one-second resolution, so two calls within the same second produce the same name
     * followed by .mp3.
     */
    public String createFileNameSave() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HHmmss", Locale.getDefault());
        Date curDate = new Date(System.currentTimeMillis());
        String filename = df.format(curDate) + ".mp3";
        return filename;
    }

    /**
     * Does nothing if the input file no longer exists. The dialog is shown before saveAudio runs,
     * and libIsRunning is set after it.
     */
    public void saveAudioByEffectIndex(int index) {
        File file = new File(filePath);
        if (file.exists()) {
            createSaveDialog(TYPE_SAVE);
            saveAudio(index);
            libIsRunning = true;
        }
    }

    /**
     * Drops any queued what=4 message before switching playback, so an old code 4 does not clear
     * the selection just made.
     */
    public void playAudioByEffectIndex(int selectedIndex) {
        mHandler.removeMessages(4);
        playAudio(selectedIndex);
    }

    /**
     * initView passes the same activity for both fields. Codes 3 and 4 only clear the selection,
     * code 1 renames the saved file and dismisses the dialog before clearing, and any other code,
     * including 2, returns without touching the list.
     */
    public static class handlerMessage extends Handler {
        final ResultActivity mResultActivity;
        ResultActivity resultActivity;

        handlerMessage(ResultActivity activity, ResultActivity resultActivity) {
            mResultActivity = activity;
            this.resultActivity = resultActivity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                case 4:
                    break;
                case 1:
                    resultActivity.renameFileSave();
                    resultActivity.dismissProgressDialog();
                    break;
                default:
                    return;
            }
            mResultActivity.adapter.clearSelection();
            mResultActivity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * code is a status code. Codes 1, 2 and 3 end native work. Once the
     * activity is no longer being created, native cleanup happens here, because onDestroy skipped
     * it while libIsRunning was true.
     */
    public void updateScreen(int code, int progress) {
        Log.d(TAG, "code: " + code);
        Log.d(TAG, "progress: " + progress);
        // Progress only moves forward: a value that is not above the dialog's current progress is
        // ignored.
        if (progressSave != null) {
            if (progress > progressSave.getProgress()) {
                updateProgressDialog(progress);
            }
        }

        // Logging only; completion changes no state here.
        if (progress >= 100 || code == 1) {
            Log.d(TAG, "setId: " + code);
            Log.d(TAG, "DONE: " + progress);
        }

        // While the activity is alive, the code and progress go to mHandler as what and arg1, so
        // handleMessage applies them on the main thread.
        if (creatingActivity) {
            Message msg = mHandler.obtainMessage();
            msg.what = code;
            msg.arg1 = progress;
            msg.sendToTarget();

            if (code == 1 || code == 2 || code == 3) {
                libIsRunning = false;
            }
        } else if (code == 1 || code == 2 || code == 3) {
            libIsRunning = false;
            setStateDestroy();
            FMOD.close();
        }
    }

    // Progress Dialog ============================================================================
    public void updateProgressDialog(int progress) {
        if (progressSave != null && progressSave.isShowing()) {
            progressSave.setProgress(progress);
        }
    }

    /**
     * Nulling the field here lets onDestroy skip its dismiss on a dialog that is already gone.
     */
    public void dismissProgressDialog() {
        if (creatingActivity) {
            if (progressSave != null && progressSave.isShowing()) {
                progressSave.dismiss();
                progressSave = null;
            }
        }
    }

    // Rename: ===============================================================
    public void renameFileSave() {
        // The final path is AudioLibrary.stripExtension of the output path plus "_", the effect
        // name and ".mp3"; for an effect named Robot the suffix is "_Robot.mp3". If that file
        // already exists, the saved output keeps its timestamped name and only a toast is shown.
        if (creatingActivity) {
            String path = AudioLibrary.stripExtension(fileSavePath) + "_" + ItemCatalog.names[mIndexEffect] + ".mp3";
            File renamedFile = new File(path);
            if (renamedFile.exists()) {
                // Toast Message this file is exist
                ToastHelper.showShortToast(getString(R.string.file_is_exist));
            } else {
                File savedFile = new File(fileSavePath);
                savedFile.renameTo(new File(path));
                deleteOldFile();

                AudioLibrary.addSongFile(this, path);
                ToastHelper.showShortToast(getString(R.string.message_is_saved) + " " + path);
            }
        }
    }

    /**
     * Deletes the file named by stripExtension of the output path plus "_.wav", if it exists; it
     * is called only after the rename in renameFileSave.
     */
    public void deleteOldFile() {
        String path = AudioLibrary.stripExtension(fileSavePath) + "_.wav";
        File file = new File(path);
        if (file.exists()) file.delete();
    }


    // ProgressDialog Listeners===============================================
    class cancelDialogListener implements DialogInterface.OnClickListener {
        final ResultActivity resultActivity;

        cancelDialogListener(ResultActivity activity) {
            resultActivity = activity;
        }

        /**
         * Replaces progressSave with a spinner dialog that is shown and cancelled at once, then
         * calls cancelDecoding. The field is left pointing at a dialog that is not showing, so a
         * later onStop sets libIsRunning to false.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            progressSave = new ProgressDialog(ResultActivity.this, android.support.v7.appcompat.R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            progressSave.setMessage(getString(R.string.lb_cancel));
            progressSave.setCancelable(false);
            progressSave.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressSave.show();
            progressSave.cancel();
            cancelDecoding();
        }
    }

    /**
     * The horizontal style shows the 0–100 values that updateProgressDialog sets. Because the
     * dialog is not cancelable, only its Cancel button closes it early.
     */
    private void createSaveDialog(int type) {
        if (type == TYPE_SAVE) {
            progressSave = new ProgressDialog(this, android.support.v7.appcompat.R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            progressSave.setMessage(getString(R.string.lb_save_audio_processing));
            progressSave.setCancelable(false);
            progressSave.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressSave.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.lb_cancel), new cancelDialogListener(this));
            progressSave.setProgress(0);
            progressSave.show();
        }
    }


}
