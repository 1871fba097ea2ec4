/*
 * Hosts the main screen. On create it calls PayThread.showPolicyDialog, requests storage and
 * microphone permissions, and builds a native-ad dialog in advance. Once permissions are granted,
 * DataLoadTask loads songs and tracks in the background behind a progress dialog and then adds
 * MainFragment. A back press leads to a confirm-delete dialog while recording, or otherwise to an
 * exit flow that chooses among the rate dialog, the native-ad dialog and finishing, based on
 * stored flags and a random draw. An OK result from ResultActivity reloads the song list.
 */
package com.valsavio.voicechanger;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.brivono.PayThread;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import unnamed.AudioLibrary;
import unnamed.AudioPlayerFragment;
import unnamed.MainFragment;
import unnamed.NativeAdHelper;
import unnamed.PermissionListener;
import unnamed.PermissionRequester;
import unnamed.RecorderFragment;
import unnamed.StorageManager;
import unnamed.TrackRepository;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Holds the from_result extra returned by ResultActivity.goToMain, which is true when that
     * screen was opened from the Open Folder tab.
     */
    public boolean fromResult = false;
    /**
     * Read from the from_crop_audio extra of the launching intent in onCreate; it defaults to
     * false.
     */
    public boolean fromCropAudio = false;
    public static int permissionRequestCode = 12;
    private String language;
    private String moreAppsUrl;
    private ArrayList<String> items = new ArrayList<>();
    private boolean loaded = false;
    private AlertDialog exitDialog;
    private AlertDialog nativeAdDialog;
    /**
     * Set in bindNativeAd when NativeAdHelper delivers an ad; it is destroyed by either native-ad
     * button and in onDestroy.
     */
    private UnifiedNativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PayThread.showPolicyDialog(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        checkPermissions();
        // Created during onCreate, so the ad can load before the user presses back.
        createNativeAdDialog();

        Intent intent = getIntent();
        fromCropAudio = intent.getBooleanExtra("from_crop_audio", false);

        language = Locale.getDefault().getLanguage();
        // The query carries the package name and the language code of the default locale.
        moreAppsUrl = "https://more-apps.example/_ah/api/more_app/v1/get_more_app?app_id=" + getPackageName() + "&hl=" + language;
    }

    /**
     * Any OK result reloads the songs. data is read without a null check; ResultActivity.goToMain
     * always supplies an intent. The static AudioPlayerFragment.adapter is refreshed directly.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            fromResult = data.getBooleanExtra("from_result", false);

            AudioLibrary.loadSongs(this);
            AudioPlayerFragment.adapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests write storage, read storage and record audio together. A grant starts the data
     * load; a denial shows the denied list in a toast and closes the activity.
     */
    private void checkPermissions() {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                startDataLoad();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(MainActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
                finish();
            }
        };

        PermissionRequester.builder(this).setPermissionListener(permissionlistener)
                .setRationaleMessage(R.string.permission_reading_storage_rationale).setDeniedMessage(R.string.permission_denied_explanation2).setSettingButtonText(getResources().getString(R.string.action_settings_string))
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO).start();
    }

    private void startDataLoad() {
        new MainActivity.DataLoadTask().execute();
    }

    /**
     * Static flag set in onStop and read by DataLoadTask. If the activity stopped during loading,
     * the fragment is added with commitAllowingStateLoss, because a plain commit throws after the
     * state has been saved.
     */
    public static boolean wasStopped = false;

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btnNoThanks:
                exitDialog.dismiss();
                finish();
                break;
            // Opens the store page through the market scheme, with a toast if no app can handle
            // it. In either case show_rate is stored as false, so showExitDialog stops offering
            // the rate dialog, and the activity finishes.
            case R.id.btnRate:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_LONG).show();
                }
                StorageManager.putMusicBoolean(this, "show_rate", false);
                exitDialog.dismiss();
                finish();
                break;
            // Both native-ad buttons call destroy() on the loaded ad when there is one. Only OK also
            // finishes the activity.
            case R.id.btnNoThanksNative:
                nativeAdDialog.dismiss();
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                break;
            case R.id.btnOKNative:
                nativeAdDialog.dismiss();
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // RecorderFragment.recording is static state shared with the recorder screen.
        if (RecorderFragment.recording) {
            showConfirmDeleteDialog();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Builds a new dialog on each call; its two buttons are handled by onClick as btnNoThanks and
     * btnRate.
     */
    private void showRateDialog() {
        exitDialog = new AlertDialog.Builder(this).create();
        View dialogView = LayoutInflater.from(this).inflate(R.layout.exit_app_dialog, null);
        exitDialog.setView(dialogView);
        Button btnNoThanks = dialogView.findViewById(R.id.btnNoThanks);
        Button btnRate = dialogView.findViewById(R.id.btnRate);

        btnNoThanks.setOnClickListener(this);
        btnRate.setOnClickListener(this);
        exitDialog.show();
    }

    /**
     * Not cancelable, so only its two buttons close it. The checkbox stores show_ads_native as the
     * opposite of its state: ticked stores false, which makes showExitDialog skip this dialog.
     */
    private void createNativeAdDialog() {
        nativeAdDialog = new AlertDialog.Builder(this).create();
        nativeAdDialog.setCancelable(false);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.exit_dialog_native_ad_layout, null);
        final FrameLayout frameLayout = dialogView.findViewById(R.id.frame);
        nativeAdDialog.setView(dialogView);
        AppCompatCheckBox dontShowAgain = dialogView.findViewById(R.id.don_t_show_this_dialog);
        TextView btnNoThanks = dialogView.findViewById(R.id.btnNoThanksNative);
        TextView btnOK = dialogView.findViewById(R.id.btnOKNative);
        dontShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                StorageManager.putMusicBoolean(MainActivity.this, "show_ads_native", !isChecked);
            }
        });

        btnNoThanks.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        // NativeAdHelper passes the loaded ad and its view to bindNativeAd, which keeps the ad so
        // it can be destroyed later.
        NativeAdHelper.loadNativeAd(this, frameLayout, this::bindNativeAd);
    }

    private void bindNativeAd(final UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        this.nativeAd = nativeAd;
        NativeAdHelper.populateNativeAd(nativeAd, adView);
    }

    private void showNativeAdDialog() {
        if (nativeAdDialog != null) {
            nativeAdDialog.show();
        } else {
            createNativeAdDialog();
            nativeAdDialog.show();
        }
    }

    /**
     * With show_rate true, random.nextInt(2) yields 0 or 1. A 0 shows the native-ad dialog if
     * show_ads_native is true and the rate dialog otherwise, while a 1 always shows the rate
     * dialog. With show_rate false, the native-ad dialog shows if allowed, and otherwise the
     * activity finishes at once.
     */
    private void showExitDialog() {
        Random random = new Random();
        if (StorageManager.getMusicBoolean(this, "show_rate", true)) {
            // show ads native
            if (random.nextInt(2) % 2 == 0) {
                if (StorageManager.getMusicBoolean(this, "show_ads_native", true)) {
                    showNativeAdDialog();
                } else {
                    showRateDialog();
                }
            } else {
                showRateDialog();
            }
        } else {
            if (StorageManager.getMusicBoolean(this, "show_ads_native", true)) {
                showNativeAdDialog();
            } else {
                finish();
            }
        }
    }

    /**
     * Delete clears the static RecorderFragment recording flag and its stored key_running_record
     * value, resets the record icon, removes the output file if it exists, then continues into the
     * exit flow.
     */
    private void showConfirmDeleteDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setMessage(getString(R.string.are_you_sure_to_delete_this_record));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.lb_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.lb_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RecorderFragment.recording = false;
                RecorderFragment.prefs.edit().putBoolean("key_running_record", false).apply();
                RecorderFragment.recordButton.setImageResource(R.drawable.ic_mic_white_32dp);
                File file = new File(RecorderFragment.outputPath);
                if (file.exists()) {
                    file.delete();
                }

                showExitDialog();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only a result holding exactly one granted entry starts the load; any other result for this
     * request code runs checkPermissions again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDataLoad();
            } else {
                checkPermissions();
            }
        }
    }

    /**
     * The progress dialog is created with the task, shown in onPreExecute and dismissed in
     * onPostExecute on the UI thread, while loading runs in doInBackground with the application
     * context.
     */
    public class DataLoadTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);

        @Override
        protected Void doInBackground(Void... params) {
            return prepareData(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (MainActivity.wasStopped) {
                MainActivity.this.getSupportFragmentManager().beginTransaction().add(R.id.mainContainer, MainFragment.newInstance()).commitAllowingStateLoss();
                MainActivity.wasStopped = false;
            } else {
                MainActivity.this.getSupportFragmentManager().beginTransaction().add(R.id.mainContainer, MainFragment.newInstance()).commit();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage(MainActivity.this.getString(R.string.loading_alert));
            this.progressDialog.show();
        }

        /**
         * Songs are loaded before tracks, and both calls finish before onPostExecute adds
         * MainFragment.
         */
        protected Void prepareData(Void... params) {
            AudioLibrary.loadSongs(MainActivity.this.getApplicationContext());
            TrackRepository.loadTracks(MainActivity.this.getApplicationContext());
            return null;
        }
    }
}
