/*
 * Shows one of two texts held in PayThread in a TextDialog for a given context. The static methods
 * fetch a cached instance through getInstance, which lazily creates one TextDialog that both texts
 * then share. Each call retitles and refills that dialog, and shows it only if it is not already
 * on screen.
 */
package com.brivono;

import android.content.Context;

import com.brivono.dialog.TextDialog;

public class DialogService {
    private TextDialog textDialog;
    private static DialogService mInstance = null;

    private Context context;

    /**
     * The instance follows the context passed in: another context gets a new instance, so the
     * dialog always belongs to the activity that asks for it.
     */
    public static void showUserServiceDialog(Context context) {
        getInstance(context)
                .showUserServiceDialog();
    }
    public static void showUserPrivateDialog(Context context) {
        getInstance(context)
                .showUserPrivateDialog();
    }

    public synchronized static DialogService getInstance(Context context) {
        // Contexts are compared by reference, so any different context object replaces the cached
        // instance, and with it the dialog.
        if (mInstance == null || mInstance.context != context) {
            mInstance = new DialogService(context);
        }
        return mInstance;
    }

    public DialogService(Context context) {
        this.context = context;
    }

    public void showUserServiceDialog() {

        if (textDialog == null)
            textDialog = new TextDialog(context);

        textDialog.setTitle("用户服务协议");
        textDialog.setMessage(PayThread.USER_AGREEMENT);
        // Because both texts share one dialog, switching texts while it is up only swaps the title
        // and message, with no second show call.
        if (!textDialog.isShowing())
            textDialog.show();


    }

    public void showUserPrivateDialog() {

        if (textDialog == null)
            textDialog = new TextDialog(context);

        textDialog.setTitle("隐私政策");
        textDialog.setMessage(PayThread.USER_PRIVATE);
        if (!textDialog.isShowing())
            textDialog.show();


    }

}
