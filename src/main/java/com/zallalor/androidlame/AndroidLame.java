package com.zallalor.androidlame;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

/**
 * MP3 encoder of 16-bit PCM, one array a channel. The settings of its LameBuilder are handed on to
 * the LAME encoder of jump3r. Each call returns the number of MP3 bytes written into the given
 * buffer, or -1 when that buffer is too small.
 */
public class AndroidLame {

    private final LameEncoder encoder;
    private final int channels;
    private byte[] pcm = new byte[0];

    AndroidLame(LameBuilder builder) {
        channels = builder.inChannels;
        AudioFormat source = new AudioFormat(builder.inSampleRate, 16, channels, true, false);
        encoder = new LameEncoder(source, builder.outBitrate, LameEncoder.CHANNEL_MODE_AUTO,
                LameEncoder.QUALITY_MIDDLE, false);
        if (builder.outSampleRate > 0) {
            encoder.setFormat(source, new AudioFormat(builder.outSampleRate, 16, channels, true, false));
        }
    }

    /**
     * Encodes the first samples of each channel (right is read only for two channels).
     */
    public int encodeLame(short[] left, short[] right, int samples, byte[] mp3) {
        int length = samples * channels * 2;
        if (pcm.length < length) pcm = new byte[length];
        int j = 0;
        for (int i = 0; i < samples; i++) {
            pcm[j++] = (byte) left[i];
            pcm[j++] = (byte) (left[i] >> 8);
            if (channels == 2) {
                pcm[j++] = (byte) right[i];
                pcm[j++] = (byte) (right[i] >> 8);
            }
        }
        try {
            return encoder.encodeBuffer(pcm, 0, length, mp3);
        } catch (ArrayIndexOutOfBoundsException e) {
            return -1;
        }
    }

    /**
     * Flushes the samples LAME still holds and writes the last frames into mp3.
     */
    public int flush(byte[] mp3) {
        return encoder.encodeFinish(mp3);
    }

    public void closeAndroidLame() {
        encoder.close();
    }
}
