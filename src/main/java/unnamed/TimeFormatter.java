/*
 * Turns second counts and epoch milliseconds into text. formatHms wraps at 24 hours and
 * formatMinSec at one hour, so hours or minutes beyond those limits are dropped. formatDate builds
 * a new SimpleDateFormat with the default locale on each call.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatter {

    public static String dateFormat = "HH:mm dd/MM/yyyy";
    public static String durationFormat = "mm:ss";

    @SuppressLint("DefaultLocale")
    public static String formatHms(final long totalSeconds) {
        // For example, 90000 seconds gives hours 25 % 24 = 1, minutes 0 and seconds 0, so
        // "01:00:00".
        final long seconds = totalSeconds % 60;
        final long minutes = totalSeconds / 60 % 60;
        final long hours = totalSeconds / 3600 % 24;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    @SuppressLint("DefaultLocale")
    public static String formatMinSec(final long totalSeconds) {
        // For example, 3725 seconds gives minutes 62 % 60 = 2 and seconds 5, so "02:05".
        final long seconds = totalSeconds % 60;
        final long minutes = totalSeconds / 60 % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    public static String formatDate(long millis, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
        return formatter.format(millis);
    }
}
