/*
 * Builds and shows the app's modal prompts on the held activity. The payment and exit prompts
 * share one title dialog, and the two agreement texts share one text dialog; there is also a VIP
 * dialog and a policy consent dialog. Each dialog is created on first use and then reused, and
 * each show is skipped while the dialog is already visible or the activity is finishing. Button
 * callbacks chain the dialogs: the title prompts lead to exit or the VIP dialog, and the policy
 * dialog leads to the agreement texts. Policy consent is stored in shared preferences, so the
 * policy dialog stays hidden once accepted.
 */
package com.brivono.qcloud.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivono.PayThread;
import com.brivono.dialog.PolicyDialog;
import com.brivono.dialog.TextDialog;
import com.brivono.dialog.TitleDialog;
import com.brivono.dialog.VipDialog;
import com.brivono.pay.R;
import com.brivono.utils.AppSharePreferenceMgr;
import com.brivono.utils.AppUtils;

/**
 * Holds one Activity for all dialogs. Every dialog and isFinishing check is bound to the activity
 * of the last getInstance call that named another activity.
 */
public class DialogManager {
    private static DialogManager mInstance = null;
    /**
     * Assigned only in the constructor; every dialog below is built on this activity.
     */
    private Activity activity;
    /**
     * Dialogs are created lazily and then reused, so repeated shows update one window instead of
     * stacking new ones.
     */
    private TextDialog textDialog;
    private TitleDialog titleDialog;
    private VipDialog vipDialog;
    private PolicyDialog policyDialog;

    /**
     * Calls with the same activity get the existing manager; another activity gets a new manager
     * with its own dialogs, so no dialog is shown on a destroyed activity's window.
     */
    public synchronized static DialogManager getInstance(Activity activity) {
        // The check compares references, so a recreated instance of the same Activity class counts
        // as another activity.
        if (mInstance == null || mInstance.activity != activity) {
            mInstance = new DialogManager(activity);
        }

        return mInstance;
    }

    /**
     * Public, so a caller can also build a manager outside the cached instance; such a manager has
     * its own dialogs.
     */
    public DialogManager(Activity activity) {
        this.activity = activity;
    }

    public void showPayDialog() {
        // Overwrites the shared title dialog's message and listener, replacing whatever the exit
        // prompt set.
        TitleDialog dialog = getTitleDialog("试用已结束!充值VIP使用？");
        dialog.setOnPromptClickListener(vipListener);
        if (!dialog.isShowing()&&!activity.isFinishing())
            dialog.show();
    }

    public void showExitDialog() {
        TitleDialog dialog = getTitleDialog("确定要退出程序吗？");
        dialog.setOnPromptClickListener(exitListener);
        if (!dialog.isShowing()&&!activity.isFinishing())
            dialog.show();
    }

    public void showPolicyDialog() {
        // Only the exact string "1", written when button 1 is pressed below, suppresses the
        // dialog.
        String config_policy =  AppSharePreferenceMgr.get(AppUtils.getContext(), "config_policy","").toString();
        if (config_policy != null && config_policy.equals("1")){
            return;
        }

        if (policyDialog == null)
            policyDialog = new PolicyDialog(activity);
        if (!policyDialog.isShowing() && !activity.isFinishing())
            policyDialog.show();
        // Attaching the listener after show still works because button callbacks arrive only
        // later. Button 1 records consent and closes the dialog; buttons 2 and 3 open the
        // agreement texts while it stays open.
        policyDialog.setOnPromptClickListener(new PolicyDialog.OnPromptClickListener() {
            @Override
            public void onPromptConfirm(PolicyDialog dialog, int button) {
                if (button == 1) {
                    AppSharePreferenceMgr.put(AppUtils.getContext(), "config_policy", "1");
                    policyDialog.dismiss();
                } else if (button == 2) {
                    showUserServiceDialog();
                } else if (button == 3) {
                    showUserPrivateDialog();
                }
            }
        });
    }

    /**
     * Turns the activity's zc_service TextView into two blue links that open the agreement
     * dialogs. Any exception, such as the view missing from the layout, is swallowed and the text
     * is left unchanged.
     */
    public void findViewTG() {
        try {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("《用户服务协议》，《隐私政策》");
            TextView zcService = activity.findViewById(R.id.zc_service);
            ClickableSpan user_service = new ClickableSpan() {
                @Override
                public void onClick(@androidx.annotation.NonNull View view) {
                    showUserServiceDialog();
                }
            };
            ClickableSpan user_private = new ClickableSpan() {
                @Override
                public void onClick(@androidx.annotation.NonNull View view) {
                    showUserPrivateDialog();
                }
            };

            // Span ends are exclusive: 0 to 8 covers the first bracketed title, 8 characters
            // including both brackets. Index 8 is the comma, and 9 to 15 covers the second
            // bracketed title.
            builder.setSpan(user_service, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(user_private, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan xieyi = new ForegroundColorSpan(Color.parseColor("#FF0000FF"));
            ForegroundColorSpan yinsi = new ForegroundColorSpan(Color.parseColor("#FF0000FF"));
            builder.setSpan(xieyi, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(yinsi, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView ignores taps on ClickableSpans.
            zcService.setMovementMethod(LinkMovementMethod.getInstance());
            zcService.setText(builder);
        }catch (Exception e){}
    }

    public void showUserServiceDialog() {
        if (textDialog == null)
            textDialog = new TextDialog(activity);
        // The service and privacy texts share one dialog; if it is already showing, the title and
        // message change in place and show is skipped.
        textDialog.setTitle("用户服务协议");
        textDialog.setMessage(PayThread.USER_AGREEMENT);
        if (!textDialog.isShowing()&&!activity.isFinishing())
            textDialog.show();
    }


    public void showUserPrivateDialog() {
        if (textDialog == null)
            textDialog = new TextDialog(activity);
        textDialog.setTitle("隐私政策");
        textDialog.setMessage(PayThread.USER_PRIVATE);
        if (!textDialog.isShowing()&&!activity.isFinishing())
            textDialog.show();
    }


    /**
     * Each call overwrites the message, and the caller then replaces the button listener.
     */
    private TitleDialog getTitleDialog(String msg) {
        if (titleDialog == null)
            titleDialog = new TitleDialog(activity);
        titleDialog.setCanceledOnTouchOutside(false);
        // Returning true consumes every key, including back, so only the buttons can close the
        // prompt. Together with the outside-touch setting, this keeps it modal.
        titleDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
        titleDialog.setMessage(msg);
        return titleDialog;
    }

    private TitleDialog.OnPromptClickListener vipListener = new TitleDialog.OnPromptClickListener() {
        @Override
        public void onPromptConfirm(TitleDialog dialog, int button) {
            // Button 0 exits the app; every other button value opens the VIP dialog.
            if (button == 0) {
               PayThread.exitApp(activity);
            } else {
                showVip();
            }
        }
    };

    private TitleDialog.OnPromptClickListener exitListener = new TitleDialog.OnPromptClickListener() {
        @Override
        public void onPromptConfirm(TitleDialog dialog, int button) {
            // Unlike the pay prompt, button 0 only closes this prompt; values other than 0, 1 and
            // 2 do nothing.
            if (button == 0) {
                dialog.dismiss();
            } else if (button == 1) {
                PayThread.exitApp(activity);
            } else if (button==2){
                showVip();
            }
        }
    };


    public void showVip() {
        if (vipDialog == null)
            vipDialog = new VipDialog(activity);
        // Unlike the title prompts, the VIP dialog can be dismissed by touching outside it.
        vipDialog.setCanceledOnTouchOutside(true);
        if (!vipDialog.isShowing()&&!activity.isFinishing())
            vipDialog.show();
    }


    /**
     * Only the VIP and title dialogs are closed; the policy and text dialogs are left as they are.
     */
    public void hide() {

        if (vipDialog != null && vipDialog.isShowing()&&!activity.isFinishing())
            vipDialog.dismiss();

        if (titleDialog!=null&&titleDialog.isShowing()&&!activity.isFinishing())
            titleDialog.dismiss();

    }

}
