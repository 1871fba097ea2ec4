package com.zallalor.androidlame;

/**
 * Settings of an AndroidLame encoder: input sample rate and channels, output bit rate (kbps) and
 * output sample rate. newInstance builds the encoder with them.
 */
public class LameBuilder {

    int inSampleRate = 44100;
    int inChannels = 1;
    int outBitrate = 128;
    /** 0 lets LAME choose the output rate from the input rate and bit rate. */
    int outSampleRate = 0;

    public LameBuilder setInSampleRate(int sampleRate) {
        this.inSampleRate = sampleRate;
        return this;
    }

    /**
     * Takes an AudioFormat channel setting (a mask with one bit a channel, e.g. CHANNEL_IN_MONO or
     * CHANNEL_IN_STEREO) and keeps its channel count.
     */
    public LameBuilder setInChannels(short channelConfig) {
        this.inChannels = Integer.bitCount(channelConfig) > 1 ? 2 : 1;
        return this;
    }

    public LameBuilder setOutBitrate(int bitRate) {
        this.outBitrate = bitRate;
        return this;
    }

    public LameBuilder setOutSampleRate(int sampleRate) {
        this.outSampleRate = sampleRate;
        return this;
    }

    public AndroidLame newInstance() {
        return new AndroidLame(this);
    }
}
