package unnamed;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valsavio.voicechanger.MainActivity;
import com.valsavio.voicechanger.R;

import hostparts.Host;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/** Test helper for the main screen: the start up to the three tabs, the audio files, the list rows. */
public final class MainTestSupport {

    private MainTestSupport() {
    }

    /** Starts MainActivity as a user who allowed the permissions earlier; returns once all tabs stand. */
    public static MainActivity startMain() {
        Host.grantAll();
        final MainActivity activity = Host.start(MainActivity.class, null);
        assertTrue("three tabs", Host.passUntil(() -> page(activity, 2) != null && page(activity, 2).getView() != null
                && page(activity, 1).getView() != null, 5000));
        Host.pass(100);
        return activity;
    }

    public static MainFragment main(FragmentActivity activity) {
        return (MainFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    public static Fragment page(FragmentActivity activity, int index) {
        MainFragment main = main(activity);
        return main == null ? null : main.getPageFragment(index);
    }

    /** Noon of the day `daysAgo` days before today, in seconds, as the media store keeps DATE_ADDED. */
    public static long noon(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).atTime(12, 0).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /** A two-second tone in the folder, in the media store with its file name as title. */
    public static File audio(File folder, String name, String title, long dateAddedSeconds) throws IOException {
        File file = Host.toneFile(new File(folder, name), 2);
        Host.addToMediaStore(file, title, "tester", dateAddedSeconds);
        return file;
    }

    /** A recording of the app (in its folder, titled with its file name, as the app registers them). */
    public static File recording(String name, long dateAddedSeconds) throws IOException {
        return audio(new File(AppConstants.appFolder), name, name, dateAddedSeconds);
    }

    /** The shown rows in order: a header's text, or a row's number and title ("1 a.wav"). */
    public static List<String> rows(RecyclerView list) {
        Host.pass(50);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView header = row.findViewById(R.id.articleHeader);
            if (header != null) {
                rows.add(header.getText().toString());
            } else {
                rows.add(((TextView) row.findViewById(R.id.songNumber)).getText() + " "
                        + ((TextView) row.findViewById(R.id.songName)).getText());
            }
        }
        return rows;
    }

    /** Taps the view `id` in the row of the list at the adapter position. */
    public static void tapRow(RecyclerView list, int position, int id) {
        Host.pass(50);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        Host.pass(50);
    }
}
