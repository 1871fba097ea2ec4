/*
 * Records microphone audio as a foreground service and encodes it to an MP3 file with LAME while
 * reporting progress to a UI handler. A start intent picks the first working AudioRecord setup,
 * opens the output file, builds the encoder and starts a recording thread plus a one-second timer.
 * A stop intent only clears the shared isRecording flag. The recording thread then finishes the
 * file, releases the recorder and encoder, registers the file with the audio library and stops the
 * service. Messages go to RecorderFragment.uiHandler with what 10 for sample levels, 11 for status
 * and 9 for the finished path.
 */
package com.valsavio.voicechanger.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.fennero.voicechanger.R;
import com.fennero.voicechanger.ResultActivity;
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

import unnamed.AppConstants;
import unnamed.AppLog;
import unnamed.AudioLibrary;
import unnamed.NotificationHelper;
import unnamed.RecorderFragment;
import unnamed.ToastHelper;

public class RecordService extends Service
{
    private FileOutputStream outputStream = null;
    private String outputPath;
    private String fileExtension;
    private AndroidLame encoder;
    private Timer timer;
    private int bitRate;
    private short channelConfig;
    private int[] sampleRates;
    private int sampleRate;
    private int bufferSize;

    /**
     * Volatile because the main thread clears it in stopRecording while the recording thread and
     * the timer thread read it.
     */
    public static volatile boolean isRecording = false;
    /**
     * Seconds since recording started, incremented by the timer thread and reset by stopRecording.
     */
    public static int elapsedSeconds = 0;

    private AudioRecord audioRecord = null;

    /**
     * Runs once a second. After recording stops, the tick cancels the timer and sets the count to
     * -1, so the increment below makes it 0 and a final "0" is sent; otherwise the new count, such
     * as "5", is sent as status.
     */
    class TimerTickTask extends TimerTask
    {
        @Override
        public void run()
        {
            if (!isRecording)
            {
                timer.cancel();
                timer.purge();
                elapsedSeconds = -1;
            }

            elapsedSeconds++;

            if (RecorderFragment.uiHandler != null)
            {
                sendStatus(""+elapsedSeconds);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null action does nothing; START_NOT_STICKY keeps the system from restarting the
        // service after it is killed.
        if (intent.getAction() != null)
        {
            switch (intent.getAction())
            {
                case "action_start_record":
                    startRecording();
                    startForegroundNotification();
                    break;
                case "action_stop_record":
                     this.stopRecording();
                    break;
            }
        }

        return START_NOT_STICKY;
    }

    private void startForegroundNotification()
    {
        Notification notification = NotificationHelper.buildNotification(getApplicationContext());
        startForeground(999, notification);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        initConfig();
    }

    /**
     * fileExtension must be set before createOutputPath, which appends it to the name; each
     * service instance thus writes to one timestamped path.
     */
    private void initConfig()
    {
        this.bitRate = 128;
        this.sampleRates = new int[]{44100, 22050, 11025, 8000};
        this.fileExtension = ".mp3";
        this.outputPath = createOutputPath();
    }

    public void startRecording()
    {
        // Ignores a second start while a recording is running.
        if (isRecording)
            return;

        startCapture();
    }

    /**
     * If no AudioRecord initializes or the output file cannot be opened, a null status is sent, a
     * toast is shown and the service stops without encoding.
     */
    private void startCapture()
    {
        this.audioRecord = findAudioRecord();
        if (this.audioRecord == null)
        {
            sendStatus(null);
            ToastHelper.showShortToast(getString(R.string.failed_to_start_recording));
            stopSelf();
            return;
        }

        try
        {
            // Opened before the encoder is built, so a failure here only has to release the
            // recorder.
            this.outputStream = new FileOutputStream(new File(this.outputPath));
            AppLog.debug("RECORDDDDDDDDDDD mAudioRecorder " + this.outputStream);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            this.audioRecord.release();
            sendStatus(null);
            ToastHelper.showShortToast(getString(R.string.failed_to_start_recording));
            stopSelf();
            return;
        }

        // Uses the rate and channel config stored by findAudioRecord, with the same rate in and
        // out at 128 kbps.
        this.encoder = new LameBuilder()
                .setInSampleRate(this.sampleRate)
                .setInChannels(this.channelConfig)
                .setOutBitrate(this.bitRate)
                .setOutSampleRate(this.sampleRate)
                .newInstance();

        this.audioRecord.startRecording();
        // Set before the thread starts, because encodeLoop exits at once if the flag is still
        // false.
        isRecording = true;

        new Thread(new RecordingRunnable(), "AudioRecorder Thread").start();
        startTimer();
    }

    private void startTimer()
    {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTickTask(), 1000, 1000);
    }

    class RecordingRunnable implements Runnable
    {
        @Override
        public void run()
        {
            encodeLoop();
        }
    }

    class EmptyRunnable implements Runnable
    {
        @Override
        public void run() { }
    }

    /**
     * Runs on the recording thread until isRecording is cleared, then finishes and closes the
     * output file, frees the recorder and encoder, and announces the result.
     */
    private void encodeLoop()
    {
        AppLog.debug("RECORDDDDDDDDDDD writeAudioDataToFile " + this.outputStream);

        int samplesRead;
        // Holds sampleRate × 2 × 5 shorts; at 44100 Hz that is 441000 shorts, and the MP3 buffer
        // is 7200 + 441000 × 2 × 1.25 = 1109700 bytes.
        short[] buffer = new short[this.sampleRate * 2 * 5];
        byte[] mp3Buffer = new byte[(int) (7200 + buffer.length * 2 * 1.25)];

        double[] doubles = new double[1024];

        while (isRecording)
        {
            // Reads up to bufferSize shorts; the result is the sample count or a negative error
            // code.
            samplesRead = this.audioRecord.read(buffer, 0, this.bufferSize);

            // Only the first 1024 samples are scaled into the range -1 to just under 1 for the
            // level display.
            for (int i = 0; i < 1024 && i < samplesRead; i++)
            {
                doubles[i] = buffer[i] / 32768.0;   // signed 16 bit
            }

            if (RecorderFragment.uiHandler != null)
            {
                Message message = RecorderFragment.uiHandler.obtainMessage();
                message.what = 10;
                message.obj = doubles;
                RecorderFragment.uiHandler.sendMessage(message);
            }

            if (samplesRead > 0)
            {
                // The same buffer is given as both left and right input.
                int bytesEncoded = this.encoder.encodeLame(buffer, buffer, samplesRead, mp3Buffer);
                if (bytesEncoded > 0)
                {
                    try
                    {
                        this.outputStream.write(mp3Buffer, 0, bytesEncoded);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // A failed write (e.g. a full disk) ends the recording.
                        isRecording = false;
                        sendStatus(null);
                    }
                }
            }
        }

        // Only a positive result from flush is written; the stream is flushed and closed either
        // way.
        int flushResult = this.encoder.flush(mp3Buffer);
        try (FileOutputStream stream = this.outputStream)
        {
            if (flushResult > 0)
            {
                stream.write(mp3Buffer, 0, flushResult);
            }
            stream.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        this.audioRecord.stop();
        this.audioRecord.release();
        this.encoder.closeAndroidLame();

        // Registers the finished file before the UI is told about it.
        AudioLibrary.addSongFile(this, this.outputPath);

        // When ResultActivity.libIsRunning is set or its effectThread is alive, only an empty task
        // is posted and message 9 with the path is not sent.
        if (ResultActivity.libIsRunning || (ResultActivity.effectThread != null && ResultActivity.effectThread.isAlive()))
        {
            new Handler(Looper.getMainLooper()).post(new EmptyRunnable());
        }
        else
        {
            Message message = RecorderFragment.uiHandler.obtainMessage();
            message.what = 9;
            message.obj = this.outputPath;
            RecorderFragment.uiHandler.sendMessage(message);
        }

        // Removes the notification along with the foreground state before the service stops.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Only clears the flag; the recording thread sees it on its next pass and completes the file.
     */
    public void stopRecording()
    {
        if (isRecording)
        {
            isRecording = false;
            elapsedSeconds = 0;
            ToastHelper.showShortToast(getString(R.string.stopped_recoding));
        }
    }



    /**
     * Names the file after the current time in year_month_day_hour_minute_second form plus the
     * extension; mkdir creates only the last folder level, so the parent of appFolder must already
     * exist.
     */
    private String createOutputPath()
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
        Date now = new Date();
        String fileName = formatter.format(now) + this.fileExtension;
        File dir = new File(AppConstants.appFolder);
        if (!dir.exists())
        {
            dir.mkdir();
        }

        return AppConstants.appFolder + "/" + fileName;
    }

    /**
     * Tries rates from highest to lowest, 16-bit before 8-bit and mono before stereo, returning
     * the first recorder that reaches STATE_INITIALIZED; its rate, channel config and minimum
     * buffer size are kept for capture and encoding. Recorders that fail to initialize are
     * released, and exceptions only move on to the next combination. Returns null when none works.
     */
    private AudioRecord findAudioRecord()
    {
        for (int rate : this.sampleRates)
        {
            for (short audioFormat : new short[]{AudioFormat.ENCODING_PCM_16BIT,
                    AudioFormat.ENCODING_PCM_8BIT})
            {
                for (short channelConfig : new short[]{AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.CHANNEL_IN_STEREO})
                {
                    try
                    {
                        AppLog.debug("RECORDDDDDDDDDDD rate " + rate + "Hz, bits: " + audioFormat + ", channel: "
                                + channelConfig);
                        int bufferSize = AudioRecord.getMinBufferSize(rate, channelConfig, audioFormat);

                        // ERROR_BAD_VALUE marks a combination the device does not support.
                        if (bufferSize != AudioRecord.ERROR_BAD_VALUE)
                        {
                            AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                                    rate, channelConfig, audioFormat, bufferSize);

                            if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
                            {
                                this.channelConfig = channelConfig;
                                this.sampleRate = rate;
                                this.bufferSize = bufferSize;
                                return recorder;
                            }
                            recorder.release();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        AppLog.error(rate + "Exception, keep trying", e.toString());
                    }
                }
            }
        }

        return null;
    }

    /**
     * The status is an elapsed-seconds string, or null to report a failure.
     */
    public void sendStatus(String status)
    {
        Message msg = RecorderFragment.uiHandler.obtainMessage();
        msg.what = 11;
        msg.obj = status;
        RecorderFragment.uiHandler.sendMessage(msg);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
