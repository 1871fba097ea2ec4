/*
 * Parses the header of a PCM WAVE file and then reads its 16-bit samples as shorts, either as mono
 * or split into left and right arrays. open must be called first: it reads the header fields in a
 * fixed order from one buffered stream and leaves that stream at the first sample byte, which
 * readMono and readStereo then consume. The getters only report values that open stored, and close
 * releases the stream.
 */
package com.zallalor.androidlame;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 读取WAVE文件头并按单声道或立体声读取其中的PCM数据
 * */
public class WaveReader {

	private BufferedInputStream inputStream;

	private static final int RIFF_CHUNK_ID = 0x52494646;
	private static final int WAVE_FORMAT_ID = 0x57415645;
	private static final int FMT_CHUNK_ID = 0x666d7420;
	private static final int DATA_CHUNK_ID = 0x64617461;

	private static final int BUFFER_SIZE = 4096;

	//文件的大小=音频数据大小+36(在8Byte后)
	private int chunkSize, sampleRate, channels, bitsPerSample, dataSize;
	private File file;

	public WaveReader(String path, String fileName) {
		this.file = new File(path + File.separator + fileName);
	}

	public WaveReader(File file) {
		this.file = file;
	}

	/*
     * ValidateFormat
     */
	public void open() throws FileNotFoundException, WaveHeaderException,
			IOException {
		this.inputStream = new BufferedInputStream(new FileInputStream(file),
				BUFFER_SIZE);

		// Chunk tags are compared as big-endian ints so their bytes match the constants in file
		// order, while the numeric fields below are little-endian.
		int chunkId = readBigEndianInt(this.inputStream);
		if (chunkId != RIFF_CHUNK_ID) {
			throw new WaveHeaderException(this, String.format(
					"Invalid WAVE header chunk ID: %d",
					chunkId));
		}
		this.chunkSize = readLittleEndianInt(this.inputStream);

		if (readBigEndianInt(this.inputStream) != WAVE_FORMAT_ID) {
			throw new WaveHeaderException(this, "Invalid WAVE format");
		}

		if (readBigEndianInt(this.inputStream) != FMT_CHUNK_ID) {
			throw new WaveHeaderException(this, "Invalid WAVE format chunk ID");
		}

		// The fmt chunk size is discarded; parsing assumes exactly the 16 standard format bytes
		// follow.
		readLittleEndianInt(this.inputStream);

		if (readLittleEndianShort(this.inputStream) != 1) {
			throw new WaveHeaderException(this, "Not PCM WAVE format");
		}

		this.channels = readLittleEndianShort(this.inputStream);
		this.sampleRate = readLittleEndianInt(this.inputStream);

		readLittleEndianInt(this.inputStream);
		readLittleEndianShort(this.inputStream);

		this.bitsPerSample = readLittleEndianShort(this.inputStream);

		// The data chunk must come right after the format fields; any other chunk in between fails
		// here.
		if (readBigEndianInt(this.inputStream) != DATA_CHUNK_ID) {
			throw new WaveHeaderException(this, "Invalid WAVE data chunk ID");
		}
		this.dataSize = readLittleEndianInt(this.inputStream);

	}

	public int getSampleRate() {
		return this.sampleRate;
	}

	public int getChannels() {
		return this.channels;
	}

	public int getBitsPerSample() {
		return this.bitsPerSample;
	}

	public int getFileSize() {
		// chunkSize excludes the 8 bytes of the RIFF tag and its size field, so they are added
		// back.
		return 8 + this.chunkSize;
	}

	public int getDataSize() {
		return this.dataSize;
	}

	public int getDuration() {
		// (bits + 7) / 8 rounds bytes per sample up, and the zero checks keep the divisor nonzero.
		// Example: 1,764,000 data bytes at 44100 Hz, 2 channels and 16 bits give 1764000 /
		// (44100*2*2) = 10 seconds, truncated to whole seconds.
		if (this.sampleRate == 0 || this.channels == 0
				|| (this.bitsPerSample + 7) / 8 == 0) {
			return 0;
		} else {
			return dataSize
					/ (sampleRate * channels * ((bitsPerSample + 7) / 8));
		}
	}

	public int readMono(short[] audioData, int numSamples) throws IOException {
		if (this.channels != 1) {
			return -1;
		}

		// Each mono sample takes two bytes; the return value counts the shorts built from the
		// bytes actually read, so the end of the stream gives 0.
		byte[] b = new byte[numSamples * 2];
		int numReadShorts = 0;
		int numReadBytes = this.inputStream.read(b, 0, b.length);

		int i = 0;
		while (i < numReadBytes) {
			audioData[numReadShorts] = bytesToShort(b[i], b[i + 1]);
			i += 2;
			numReadShorts += 1;
		}
		return numReadShorts;
	}

	public int readStereo(short[] leftAudioData, short[] rightAudioData,
			int numSamples) throws IOException {
		if (this.channels != 2) {
			return -1;
		}

		byte[] b = new byte[numSamples * 4];
		int numReadLeftShorts = 0;
		int numReadBytes = this.inputStream.read(b, 0, b.length);

		short val;
		for (int i = 0; i < numReadBytes; i += 2) {
			val = bytesToShort(b[i], b[i + 1]);
			// Bytes interleave as left then right in each 4-byte frame: offset 0 goes left, and
			// offset 2 goes right and completes the frame. With numSamples 2, the 8 bytes fill
			// left[0], right[0], left[1] and right[1], and 2 is returned.
			if (i % 4 == 0) {
				leftAudioData[numReadLeftShorts] = val;
			} else {
				rightAudioData[numReadLeftShorts] = val;
				numReadLeftShorts += 1;
			}
		}
		return numReadLeftShorts;
	}

    /*
     * Close
     */

	public void close() throws IOException {
		if (this.inputStream != null) {
			this.inputStream.close();
		}
	}

    /*
     * Util
     */

	private static int readBigEndianInt(BufferedInputStream input)
			throws IOException {
		byte[] b = new byte[4];
		if (input.read(b) == -1) {
			return -1;
		}

		return (((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16)
				| ((b[2] & 0xff) << 8) | (b[3] & 0xff));
	}

	private static int readLittleEndianInt(BufferedInputStream input)
			throws IOException {
		byte[] b = new byte[4];
		if (input.read(b) == -1) {
			return -1;
		}

		return (((b[0] & 0xff)) | ((b[1] & 0xff) << 8)
				| ((b[2] & 0xff) << 16) | ((b[3] & 0xff) << 24));
	}

	private static short readLittleEndianShort(BufferedInputStream input)
			throws IOException {
		byte[] b = new byte[2];

		if (input.read(b, 0, b.length) == -1) {
			return -1;
		}

		return bytesToShort(b[0], b[1]);
	}

	private static short bytesToShort(byte low, byte high) {
		// Joins a little-endian byte pair: low 0x34 and high 0x12 give 0x1234, and a high byte of
		// 0x80 or more gives a negative short.
		return (short) ((low & 0xff) | (high & 0xff) << 8);
	}

	public class WaveHeaderException extends IOException {
		private static final long serialVersionUID = -8229742633848759378L;

		final WaveReader reader;

		public WaveHeaderException(WaveReader waveReader) {
			super();
			this.reader = waveReader;
		}

		public WaveHeaderException(WaveReader waveReader, String detailMessage) {
			super(detailMessage);
			this.reader = waveReader;
		}
	}
}
