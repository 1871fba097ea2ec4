/*
 * Base for dialogs whose content is built in code. The constructor runs initialize, which gets the
 * subclass's root view from onCreateView and installs it. It then stores the window and the screen
 * metrics, and calls the onViewCreated hook, where subclasses set gravity and size. The window
 * helpers use the stored window, so they work only after initialize has set it. onCreateView runs
 * inside the superclass constructor, before any subclass field initializers.
 */
package com.brivono.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialog extends Dialog {
    public static final int MATCH_PARENT = -1;
    public static final int WRAP_CONTENT = -2;
    public String color="#fd3e74";

    private DisplayMetrics mDisplayMetrics;

    private Window mWindow;

    private View mContentView;

    private LayoutInflater mLayoutInflater;
    private Context mContext;


    public BaseDialog(Context context, int gravity) {
        super(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        mContext = context;
        initialize();
    }

    public BaseDialog(Context context) {
        this(context, Gravity.LEFT);
    }

    void initialize() {
        mLayoutInflater = LayoutInflater.from(getContext());
        mContentView = onCreateView(mLayoutInflater, null);
        // The framework rejects a window feature request once content has been set, so this call
        // must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mContentView);
        mWindow = getWindow();

        // The metrics are filled before onViewCreated runs, so a subclass that calls
        // setLayoutParams with MATCH_PARENT there gets real screen sizes rather than zeros.
        mDisplayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        onViewCreated(mContentView);
    }

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup parent);





    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    public void setSoftInputMode(int mode) {
        mWindow.setSoftInputMode(mode);
    }

    public void setGravity(int gravity) {
        mWindow.setGravity(gravity);
    }

    public void setWindowAnimations(int animations) {
        mWindow.setWindowAnimations(animations);
    }

    protected int getScreenWidth() {
        return mDisplayMetrics.widthPixels;
    }

    protected int getScreenHeight() {
        return mDisplayMetrics.heightPixels;
    }

    /**
     * MATCH_PARENT becomes the screen size in pixels, 0 leaves that dimension as it was, and any
     * other value, WRAP_CONTENT included, is passed through as is; on a 1080 by 1920 screen,
     * setLayoutParams(MATCH_PARENT, MATCH_PARENT) sets 1080 by 1920.
     */
    public void setLayoutParams(int width, int height) {
        if (width == MATCH_PARENT)
            width = getScreenWidth();
        if (height == MATCH_PARENT)
            height = getScreenHeight();

        WindowManager.LayoutParams params = mWindow.getAttributes();
        if (width != 0)
            params.width = width;
        if (height != 0)
            params.height = height;
        mWindow.setAttributes(params);
    }

    protected void onViewCreated(View view) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims whatever is behind the dialog to 70 percent; the flag added below is what makes
        // dimAmount take effect.
        params.dimAmount = 0.7f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    public View getContentView() {
        return mContentView;
    }

    public int dip2px(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel for positive input: 15 dp at
        // density 1.5 is 22.5, plus 0.5 gives 23.
        return (int) (dp * density + 0.5);
    }



}
