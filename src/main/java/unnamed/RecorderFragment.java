/*
 * Records microphone audio to an MP3 file, shows elapsed time and a level meter, and then opens
 * ResultActivity on the finished file. A tap on the record button checks RECORD_AUDIO, then
 * toggleRecording flips the "key_running_record" preference and starts or stops. beginRecording
 * picks the first AudioRecord setup that initializes, opens a timestamped file and a LAME encoder,
 * and runs recordLoop on a separate thread. That loop reads PCM, feeds the visualizer, and encodes
 * and writes MP3 data until the volatile recording flag is cleared. A Timer posts elapsed seconds
 * through postElapsed to RecorderHandler on the main looper, which updates the static views.
 * stopRecording clears the flag and joins the thread, which flushes and closes the file, before
 * openResult starts the next screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fennero.voicechanger.R;
import com.fennero.voicechanger.ResultActivity;
import com.valsavio.voicechanger.MainApplication;
import com.valsavio.voicechanger.customview.VisualizerView;
import com.zallalor.androidlame.AndroidLame;
import com.zallalor.androidlame.LameBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RecorderFragment extends BaseFragment {
    /**
     * Static so the static RecorderHandler can reach it; onDestroyView clears it along with the
     * other static views.
     */
    private static TextView timeView;

    private AudioRecord audioRecord = null;

    private boolean recordRequested;
    private FileOutputStream outputStream;

    /**
     * lastPath holds the file while the write permission (request code 1200) is pending.
     */
    private String lastPath, extension = ".mp3";
    private VisualizerView visualizer;

    private AndroidLame encoder;
    private static FragmentManager fragmentManager;
    private static Thread recordThread;

    private Timer timer;
    /**
     * sampleRate and bufferSize come from the setup that findAudioRecord accepted, and recordLoop
     * and the encoder rely on them.
     */
    private int sampleRate, bufferSize, bitRate;
    private short channelConfig;
    private int[] sampleRates;

    public static AppCompatImageView recordButton;
    public static String outputPath;

    /**
     * Created when the class loads, and shared by every instance and the record thread.
     */
    public static Handler uiHandler = new RecorderHandler();
    public static SharedPreferences prefs;
    /**
     * volatile because the main thread clears it while the record thread loops on it; without that
     * the loop might never see the change.
     */
    public static volatile boolean recording = false;
    public static int elapsedSeconds = 0;

    public static RecorderFragment newInstance() {
        return new RecorderFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmenttabhost_main2, container, false);
    }

    private void initDefaults() {
        bitRate = 128;
        // Tried highest first; findAudioRecord keeps the first rate that initializes.
        sampleRates = new int[]{
                44100,
                22050,
                11025,
                8000
        };

        extension = ".mp3";
        // Runs at every beginRecording, so each recording gets a fresh timestamped path.
        outputPath = createOutputPath();
    }

    @Override
    public void initViews() {
        fragmentManager = getActivity().getSupportFragmentManager();

        prefs = PreferenceStore.getPreferences(getContext());

        timeView = findViewById(R.id.tvTimeRun2);
        recordButton = findViewById(R.id.ivPlayStop2);
        visualizer = findViewById(R.id.visualizer);

        recordButton.setOnClickListener(this);
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        prefs = getActivity().getSharedPreferences(PreferenceStore.prefsName, Context.MODE_PRIVATE);

        // The saved flag, not the recording field, picks the icon, so a recreated view shows the
        // stop icon while the flag is set.
        if (prefs.getBoolean("key_running_record", false)) {
            recordButton.setImageResource(R.drawable.main_bt_stop);
        } else {
            recordButton.setImageResource(R.drawable.main_bt_record);
        }
    }

    private void checkRecordPermission() {
        // Below API 23 permissions are granted at install time, so it toggles directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                toggleRecording();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.RECORD_AUDIO}, 124);
            }
        } else toggleRecording();
    }

    @Override
    public void onDestroyView() {
        ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        // The static views would keep this screen's activity alive; a newer screen's are kept.
        if (recordButton == findViewById(R.id.ivPlayStop2)) {
            timeView = null;
            recordButton = null;
            fragmentManager = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void startRecording() {
        // Prevents a second recorder and thread from starting while one is running.
        if (!recording) beginRecording();
    }

    private void beginRecording() {
        initDefaults();
        // Null when no rate, format and channel combination initializes.
        audioRecord = findAudioRecord();
        if (audioRecord != null) {
            try {
                outputStream = new FileOutputStream(new File(outputPath));
            } catch (Exception e) {
                e.printStackTrace();
                // Without a file there is nothing to record into, so it goes as when no recorder
                // initializes.
                audioRecord.release();
                postElapsed(null);
                ToastHelper.showShortToast(getString(R.string.insufficient_storage_available));
                return;
            }

            // Input and output rates are equal, so the encoder does not resample; the bitrate is
            // the 128 set in initDefaults.
            encoder = new LameBuilder()
                    .setInSampleRate(sampleRate)
                    .setInChannels(channelConfig)
                    .setOutBitrate(bitRate)
                    .setOutSampleRate(sampleRate)
                    .newInstance();
            audioRecord.startRecording();
            // startRecording can leave the recorder stopped; in that case everything just opened
            // is released and the flag and icon are reset.
            if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                recording = true;
                recordThread = new Thread(new RecordLoopRunnable(this), "AudioRecorder Thread");
                recordThread.start();
                startElapsedTimer();
            } else {
                recording = false;
                audioRecord.release();
                encoder.closeAndroidLame();
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                recordButton.setImageResource(R.drawable.main_bt_record);
                prefs.edit().putBoolean("key_running_record", false).apply();
                Toast.makeText(getActivity(), R.string.text_open_permision, Toast.LENGTH_SHORT).show();
            }
        } else {
            postElapsed(null);
            ToastHelper.showShortToast(getString(R.string.insufficient_storage_available));
        }
    }

    private String createOutputPath() {
        // The name has one-second resolution, so two recordings started in the same second share a
        // path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        Date currentDate = new Date();
        String filename = sdf.format(currentDate) + extension;

        File file = new File(AppConstants.appFolder);
        // File.delete removes only a plain file or an empty directory, so a folder that already
        // holds recordings survives and mkdir is skipped.
        if (file.exists()) file.delete();
        if (!file.exists()) file.mkdir();

        return AppConstants.appFolder + "/" + filename;
    }

    /**
     * Tries up to 16 setups (4 rates, 2 encodings, 2 channel masks), starting with 44100 Hz,
     * 16-bit, mono. Unsupported combinations give ERROR_BAD_VALUE, and a recorder that fails to
     * initialize is released before the next try.
     */
    private AudioRecord findAudioRecord() {
        for (int rate : sampleRates) {
            for (short audioFormat : new short[]{
                    AudioFormat.ENCODING_PCM_16BIT,
                    AudioFormat.ENCODING_PCM_8BIT
            }) {
                // This local shadows the field; it is copied to the field only for the setup that
                // is returned.
                for (short channelConfig : new short[]{
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.CHANNEL_IN_STEREO
                }) {
                    try {
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);

                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
                            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, rate, channelConfig, audioFormat, bufferSize);
                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                                this.channelConfig = channelConfig;
                                this.sampleRate = rate;
                                this.bufferSize = bufferSize;
                                return recorder;
                            }
                            recorder.release();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Exception, keep trying", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
        return null;
    }

    private void recordLoop() {
        // Sized from the rate: 44100 gives 441000 shorts, and the MP3 buffer is then 7200 + 441000
        // × 2 × 1.25 = 1109700 bytes. Each read asks for only bufferSize values.
        short[] buffer = new short[sampleRate * 2 * 5];
        byte[] mp3buffer = new byte[(int) (7200 + (buffer.length * 2 * 1.25))];
        // normalized samples handed to the UI handler
        double[] normalized = new double[1024];

        int samplesRead;
        while (recording) {
            // Blocks until data arrives; a negative error result skips the encoding below.
            samplesRead = audioRecord.read(buffer, 0, bufferSize);
            visualizer.render(peakLevel(buffer));

            // Copies at most 1024 samples and scales them into roughly -1..1: 16384 becomes 0.5.
            // The same array is reused on every pass, and the handler's case 10 does nothing with
            // it.
            for (int i = 0; i < normalized.length && i < samplesRead; ++i) {
                normalized[i] = buffer[i];
                normalized[i] /= 32768.0;
            }

            if (uiHandler != null) {
                Message message = uiHandler.obtainMessage();
                message.what = 10;
                message.obj = normalized;
                uiHandler.sendMessage(message);
            }

            if (samplesRead > 0) {
                // The same buffer is passed as both left and right input; only positive byte
                // counts are written.
                int encodedBytes = encoder.encodeLame(buffer, buffer, samplesRead, mp3buffer);
                if (encodedBytes > 0) {
                    try {
                        outputStream.write(mp3buffer, 0, encodedBytes);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write (e.g. a full disk) ends the recording and resets the icon.
                        recording = false;
                        postElapsed(null);
                    }
                }
            }
        }

        // Writes the encoder's remaining bytes, if any. The stream is flushed and closed either
        // way.
        int encodedBytes = encoder.flush(mp3buffer);
        // try-with-resources closes outputStream even when the final write throws.
        try (FileOutputStream stream = outputStream) {
            if (encodedBytes > 0) stream.write(mp3buffer, 0, encodedBytes);
            stream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The recorder and encoder are released on this thread, so stopRecording's join returns
        // only after the file is complete.
        audioRecord.stop();
        audioRecord.release();
        encoder.closeAndroidLame();
        // The application context: this screen may be gone by now (e.g. turned).
        AudioLibrary.addSongFile(MainApplication.appContext, outputPath);
        // When ResultActivity is idle, a what=9 message carrying the path is sent, and the
        // handler's case 9 ignores it; otherwise an empty IdleRunnable is posted to the main
        // looper.
        if (!ResultActivity.libIsRunning && (ResultActivity.effectThread == null || !ResultActivity.effectThread.isAlive())) {
            Message message = uiHandler.obtainMessage();
            message.what = 9;
            message.obj = outputPath;
            uiHandler.sendMessage(message);
        } else new Handler(Looper.getMainLooper()).post(new IdleRunnable(this));
    }

    /**
     * Takes the largest sample in the whole buffer, including entries left from earlier reads
     * beyond samplesRead, and rounds it up to a step of 5000. For example 7300 becomes 10000 and
     * 21000 becomes 25000. Exactly 20000 and negative peaks are returned unchanged.
     */
    private int peakLevel(short[] value) {
        short last = value[0];
        for (int i = 1; i < value.length; i++) {
            if (value[i] > last) last = value[i];
        }

        if (last >= 0 && last < 5000) {
            last = 5000;
        } else if (last >= 5000 && last < 10000) {
            last = 10000;
        } else if (last >= 10000 && last < 15000) {
            last = 15000;
        } else if (last >= 15000 && last < 20000) {
            last = 20000;
        } else if (last > 20000) {
            last = 25000;
        }

        return last;
    }

    private void startElapsedTimer() {
        timer = new Timer();
        // Runs on the Timer's own thread, first after one second and then once a second.
        timer.scheduleAtFixedRate(new ElapsedTimerTask(this), 1000L, 1000L);
    }

    public void stopRecording() {
        if (recording) {
            // Clearing the flag ends the record loop; openResult waits for that thread to finish
            // the file.
            recording = false;
            // Reset here so the next recording's timer counts from zero.
            elapsedSeconds = 0;
            try {
                // Blocks the main thread until recordLoop has flushed and closed the file.
                recordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ToastHelper.showShortToast(this.getString(R.string.saved_on_sand_card));
            openResult(outputPath);
            visualizer.render(0);
        }
    }

    /**
     * A null time means the recording ended and the handler resets the flag and icon; otherwise it
     * carries elapsed seconds as text.
     */
    public void postElapsed(String time) {
        Message message = uiHandler.obtainMessage();
        message.what = 11;
        message.obj = time;
        uiHandler.sendMessage(message);
    }

    private void toggleRecording() {
        // The preference flag decides the direction, so it must stay in step with recording.
        if (prefs.getBoolean("key_running_record", false)) {
            prefs.edit().putBoolean("key_running_record", false).apply();
            recordButton.setImageResource(R.drawable.main_bt_record);
            recordRequested = false;
            stopRecording();
        } else {
            prefs.edit().putBoolean("key_running_record", true).apply();
            recordButton.setImageResource(R.drawable.main_bt_stop);
            recordRequested = true;
            startRecording();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.ivPlayStop2:
                checkRecordPermission();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 124) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A flag left set from before is stopped first, so the start below always begins
                // from a stopped state.
                if (prefs.getBoolean("key_running_record", false)) {
                    prefs.edit().putBoolean("key_running_record", false).apply();
                    recordButton.setImageResource(R.drawable.main_bt_record);
                    recordRequested = false;
                    stopRecording();
                }

                prefs.edit().putBoolean("key_running_record", true).apply();
                recordButton.setImageResource(R.drawable.main_bt_stop);
                recordRequested = true;
                startRecording();
            } else {
                // A denial asks again through checkRecordPermission.
                checkRecordPermission();
            }
        }

        if (requestCode == 1200) {
            Intent intent = new Intent(getActivity(), ResultActivity.class);
            intent.putExtra("key_path_file_change_voice", lastPath);
            startActivityForResult(intent, 101);
        }
    }

    public void openResult(String path) {
        lastPath = path;
        // Request code 1200 resumes the launch with lastPath in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this.getContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1200);
        } else {
            Intent intent = new Intent(getActivity(), ResultActivity.class);
            intent.putExtra("key_path_file_change_voice", path);
            startActivityForResult(intent, 101);
        }
    }

    static class RecordLoopRunnable implements Runnable {

        RecorderFragment owner;

        RecordLoopRunnable(RecorderFragment owner) {
            this.owner = owner;
        }

        public void run() {
            owner.recordLoop();
        }
    }

    /**
     * Its run is empty, so posting it has no effect.
     */
    static class IdleRunnable implements Runnable {

        RecorderFragment owner;

        IdleRunnable(RecorderFragment owner) {
            this.owner = owner;
        }

        public void run() {
        }
    }

    static class RecorderHandler extends Handler {
        RecorderHandler() {
            // The main looper, whichever thread first loads this class (RecordService's too).
            super(Looper.getMainLooper());
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // A message with a null obj, sent by postElapsed(null), resets the saved flag and the
            // icon whatever its what code is.
            if (msg.obj != null) {
                switch (msg.what) {
                    case 10:
                        break;

                    case 9:
                        break;

                    case 11:
                        // obj holds whole seconds as text, e.g. "75", which is parsed and passed
                        // to TimeFormatter.formatHms.
                        long time = Long.parseLong(msg.obj.toString());
                        // The views are null while the recorder screen is not shown.
                        if (timeView != null) timeView.setText(TimeFormatter.formatHms(time));
                        break;
                }
            } else {
                if (prefs != null) prefs.edit().putBoolean("key_running_record", false).apply();
                if (recordButton != null) recordButton.setImageResource(R.drawable.main_bt_record);
            }
        }
    }

    PhoneStateListener phoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Off-hook covers both an answered call and an outgoing one.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    RecorderFragment.this.stopRecording();
                    break;
            }
        }
    };

    /**
     * An inner class, so it reads the fragment's static recording and elapsedSeconds fields
     * directly.
     */
    class ElapsedTimerTask extends TimerTask {

        final RecorderFragment owner;

        ElapsedTimerTask(RecorderFragment owner) {
            this.owner = owner;
        }

        public void run() {
            if (!recording) {
                owner.timer.cancel();
                owner.timer.purge();
                // Set to -1 so the increment below posts "0", leaving the display at zero after
                // the timer is cancelled.
                elapsedSeconds = -1;
            }

            elapsedSeconds += 1;
            if (uiHandler != null) owner.postElapsed("" + elapsedSeconds);
        }
    }
}
