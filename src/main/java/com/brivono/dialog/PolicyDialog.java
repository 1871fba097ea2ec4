/*
 * Centered, content-sized prompt that shows a fixed notice with two tappable spans and a confirm
 * button. Every tap goes to one OnPromptClickListener with a code: 1 for the button, and 2 and 3
 * for the first and second span. The dialog does not dismiss itself or act on its own; the
 * listener gets the dialog and decides what happens. The view tree is built in onCreateView during
 * construction, so a listener can only be attached afterwards, and the null checks drop any taps
 * that come before that.
 */
package com.brivono.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PolicyDialog extends BaseDialog implements View.OnClickListener {
    private TextView ok;
    private TextView title, id, message;
    private OnPromptClickListener mOnPromptClickListener;


    public PolicyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        setGravity(Gravity.CENTER);
        // WRAP_CONTENT is passed through unchanged by setLayoutParams, so the window takes the
        // size its content measures to rather than the screen size.
        setLayoutParams(WRAP_CONTENT, WRAP_CONTENT);

    }

    @Override
    public void onClick(View v) {
        // Only the button is handled here, so a click routed from the message view fails this
        // check and does nothing. Taps on the spans arrive through the ClickableSpans instead.
        if (v == ok) {
            if (mOnPromptClickListener != null) {
                mOnPromptClickListener.onPromptConfirm(this, 1);
            }
        }
    }

    public void setOnPromptClickListener(OnPromptClickListener mOnPromptClickListener) {
        this.mOnPromptClickListener = mOnPromptClickListener;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setPadding(0, 0, 0, 0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#ffffffff"));
        {
            title = new TextView(getContext());
            title.setTextSize(20);
            title.setTextColor(Color.parseColor("#ff333333"));
            title.setPadding(dip2px(20), dip2px(20), dip2px(20), 0);
            title.setGravity(Gravity.CENTER);
            title.setText("温馨提示");

            id = new TextView(getContext());
            id.setTextSize(15);
            id.setTextColor(Color.parseColor("#ff333333"));
            id.setPadding(dip2px(20), 0, 0, dip2px(10));

            message = new TextView(getContext());
            message.setTextSize(15);
            message.setTextColor(Color.parseColor("#ff333333"));
            message.setPadding(dip2px(20), 0, dip2px(20), dip2px(20));
            message.setOnClickListener(this);


            SpannableStringBuilder style = new SpannableStringBuilder();
            //设置文字
            style.append("在你使用APP服务前,请认真阅读《用户服务协议》，《隐私政策》全部条款，你同意并接受全部条款后再开始使用我们的服务。");
            //设置可点击的协议链接
            ClickableSpan clickableSpan1 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mOnPromptClickListener != null) {
                        mOnPromptClickListener.onPromptConfirm(PolicyDialog.this, 2);
                    }
                }

            };
            ClickableSpan clickableSpan2 = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mOnPromptClickListener != null) {
                        mOnPromptClickListener.onPromptConfirm(PolicyDialog.this, 3);
                    }
                }

            };

            // The offsets are character indices into the appended text. 16 to 24 covers the first
            // bracketed title, from its opening 《 at 16 through its closing 》 at 23. 25 to 31
            // covers the second, from 25 through 30, skipping the comma at 24. Any edit to the
            // text means recounting these.
            style.setSpan(clickableSpan1, 16, 24, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(clickableSpan2, 25, 31, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //配置给TextView
            message.setText(style);
            //开始响应点击事件
            message.setMovementMethod(LinkMovementMethod.getInstance());


            View h = new View(getContext());
            h.setBackgroundColor(Color.parseColor("#5F777777"));

            {
                LinearLayout line = new LinearLayout(getContext());
                line.setOrientation(LinearLayout.HORIZONTAL);

                LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

                View v = new View(getContext());
                v.setBackgroundColor(Color.parseColor("#5F777777"));
                // A 1-pixel-wide divider added first, so it sits at the left edge of the button
                // row.
                line.addView(v, 1, LinearLayout.LayoutParams.MATCH_PARENT);

                ok = new TextView(getContext());
                ok.setBackgroundColor(Color.parseColor("#ffffffff"));
                ok.setGravity(Gravity.CENTER);
                ok.setTextSize(16);
                ok.setText("确定");
                ok.setClickable(true);
                ok.setTextColor(Color.parseColor("#ff333333"));
                ok.setOnClickListener(this);
                LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // Zero width with weight 1 lets the button take all the row width left after the
                // divider.
                line.addView(ok, params1);

                layout.addView(title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.addView(message, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layout.addView(h, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // Children stack top to bottom in the order they are added: title, message, a
                // 1-pixel rule, then the 44 dp button row.
                layout.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, dip2px(44));
            }


        }
        return layout;
    }

    /**
     * Receives the dialog and a tap code of 1, 2 or 3, so one callback can serve all three tap
     * targets.
     */
    public interface OnPromptClickListener {
        void onPromptConfirm(PolicyDialog dialog, int id);
    }
}
