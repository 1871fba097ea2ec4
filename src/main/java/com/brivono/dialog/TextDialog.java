/*
 * Full-screen dialog that shows a title and an HTML-formatted message in a scroll view, with two
 * controls that both dismiss it. onCreateView runs during construction, builds the view tree, and
 * keeps title, message and scrollView in fields. setTitle and setMessage then write into those
 * fields, and show resets the scroll to the top. The same dialog can be refilled and shown again,
 * as DialogService does with its one shared instance.
 */
package com.brivono.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class TextDialog extends BaseDialog implements View.OnClickListener {
    private ScrollView scrollView;
    private TextView cancel;
    private TextView title, id, message;


    public TextDialog(Context context) {
        super(context);
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        setGravity(Gravity.CENTER);
        // BaseDialog turns MATCH_PARENT into the screen's pixel size, so the window covers the
        // whole display.
        setLayoutParams(MATCH_PARENT, MATCH_PARENT);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This runs from the BaseDialog constructor, before this class's field initializers. That is
     * why title, message and scrollView have none, and why setTitle and setMessage can use them right
     * away.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setPadding(0, 0, 0, 0);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#ffffffff"));
        {
            RelativeLayout relativeLayout_title = new RelativeLayout(getContext());
            title = new TextView(getContext());
            title.setTextSize(20);
            title.setTextColor(Color.parseColor("#ff333333"));
            title.setPadding(dip2px(20), dip2px(20), dip2px(20), dip2px(20));
            title.setGravity(Gravity.CENTER);
            title.setText("温馨提示");

            TextView ok = new TextView(getContext());
            ok.setTextSize(20);
            ok.setTextColor(Color.parseColor("#ff333333"));
            ok.setPadding(dip2px(20), dip2px(20), dip2px(20), dip2px(20));
            ok.setText("关闭");
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Aligned to the parent's right so it sits across from the title, which stays at the
            // left with its own wrap-content size.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ok.setLayoutParams(lp);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss hides the dialog without discarding its views, so the fields stay
                    // usable for the next setTitle, setMessage and show.
                    dismiss();
                }
            });

            relativeLayout_title.addView(title, WRAP_CONTENT, WRAP_CONTENT);

            relativeLayout_title.addView(ok);

            id = new TextView(getContext());
            id.setTextSize(15);
            id.setTextColor(Color.parseColor("#ff333333"));
            id.setPadding(dip2px(20), 0, 0, dip2px(10));

            message = new TextView(getContext());
            message.setTextSize(15);
            message.setTextColor(Color.parseColor("#ff333333"));
            message.setPadding(dip2px(20), 0, dip2px(20), dip2px(20));
            message.setOnClickListener(this);

            scrollView = new ScrollView(getContext());
            scrollView.setScrollContainer(true);
            scrollView.setFocusable(true);

            // The message is the scroll view's only child, and a ScrollView accepts at most one
            // direct child, so more content here would need a wrapping layout.
            scrollView.addView(message);

            View h = new View(getContext());
            h.setBackgroundColor(Color.parseColor("#5F777777"));

            {
                LinearLayout line = new LinearLayout(getContext());
                line.setOrientation(LinearLayout.HORIZONTAL);


                cancel = new TextView(getContext());
                cancel.setBackgroundColor(Color.parseColor("#ffffffff"));
                cancel.setGravity(Gravity.CENTER);
                cancel.setTextSize(16);
                cancel.setText("确定");
                cancel.setClickable(true);
                cancel.setTextColor(Color.parseColor("#ff999999"));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // Zero width with weight 1 gives the button all the row width left over by the
                // 1-pixel divider added after it.
                line.addView(cancel, params0);

                View v = new View(getContext());
                v.setBackgroundColor(Color.parseColor("#5F777777"));
                line.addView(v, 1, LinearLayout.LayoutParams.MATCH_PARENT);


                // Rows stack in the order they are added: the title bar, a 1-pixel rule, the
                // scrolling message, another rule, then the 44 dp button row.
                layout.addView(relativeLayout_title, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                View u = new View(getContext());
                u.setBackgroundColor(Color.parseColor("#5F777777"));
                layout.addView(u, LinearLayout.LayoutParams.MATCH_PARENT, 1);

                layout.addView(scrollView, LinearLayout.LayoutParams.MATCH_PARENT, WRAP_CONTENT);
                layout.addView(h, LinearLayout.LayoutParams.MATCH_PARENT, 1);

                layout.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, dip2px(44));
            }


        }
        return layout;
    }


    public void setTitle(String str) {
        title.setText(str);
    }

    public void setMessage(String str) {
        // Html.fromHtml parses the string as HTML, so tags in it format the text, and characters
        // such as < must be escaped to show literally.
        message.setText(Html.fromHtml(str));
    }

    @Override
    public void show() {
        // Scrolls back to the top after showing, so a reused dialog does not open partway down its
        // previous text.
        super.show();
        if (scrollView != null)
            scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
