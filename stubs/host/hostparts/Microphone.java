/*
 * Host part (not app code): the device's microphone behind Robolectric's AudioRecord (registered in
 * robolectric.properties). It takes 16-bit PCM at any sample rate but those in refusedRates (setting
 * host.mic.refuse, commas between), and feeds real samples, a sine tone (440 Hz unless host.mic.hz says
 * otherwise), paced like a real device: a read blocks until the samples it returns have been "heard".
 */
package hostparts;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Parcel;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(AudioRecord.class)
public class Microphone {

    /** Sample rates at which an AudioRecord does not initialize on this device. */
    public static final Set<Integer> refusedRates = ConcurrentHashMap.newKeySet();
    /** Samples handed to the app since Host.install(). */
    public static final AtomicLong heard = new AtomicLong();

    private final double hz = Double.parseDouble(System.getProperty("host.mic.hz", "440"));
    @RealObject
    private AudioRecord record;
    private long samples;
    private long startNanos = -1;

    /** Back to the settings: no samples heard, the refused rates of host.mic.refuse. */
    static void reset() {
        heard.set(0);
        refusedRates.clear();
        for (String rate : System.getProperty("host.mic.refuse", "").split(",")) {
            if (!rate.trim().isEmpty()) {
                refusedRates.add(Integer.parseInt(rate.trim()));
            }
        }
    }

    @Implementation
    protected static int native_get_min_buff_size(int rate, int channels, int format) {
        return format == AudioFormat.ENCODING_PCM_16BIT ? 2 * channels * (rate / 4) : AudioRecord.ERROR_BAD_VALUE;
    }

    @Implementation
    protected int native_setup(Object self, Object attributes, int[] rate, int channelMask, int indexMask,
                               int format, int size, int[] session, Parcel source, long nativeRecord, int history,
                               int flags) {
        return refusedRates.contains(rate[0]) ? AudioRecord.ERROR : AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_start(int event, int session) {
        return AudioRecord.SUCCESS;
    }

    @Implementation
    protected int native_read_in_short_array(short[] data, int offset, int size, boolean blocking) {
        int channels = Math.max(1, record.getChannelCount());
        int rate = record.getSampleRate();
        if (startNanos < 0) {
            startNanos = System.nanoTime();
        }
        long wait = startNanos + (samples + size) / channels * 1_000_000_000L / rate - System.nanoTime();
        if (wait > 0) {
            try {
                Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        for (int i = 0; i < size; i++, samples++) {
            data[offset + i] = (short) (Math.sin(2 * Math.PI * hz * (samples / channels) / rate) * 12000);
        }
        heard.addAndGet(size);
        return size;
    }
}
