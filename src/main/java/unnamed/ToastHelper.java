/*
 * Shows toasts through one reused Toast built on the application context, so a new message
 * replaces the current text and duration instead of queuing another. The resource-id overloads
 * resolve the text first.
 */
package unnamed;

import android.widget.Toast;

import com.valsavio.voicechanger.MainApplication;

public class ToastHelper {
    private static Toast toast = null;

    private static void showToast(CharSequence text, int duration) {
        if (null == toast) {
            toast = Toast.makeText(MainApplication.appContext, text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        toast.show();
    }

    public static void showShortToast(CharSequence text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int strRes) {
        showShortToast(MainApplication.appContext.getText(strRes));
    }

    public static void showLongToast(CharSequence text) {
        showToast(text, Toast.LENGTH_LONG);
    }

    public static void showLongToast(int strRes) {
        showLongToast(MainApplication.appContext.getText(strRes));
    }
}
