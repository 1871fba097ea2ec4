/*
 * Builds a centered confirmation dialog in code, with a message title, optional user ID and VIP
 * time rows, and a two-button bar. onCreateView assembles the views and uses the app config to
 * decide whether the ID and VIP rows are attached. show then fills those rows from the current
 * user info. Taps on cancel, OK or the VIP row reach one OnPromptClickListener as indices 0, 1 and
 * 2, and nothing in this class dismisses the dialog itself.
 */
package com.brivono.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivono.qcloud.manager.AppConfigManager;
import com.brivono.qcloud.manager.UserInfoManager;
import com.brivono.qcloud.model.AppConfig;
import com.brivono.qcloud.model.UserInfo;

import java.util.Date;

public class TitleDialog extends BaseDialog implements View.OnClickListener {

	private TextView title;
	private TextView cancel;
	private TextView ok;
	/**
	 * These two rows are always created but are attached only when the config enables VIP; show
	 * sets their text either way.
	 */
	private TextView id;
	private TextView date;

	public TitleDialog(Context context) {
		super(context);
	}

	@Override
	protected void onViewCreated(View view) {
		super.onViewCreated(view);
		setGravity(Gravity.CENTER);
		// Runs once the view exists and asks for centered placement with wrap-content width and
		// height.
		setLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
		LinearLayout backgroundLayout = new LinearLayout(getContext());
		backgroundLayout.setPadding(0, 0, 0, 0);
		backgroundLayout.setOrientation(LinearLayout.VERTICAL);
		backgroundLayout.setBackgroundColor(Color.parseColor("#ffffffff"));

		title = new TextView(getContext());
		title.setTextSize(20);
		title.setTextColor(Color.parseColor("#ff333333"));
		title.setPadding(dip2px(20), dip2px(20), dip2px(20), dip2px(20));
		title.setGravity(Gravity.CENTER);

		id = new TextView(getContext());
		id.setTextSize(15);
		id.setTextColor(Color.parseColor("#ff333333"));
		id.setPadding(dip2px(20), 0, 0, dip2px(10));

		date = new TextView(getContext());
		date.setTextSize(15);
		date.setTextColor(Color.parseColor("#ff333333"));
		date.setPadding(dip2px(20), 0, 0, dip2px(20));
		// Tapping the VIP row is how the user asks for the VIP time; onClick reports it as index
		// 2.
		date.setOnClickListener(this);

		View divider = new View(getContext());
		divider.setBackgroundColor(Color.parseColor("#5F777777"));

		LinearLayout button = new LinearLayout(getContext());
		button.setOrientation(LinearLayout.HORIZONTAL);

		cancel = new TextView(getContext());
		cancel.setBackgroundColor(Color.parseColor("#ffffffff"));
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextSize(16);
		cancel.setText("取消");
		cancel.setClickable(true);
		cancel.setTextColor(Color.parseColor("#ff999999"));
		cancel.setOnClickListener(this);
		// Width 0 with weight 1 on both buttons splits the bar into equal halves.
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT, 1);
		button.addView(cancel, layoutParams1);

		View line = new View(getContext());
		line.setBackgroundColor(Color.parseColor("#5F777777"));
		// This 1-pixel, full-height separator is added after cancel and before OK, so it sits
		// between them.
		button.addView(line, 1, LayoutParams.MATCH_PARENT);
		ok = new TextView(getContext());
		ok.setBackgroundColor(Color.parseColor("#ffffffff"));
		ok.setGravity(Gravity.CENTER);
		ok.setTextSize(16);
		ok.setText("确定");
		ok.setClickable(true);
		ok.setTextColor(Color.parseColor("#ff444444"));
		ok.setOnClickListener(this);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				0, LayoutParams.MATCH_PARENT, 1);
		button.addView(ok, layoutParams2);

		backgroundLayout.addView(title, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// The ID and VIP rows go between the title and the divider only when the config allows
		// VIP.
		AppConfig appConfig = AppConfigManager.getInstance().getAppConfig();
		if (appConfig.IsShowVip()) {
			backgroundLayout.addView(id, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			backgroundLayout.addView(date, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		backgroundLayout.addView(divider, LayoutParams.MATCH_PARENT, 1);
		backgroundLayout.addView(button, LayoutParams.MATCH_PARENT,
				dip2px(44));

		return backgroundLayout;
	}

	/**
	 * title is assigned only in onCreateView, so this must be called after the view is created or
	 * the field is still null.
	 */
	public void setMessage(String message) {
		title.setText(message);
	}

	@Override
	public void show() {
		super.show();
		try {
			// Any exception here, such as a null user info, drops to the catch below and shows
			// fallback text instead.
			UserInfo info = UserInfoManager.getInstance().getUserInfo();
			String value = info.getId();
			// Only the value sits inside the font tag, so the label keeps its default color and
			// the value takes the inherited accent color.
			id.setText(Html.fromHtml("用户ID：<font color=\"" + color + "\">"
					+ value + "</font>"));
			Date di = new Date(info.getVipTime());
			// A VIP time of 0 is treated as not yet fetched, and the row prompts a tap, which
			// reaches the listener as index 2.
			if (di.getTime() == 0) {
				date.setText(Html.fromHtml("VIP时间："
						+ "<font color=\"" + color + "\">"
						+ "未获取(点击获取)</font>"));
			} else {
				date.setText(Html.fromHtml("VIP时间："
						+ "<font color=\"" + color + "\">"
						+ UserInfoManager.df.format(di) + "</font>"));
			}
		} catch (Exception e) {
			// The fallback texts have no font tag, so they render entirely in the row's default
			// color.
			id.setText(Html.fromHtml("用户ID："
					+ "异常"));
			date.setText(Html.fromHtml("VIP时间："
					+ "未获取"));
		}
	}

	@Override
	public void onClick(View v) {
		// Cancel sends 0, OK sends 1 and the date row sends 2; with no listener set, a tap does
		// nothing.
		if (v == cancel) {
			if (mOnPromptClickListener != null) {
				mOnPromptClickListener.onPromptConfirm(this, 0);
			}
		} else if (v == ok) {
			if (mOnPromptClickListener != null) {
				mOnPromptClickListener.onPromptConfirm(this, 1);
			}
		} else if (v == date) {
			if (mOnPromptClickListener != null) {
				mOnPromptClickListener.onPromptConfirm(this, 2);
			}
		}
	}

	private OnPromptClickListener mOnPromptClickListener;

	public void setOnPromptClickListener(
			OnPromptClickListener mOnPromptClickListener) {
		this.mOnPromptClickListener = mOnPromptClickListener;
	}

	public static interface OnPromptClickListener {
		/**
		 * The dialog is passed along with the index, so one listener can tell several dialogs
		 * apart.
		 */
		void onPromptConfirm(TitleDialog dialog, int index);
	}

}
