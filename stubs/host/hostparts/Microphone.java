/*
 * Host part (not app code): the device's microphone for Robolectric's AudioRecord. Feeds real 16-bit samples,
 * a sine tone (440 Hz unless host.mic.hz says otherwise) at the record's sample rate and channel count,
 * paced like a real device: a read blocks until the samples it returns have been "heard".
 */
package hostparts;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

public class Microphone implements ShadowAudioRecord.AudioRecordSource {

    private final int rate;
    private final int channels;
    private final double hz = Double.parseDouble(System.getProperty("host.mic.hz", "440"));
    private long frames;
    private long startNanos = -1;

    public Microphone(AudioRecord record) {
        rate = record.getSampleRate();
        channels = Math.max(1, record.getChannelCount());
    }

    private short next() {
        return (short) (Math.sin(2 * Math.PI * hz * (frames / channels) / rate) * 12000);
    }

    /** Sleeps until the samples delivered so far have had their real time. */
    private void pace(int samples) {
        if (startNanos < 0) {
            startNanos = System.nanoTime();
        }
        long dueNanos = startNanos + (frames + samples) / channels * 1_000_000_000L / rate;
        long wait = dueNanos - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
        pace(sizeInShorts);
        for (int i = 0; i < sizeInShorts; i++, frames++) {
            audioData[offsetInShorts + i] = next();
        }
        return sizeInShorts;
    }

    @Override
    public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
        int samples = sizeInBytes / 2;
        pace(samples);
        for (int i = 0; i < samples; i++, frames++) {
            short s = next();
            audioData[offsetInBytes + 2 * i] = (byte) s;
            audioData[offsetInBytes + 2 * i + 1] = (byte) (s >> 8);
        }
        return samples * 2;
    }
}
