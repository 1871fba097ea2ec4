/*
 * Checks that WaveReader parses a 44-byte PCM WAVE header and returns 16-bit samples. The wave
 * builder writes headers in which any chunk ID, the format or the channel count can be altered, so
 * each rejected case breaks a single field. Reads go through readMono or readStereo according to
 * the channel count.
 */
package com.zallalor.androidlame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import hostparts.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WaveReaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void readsTheHeaderAndTheMonoSamplesOfA16BitWave() throws Exception {
        File file = Host.toneFile(new File(tmp.getRoot(), "tone.wav"), 2);
        // One constructor takes a folder and a file name; the one used at 392 takes a File.
        WaveReader reader = new WaveReader(file.getParent(), file.getName());
        reader.open();
        assertEquals(44100, reader.getSampleRate());
        assertEquals(1, reader.getChannels());
        assertEquals(16, reader.getBitsPerSample());
        // Example: 2 s at 44100 samples per second and 2 bytes per sample gives 176400 data bytes.
        assertEquals(88200 * 2, reader.getDataSize());
        assertEquals(file.length(), reader.getFileSize());
        // Duration is given in whole seconds.
        assertEquals(2, reader.getDuration());

        short[] expected = Host.tone(2, 44100);
        short[] samples = new short[expected.length + 100];
        // A stereo read of a mono file returns -1.
        assertEquals(-1, reader.readStereo(samples, samples, 10));
        // The buffer is 100 samples longer than the data, so the returned count shows where the
        // data ends.
        assertEquals(expected.length, reader.readMono(samples, samples.length));
        assertArrayEquals(expected, Arrays.copyOf(samples, expected.length));
        // Once the data is used up, a read returns 0.
        assertEquals(0, reader.readMono(samples, 10));
        reader.close();
    }

    /**
     * Builds the 44-byte header plus the samples in little-endian order. The RIFF size is 36 plus
     * the data bytes, the rate is 8000 Hz, the byte rate is 8000 * 2 * channels and the block
     * align is 2 * channels. Example: 6 stereo samples give 12 data bytes, a RIFF size of 48 and a
     * 56-byte file.
     */
    private File wave(String name, String riff, String wave, String fmt, int format, int channels, String data,
                      short... samples) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(44 + samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put(riff.getBytes()).putInt(36 + samples.length * 2).put(wave.getBytes()).put(fmt.getBytes()).putInt(16)
                .putShort((short) format).putShort((short) channels).putInt(8000).putInt(8000 * 2 * channels)
                .putShort((short) (2 * channels)).putShort((short) 16).put(data.getBytes()).putInt(samples.length * 2);
        for (short s : samples) {
            b.putShort(s);
        }
        File file = new File(tmp.getRoot(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    @Test
    public void splitsStereoFramesIntoLeftAndRight() throws Exception {
        // The samples are interleaved left, right, forming three frames.
        WaveReader reader = new WaveReader(wave("s.wav", "RIFF", "WAVE", "fmt ", 1, 2, "data",
                (short) 1, (short) -1, (short) 300, (short) -300, (short) 32767, (short) -32768));
        reader.open();
        short[] left = new short[4];
        short[] right = new short[4];
        assertEquals(-1, reader.readMono(left, 4));
        // The reader returns 3 frames though 4 were asked for, so the last slot of each array
        // stays 0.
        assertEquals(3, reader.readStereo(left, right, 4));
        assertArrayEquals(new short[]{1, 300, 32767, 0}, left);
        assertArrayEquals(new short[]{-1, -300, -32768, 0}, right);
        reader.close();
    }

    @Test
    public void refusesAFileThatIsNotAPcmWave() throws Exception {
        File[] bad = {
                wave("a", "RIFX", "WAVE", "fmt ", 1, 1, "data"),
                wave("b", "RIFF", "AVI ", "fmt ", 1, 1, "data"),
                wave("c", "RIFF", "WAVE", "LIST", 1, 1, "data"),
                wave("d", "RIFF", "WAVE", "fmt ", 3, 1, "data"),
                wave("e", "RIFF", "WAVE", "fmt ", 1, 1, "fact"),
                tmp.newFile("empty")};
        // The messages are in the same order as the files; the header message includes the ID it
        // read as an int, which is -1 for the empty file.
        String[] messages = {"Invalid WAVE header chunk ID: 1380533848", "Invalid WAVE format",
                "Invalid WAVE format chunk ID", "Not PCM WAVE format", "Invalid WAVE data chunk ID",
                "Invalid WAVE header chunk ID: -1"};
        for (int i = 0; i < bad.length; i++) {
            WaveReader reader = new WaveReader(bad[i]);
            try {
                reader.open();
                fail(bad[i].getName() + " was accepted");
            } catch (WaveReader.WaveHeaderException e) {
                assertEquals(messages[i], e.getMessage());
            } finally {
                // Close runs even when open throws.
                reader.close();
            }
        }
    }
}
