/*
 * Stand-in for the FMOD-based effect engine of the native library "example" that ResultActivity loads.
 * stubs/native/example.c hands each of ResultActivity's native methods on to the static methods here, with
 * the calling instance; report() goes back through the native side to caller.updateScreen(code, progress).
 * There is no sound device: a playback runs through the processed audio in real time. A save decodes the
 * input (MP3 with jump3r's decoder, WAV with WaveReader), applies a plain per-effect change (resampling
 * pitch, echo, tremolo; effect 0 leaves the audio as it is), writes "<out without extension>_.wav" and then
 * the MP3 at out with jump3r's encoder.
 * Codes: 0 progress, 1 saved, 2 save cancelled, 3 failure, 4 playback ended.
 */
package org.fmod;

import com.zallalor.androidlame.WaveReader;

import de.sciss.jump3r.Main;
import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * Keeps one Session of flags per caller in a weakly keyed map: each entry point only sets flags
 * under that session's lock, while main, looping on its own thread, polls them every 20 ms tick
 * and does the work. A playAudio call starts a playback or asks a running one to stop. main then
 * loads the processed audio and advances a position by elapsed wall-clock time unless setStateStop
 * has paused it, reporting code 4 at the end or on stop. A saveAudio mode is taken once by main
 * and saved on that same thread, so playback does not advance meanwhile, and cancelDecoding is
 * seen after decoding and before each encoded chunk. main returns only after setStateDestroy.
 */
public class EffectEngine {
    static final int PROGRESS = 0, SAVED = 1, CANCELLED = 2, FAILED = 3, PLAY_ENDED = 4;

    // One entry per effect of ItemCatalog: pitch (resampling factor), echo delay (ms) and gain, tremolo (Hz).
    private static final float[] PITCH = {1f, 1.8f, 1.5f, 1.25f, 1f, 1.35f, 1f, 1f, 0.7f, 0.6f, 0.85f,
            0.65f, 1.6f, 1f, 1.15f, 0.8f, 1.1f, 0.9f, 0.75f, 0.55f, 1f, 1.2f, 1f, 1.4f, 0.8f, 1.3f};
    private static final int[] ECHO_MS = {0, 0, 0, 0, 120, 0, 250, 60, 0, 80, 0, 150, 0, 400, 0, 0, 30, 0, 200,
            120, 90, 0, 300, 0, 180, 0};
    private static final float[] ECHO_GAIN = {0f, 0f, 0f, 0f, 0.5f, 0f, 0.6f, 0.4f, 0f, 0.3f, 0f, 0.4f, 0f, 0.5f,
            0f, 0f, 0.7f, 0f, 0.5f, 0.4f, 0.6f, 0f, 0.45f, 0f, 0.5f, 0f};
    private static final float[] TREMOLO_HZ = {0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 6f, 0f, 12f, 0f, 0f, 4f,
            0f, 20f, 0f, 0f, 3f, 8f, 0f, 30f, 0f, 5f};

    private static final int TICK_MS = 20;
    private static final int CHUNK = 4096;

    /** The state of one caller's engine, shared by the effect thread and the caller's threads. */
    static class Session {
        boolean destroyed, paused;
        boolean playOn, stopPlay;
        int playMode;
        int saveMode = -1;
        boolean saving, cancel;
    }

    /** Decoded or processed 16-bit audio, one array per channel. */
    static class Audio {
        final int rate;
        final short[][] channels;

        Audio(int rate, short[][] channels) {
            this.rate = rate;
            this.channels = channels;
        }
    }

    private static final Map<Object, Session> sessions = new WeakHashMap<>();

    /** Implemented in example.c: calls caller.updateScreen(code, progress). */
    private static native void report(Object caller, int code, int progress);

    private static Session session(Object caller) {
        synchronized (sessions) {
            Session s = sessions.get(caller);
            if (s == null) {
                s = new Session();
                sessions.put(caller, s);
            }
            return s;
        }
    }

    /** Serves the play and save requests of caller until setStateDestroy. */
    public static void main(Object caller, String in, String out) throws InterruptedException {
        Session s = session(caller);
        Audio playing = null;
        double position = 0;
        long last = System.nanoTime();
        while (true) {
            boolean start, stop, paused;
            int playMode, saveMode;
            synchronized (s) {
                if (s.destroyed) {
                    break;
                }
                start = s.playOn && playing == null;
                stop = s.stopPlay;
                paused = s.paused;
                playMode = s.playMode;
                saveMode = s.saveMode;
                s.saveMode = -1;
                s.saving = saveMode >= 0;
            }
            if (start && !stop) {
                playing = load(in, playMode);
                position = 0;
                if (playing == null) {
                    endPlay(s);
                    report(caller, FAILED, 0);
                }
            } else if (start) {
                endPlay(s);
                report(caller, PLAY_ENDED, 0);
            } else if (playing != null) {
                if (!paused) {
                    position += (System.nanoTime() - last) / 1e9 * playing.rate;
                }
                if (stop || position >= playing.channels[0].length) {
                    playing = null;
                    endPlay(s);
                    report(caller, PLAY_ENDED, 0);
                }
            }
            if (saveMode >= 0) {
                save(caller, s, in, out, saveMode);
                synchronized (s) {
                    s.saving = false;
                    s.cancel = false;
                }
            }
            last = System.nanoTime();
            Thread.sleep(TICK_MS);
        }
    }

    private static void endPlay(Session s) {
        synchronized (s) {
            s.playOn = false;
            s.stopPlay = false;
        }
    }

    /** Plays the input with effect mode or, while a playback is on, stops it. */
    public static void playAudio(Object caller, int mode) {
        Session s = session(caller);
        synchronized (s) {
            if (s.playOn) {
                s.stopPlay = true;
            } else {
                s.playOn = true;
                s.playMode = mode;
            }
        }
    }

    public static void saveAudio(Object caller, int mode) {
        Session s = session(caller);
        synchronized (s) {
            s.saveMode = mode;
            s.cancel = false;
        }
    }

    /** Stops a pending or running save; nothing happens when there is none. */
    public static void cancelDecoding(Object caller) {
        Session s = session(caller);
        synchronized (s) {
            if (s.saving || s.saveMode >= 0) {
                s.cancel = true;
            }
        }
    }

    public static void setStateCreate(Object caller) {
        session(caller);
    }

    public static void setStateDestroy(Object caller) {
        Session s = session(caller);
        synchronized (s) {
            s.destroyed = true;
        }
    }

    public static void setStateStart(Object caller) {
        Session s = session(caller);
        synchronized (s) {
            s.paused = false;
        }
    }

    public static void setStateStop(Object caller) {
        Session s = session(caller);
        synchronized (s) {
            s.paused = true;
        }
    }

    private static boolean cancelled(Session s) {
        synchronized (s) {
            return s.cancel;
        }
    }

    private static Audio load(String in, int mode) {
        File tmp = null;
        try {
            tmp = File.createTempFile("fmod", ".wav");
            return apply(decode(in, tmp), mode);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (tmp != null) {
                tmp.delete();
            }
        }
    }

    private static void save(Object caller, Session s, String in, String out, int mode) {
        int dot = out.lastIndexOf('.');
        File wav = new File((dot > out.lastIndexOf('/') ? out.substring(0, dot) : out) + "_.wav");
        File mp3 = new File(out);
        int code = CANCELLED;
        try {
            report(caller, PROGRESS, 0);
            Audio audio = decode(in, wav);
            if (!cancelled(s)) {
                report(caller, PROGRESS, 20);
                audio = apply(audio, mode);
                report(caller, PROGRESS, 30);
                writeWav(audio, wav);
                report(caller, PROGRESS, 40);
                if (encode(caller, s, audio, mp3)) {
                    report(caller, PROGRESS, 100);
                    report(caller, SAVED, 100);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = FAILED;
        }
        wav.delete();
        mp3.delete();
        report(caller, code, 0);
    }

    /** Reads the input as 16-bit PCM; an MP3 is decoded into tmp first. */
    static Audio decode(String in, File tmp) throws IOException {
        File source = new File(in);
        if (!in.toLowerCase(Locale.ROOT).endsWith(".wav")) {
            tmp.delete();
            try {
                if (new Main().run(new String[]{"--decode", "--silent", in, tmp.getPath()}) != 0) {
                    throw new IOException("cannot decode " + in);
                }
            } catch (RuntimeException e) {
                throw new IOException("cannot decode " + in, e);
            }
            source = tmp;
        }
        WaveReader reader = new WaveReader(source);
        reader.open();
        try {
            int count = reader.getChannels();
            if (reader.getBitsPerSample() != 16 || count < 1 || count > 2) {
                throw new IOException("not 16-bit mono or stereo PCM: " + in);
            }
            // A data size of 0 (a recording never finished) reads up to the end of the file.
            int total = reader.getDataSize() > 0 ? reader.getDataSize() / (2 * count) : Integer.MAX_VALUE;
            short[][] channels = new short[count][Math.min(total, 1 << 20) + CHUNK];
            short[] left = new short[CHUNK];
            short[] right = new short[CHUNK];
            int frames = 0;
            int n;
            while (frames < total && (n = count == 1 ? reader.readMono(left, Math.min(CHUNK, total - frames))
                    : reader.readStereo(left, right, Math.min(CHUNK, total - frames))) > 0) {
                if (frames + n > channels[0].length) {
                    for (int c = 0; c < count; c++) {
                        channels[c] = Arrays.copyOf(channels[c], 2 * (frames + n));
                    }
                }
                System.arraycopy(left, 0, channels[0], frames, n);
                if (count == 2) {
                    System.arraycopy(right, 0, channels[1], frames, n);
                }
                frames += n;
            }
            if (frames == 0) {
                throw new IOException("no audio in " + in);
            }
            for (int c = 0; c < count; c++) {
                channels[c] = Arrays.copyOf(channels[c], frames);
            }
            return new Audio(reader.getSampleRate(), channels);
        } finally {
            reader.close();
        }
    }

    /** The effect of mode: resampling by its pitch, then its echo, then its tremolo. */
    static Audio apply(Audio audio, int mode) {
        float pitch = PITCH[mode];
        int echo = ECHO_MS[mode] * audio.rate / 1000;
        double tremolo = 2 * Math.PI * TREMOLO_HZ[mode] / audio.rate;
        int length = audio.channels[0].length;
        int n = (int) (length / pitch);
        short[][] out = new short[audio.channels.length][n];
        for (int c = 0; c < out.length; c++) {
            short[] x = audio.channels[c];
            float[] y = new float[n];
            for (int i = 0; i < n; i++) {
                double at = i * (double) pitch;
                int k = Math.min((int) at, length - 1);
                double next = k + 1 < length ? x[k + 1] : x[k];
                y[i] = (float) (x[k] + (next - x[k]) * (at - k));
                if (echo > 0 && i >= echo) {
                    y[i] += ECHO_GAIN[mode] * y[i - echo];
                }
            }
            for (int i = 0; i < n; i++) {
                double v = tremolo > 0 ? y[i] * (0.6 + 0.4 * Math.cos(tremolo * i)) : y[i];
                out[c][i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(v)));
            }
        }
        return new Audio(audio.rate, out);
    }

    private static byte[] interleave(Audio audio) {
        int count = audio.channels.length;
        int n = audio.channels[0].length;
        byte[] pcm = new byte[n * count * 2];
        for (int i = 0, p = 0; i < n; i++) {
            for (int c = 0; c < count; c++) {
                short v = audio.channels[c][i];
                pcm[p++] = (byte) v;
                pcm[p++] = (byte) (v >> 8);
            }
        }
        return pcm;
    }

    private static AudioFormat format(Audio audio) {
        return new AudioFormat(audio.rate, 16, audio.channels.length, true, false);
    }

    static void writeWav(Audio audio, File wav) throws IOException {
        byte[] pcm = interleave(audio);
        AudioInputStream stream = new AudioInputStream(new ByteArrayInputStream(pcm), format(audio),
                audio.channels[0].length);
        AudioSystem.write(stream, AudioFileFormat.Type.WAVE, wav);
    }

    /** Encodes to MP3, reporting progress 40..99; false when cancelled. */
    private static boolean encode(Object caller, Session s, Audio audio, File mp3) throws IOException {
        byte[] pcm = interleave(audio);
        LameEncoder encoder = new LameEncoder(format(audio), 128, audio.channels.length == 1
                ? LameEncoder.CHANNEL_MODE_MONO : LameEncoder.CHANNEL_MODE_JOINT_STEREO,
                LameEncoder.QUALITY_MIDDLE, false);
        try (OutputStream os = new FileOutputStream(mp3)) {
            byte[] buffer = new byte[encoder.getMP3BufferSize()];
            int chunk = encoder.getPCMBufferSize();
            for (int offset = 0; offset < pcm.length; offset += chunk) {
                if (cancelled(s)) {
                    return false;
                }
                int written = encoder.encodeBuffer(pcm, offset, Math.min(chunk, pcm.length - offset), buffer);
                os.write(buffer, 0, written);
                report(caller, PROGRESS, 40 + (int) (59L * Math.min(offset + chunk, pcm.length) / pcm.length));
            }
            os.write(buffer, 0, encoder.encodeFinish(buffer));
        } finally {
            encoder.close();
        }
        return !cancelled(s);
    }
}
