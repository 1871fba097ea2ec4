/*
 * Builds a VIP purchase sheet in code, showing the user ID, a list of feature labels, four plan
 * tiles, the chosen plan's price and a pay button. Plan data lives in parallel static arrays
 * indexed by plan. selectVIP keeps the selected index, the price text and the tile highlight in
 * step. onCreateView selects plan 0 before returning, and show fills in the user ID afterwards.
 * Tapping a tile changes the selection, and tapping pay starts payment for the current index
 * through the activity given to the constructor.
 */
package com.brivono.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivono.PayThread;
import com.brivono.qcloud.manager.UserInfoManager;
import com.brivono.qcloud.model.UserInfo;

/**
 * VIP purchase dialog. The selected plan index is shared by time, money, text and textViews, and
 * it is passed unchanged to PayThread.payAlipay.
 */
public class VipDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Milliseconds in a day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static long DAY = 86400000;
    /**
     * Months count as 30 days each, so the 3-month entry is 86,400,000 × 90 = 7,776,000,000 ms.
     * That is beyond int range, which is why DAY is a long.
     */
    public static long[] time = new long[]{DAY * 30, DAY * 30 * 3, DAY * 30 * 6, DAY * 365};
    /**
     * Price of each plan, shown with a trailing 元; for example, index 3 costs 58 for 12 months.
     */
    public static float[] money = new float[]{10, 24, 39, 58};
    /**
     * One tile per entry of text, created in onCreateView, where a tile's position in this array
     * is its plan index.
     */
    private TextView[] textViews;
    private static final String[] text = new String[]{"1个月", "3个月", "6个月", "12个月"};
    /**
     * The prices in this promo line are written out as literals, so they must be edited together
     * with money[2] and money[3].
     */
    public static final String labelTi = "6个月仅需39元,12个月低至58元";
    private static final String[] labelText = new String[]{"*无限制使用全部功能100%完全版本", "*专属人工服务",
            "*VIP无广告，提升用户体验",
            "*付费后则可解锁全部高级功能"};
    private TextView moneyText;
    private TextView id;
    private TextView pay;
    /**
     * Index of the chosen plan; it starts at 0 and is rewritten by every selectVIP call.
     */
    private int select = 0;
    /**
     * Kept so it can be passed to PayThread.payAlipay when the user pays.
     */
    private Activity activity;

    public VipDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        LinearLayout backgroundLayout = new LinearLayout(getContext());
        backgroundLayout.setOrientation(LinearLayout.VERTICAL);
        backgroundLayout.setBackgroundColor(Color.parseColor("#ffffffff"));

        id = new TextView(getContext());
        id.setTextSize(17);
        id.setTextColor(Color.parseColor("#ff333333"));
        id.setPadding(dip2px(15), dip2px(15), dip2px(15), dip2px(15));
        id.setGravity(Gravity.CENTER);


        LinearLayout labelLayout = new LinearLayout(getContext());
        labelLayout.setOrientation(LinearLayout.VERTICAL);
        labelLayout.setPadding(dip2px(30), 0, 0, dip2px(10));
        for (int i = 0; i < labelText.length; i++) {
            TextView label = new TextView(getContext());
            label.setTextSize(14);
            label.setTextColor(Color.parseColor("#FF666666"));
            label.setPadding(dip2px(5), 0, 0, 0);
            label.setText(labelText[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
            labelLayout.addView(label, params);
        }

        TextView timeLabel = new TextView(getContext());
        timeLabel.setTextSize(17);
        timeLabel.setTextColor(Color.parseColor("#ff333333"));
        timeLabel.setPadding(dip2px(15), dip2px(15), dip2px(15), dip2px(15));
        timeLabel.setGravity(Gravity.CENTER);
        timeLabel.setText("选择时间");
        LinearLayout timeLayout = new LinearLayout(getContext());
        timeLayout.setOrientation(LinearLayout.HORIZONTAL);
        timeLayout.setPadding(dip2px(5), dip2px(5), dip2px(5), dip2px(5));
        // The array is sized from text, so a new plan needs an entry at the same index in text,
        // time and money.
        textViews = new TextView[text.length];
        for (int i = 0; i < text.length; i++) {
            String value = text[i];
            final TextView textView = textViews[i] = new TextView(getContext());
            textView.setTextSize(13);
            textView.setTextColor(Color.parseColor("#FFffffff"));
            textView.setPadding(dip2px(3), dip2px(3), dip2px(3), dip2px(3));
            textView.setText(value);
            textView.setClickable(true);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundColor(Color.parseColor("#5F777777"));
            textView.setOnClickListener(this);
            // Weight 1 on every wrap-content tile shares the row's spare width evenly, and the
            // fixed 50dp height keeps the tiles level.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(50), 1);
            params.setMargins(dip2px(3), dip2px(3), dip2px(3), dip2px(3));
            timeLayout.addView(textView, params);
        }
        LinearLayout moneyLayout = new LinearLayout(getContext());
        moneyLayout.setOrientation(LinearLayout.VERTICAL);
        moneyLayout.setPadding(dip2px(20), dip2px(20), dip2px(20), dip2px(20));
        moneyText = new TextView(getContext());
        moneyText.setTextSize(17);
        moneyText.setTextColor(Color.parseColor("#FF000000"));
        // This placeholder is replaced by selectVIP(0) before the view is returned.
        moneyText.setText("支付：8.88元");
        TextView label = new TextView(getContext());
        label.setTextSize(15);
        // color is inherited from the base dialog and also marks the pay button and the selected
        // tile.
        label.setTextColor(Color.parseColor(color));
        label.setPadding(0, dip2px(10), 0, 0);
        label.setText(labelTi);
        moneyLayout.addView(moneyText);
        moneyLayout.addView(label);
        pay = new TextView(getContext());
        pay.setTextSize(14);
        pay.setTextColor(Color.parseColor("#FFFFFFFF"));
        pay.setBackgroundColor(Color.parseColor(color));
        pay.setText("支付宝付款");
        pay.setClickable(true);
        pay.setOnClickListener(this);
        pay.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(40));
        params.setMargins(dip2px(10), dip2px(10), dip2px(10), dip2px(10));
        backgroundLayout.addView(id, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundLayout.addView(labelLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundLayout.addView(timeLabel, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundLayout.addView(timeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundLayout.addView(moneyLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        backgroundLayout.addView(pay, params);
        // This must run after moneyText and every tile exist, because selectVIP writes to both.
        selectVIP(0);
        return backgroundLayout;
    }

    @Override
    protected void onViewCreated(View view) {
        super.onViewCreated(view);
        setGravity(Gravity.CENTER);
        setLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show() {
        // If reading the user info fails, the ID row keeps its empty text and no error is shown.
        super.show();
        try {
            UserInfo info = UserInfoManager.getInstance().getUserInfo();
            String value = info.getId();
            id.setText("用户ID:" + value);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Tiles are matched by identity, and a match moves the selection. The pay check below
        // still runs for the same click but matches only the pay button.
        if (textViews.length != 1) {
            for (int i = 0; i < textViews.length; i++) {
                TextView view = textViews[i];
                if (v == view) {
                    selectVIP(i);
                }
            }
        }
        if (v == pay) {
            // An index above 3 falls back to plan 0 before payment, matching the four entries in
            // each plan array.
            if (select > 3) {
                select = 0;
            }
            PayThread.payAlipay(activity, select);
        }
    }

    void selectVIP(int select) {
        this.select = select;
        // Concatenating the float prints one decimal place, so index 1 shows 支付:24.0元.
        moneyText.setText("支付:" + money[select] + "元");
        if (textViews.length != 1) {
            // Every tile is reset to the gray base first, so only the selected tile keeps the
            // accent color.
            for (int i = 0; i < textViews.length; i++) {
                TextView view = textViews[i];
                view.setBackgroundColor(Color.parseColor("#5F777777"));
            }
            textViews[select].setBackgroundColor(Color.parseColor(color));
        }
    }
}
