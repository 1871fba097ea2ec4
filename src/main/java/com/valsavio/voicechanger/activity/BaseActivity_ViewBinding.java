/*
 * Binds BaseActivity's optional adView from the inflated layout and clears it again on unbind.
 * unbind works once only, because target is set to null before the field is cleared and a second
 * call throws.
 */
package com.valsavio.voicechanger.activity;

import android.view.View;

import butterknife.Unbinder;

import com.google.android.gms.ads.AdView;
import com.valsavio.voicechanger.R;

import butterknife.internal.Utils;

public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        target.adView = Utils.findOptionalViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.adView = null;
    }
}
