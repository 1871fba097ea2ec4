/*
 * Builds the notification shown while recording runs. The title is the app label read through
 * PackageManager, or "Voice changer" when that lookup throws; the text is always "Running record"
 * and tapping it opens MainActivity. Both branches share the same content intent, and the small
 * icon is set after either branch.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.valsavio.voicechanger.MainActivity;
import com.valsavio.voicechanger.R;

public class NotificationHelper {

    public static Notification buildNotification(Context context) {
        Notification.Builder builder;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo applicationInfo;
        String label;
        try {
            // Looks up this app's own package; a NameNotFoundException is printed and leads to the
            // fallback title.
            applicationInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            label = (String) pm.getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A null label selects the fixed title in the else branch.
            label = null;
        }
        if (label != null) {
            builder = new Notification.Builder(context)
                    .setContentTitle(label)
                    .setContentText("Running record")
                    .setContentIntent(PendingIntent.getActivity(
                            context,
                            0,
                            new Intent(context, MainActivity.class),
                            PendingIntent.FLAG_UPDATE_CURRENT
                    ));
        } else {
            builder = new Notification.Builder(context)
                    .setContentTitle("Voice changer")
                    .setContentText("Running record")
                    .setContentIntent(PendingIntent.getActivity(
                            context,
                            0,
                            new Intent(context, MainActivity.class),
                            PendingIntent.FLAG_UPDATE_CURRENT
                    ));
        }
        // Set once after the branch so both titles get the same icon.
        builder.setSmallIcon(R.drawable.start_icon);
        return builder.build();
    }
}
