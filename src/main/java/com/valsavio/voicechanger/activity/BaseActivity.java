/*
 * Gives every activity subclass a shared setup: the window stays on and a fade transition runs
 * when another activity starts or this one finishes. Calling setContentView inflates the layout,
 * binds views and then loads a banner ad. Because binding runs before loadAds, adView already
 * holds the layout's ad view, or null when the layout has none, by the time an ad is requested.
 * Subclasses only need to call setContentView with their layout.
 */
package com.valsavio.voicechanger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdView;
import com.valsavio.voicechanger.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public abstract class BaseActivity extends AppCompatActivity {

    @BindView(R.id.adView)
    AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag holds for as long as this window is shown, so the screen does not dim while
        // audio is being worked on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    protected void loadAds() {
        // adView is bound as an optional view, so it is null for layouts without an adView and
        // then no ad is requested.
        if (adView != null) {
            // stay hidden until an ad has actually been loaded
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {


                @Override
                public void onAdLoaded() {

                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad() {
                    // On failure the view is destroyed and kept hidden, so a failed slot takes no
                    // space in the layout.
                    adView.destroy();
                    adView.setVisibility(View.GONE);
                }
            });
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .addTestDevice("8F14005C02F767CF5E526C091FCAA372")
                    .addTestDevice("1D957387C5488BC2FFE15793CE879F07")
                    .addTestDevice("A9F987FE7FEEE2A498CC84DE7D99812C")
                    .build();
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition applies to the transition just triggered, so it must come
        // after super.finish, as it does in both start methods.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must come before loadAds; the other order would leave adView null and no ad
        // would ever load.
        ButterKnife.bind(this);
        loadAds();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
