/*
 * Connects an Mp3Trimmer to its inflated layout. The superclass constructor binds the ad view
 * first. This constructor then assigns the waveform, both markers, the two labels and the control
 * buttons, routes clicks on play, zoom, rewind and forward to the activity's methods, and copies
 * colors and pixel sizes from resources. The raw View of each clickable control is kept so that
 * unbind can detach its listener. unbind clears the subclass fields and listeners before handing
 * over to super.unbind, and a second call throws.
 */
package com.valsavio.voicechanger.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.valsavio.voicechanger.R;
import com.valsavio.voicechanger.customview.MarkerView;
import com.valsavio.voicechanger.customview.WaveformView;
import com.cylaro.musicplayer.widget.PlayPauseView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import android.support.v4.content.ContextCompat;

public class Mp3Trimmer_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Separate from the superclass's own target field; each class clears its own field in unbind.
     */
    private Mp3Trimmer target;

    private View playPauseButtonView;
    private View zoomInView;
    private View zoomOutView;
    private View rewindView;
    private View forwardView;

    public Mp3Trimmer_ViewBinding(final Mp3Trimmer target, View source) {
        super(target, source);
        this.target = target;

        // Unlike the optional lookup for adView, these required lookups fail when the id is
        // missing from the layout or has the wrong view type.
        target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'mWaveformView'", WaveformView.class);
        target.mStartMarker = Utils.findRequiredViewAsType(source, R.id.startmarker, "field 'mStartMarker'", MarkerView.class);
        target.mEndMarker = Utils.findRequiredViewAsType(source, R.id.endmarker, "field 'mEndMarker'", MarkerView.class);
        target.mInfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'mInfo'", TextView.class);
        target.mArtistAndName = Utils.findRequiredViewAsType(source, R.id.pre_artist_and_music_name, "field 'mArtistAndName'", TextView.class);

        // The description names both the field and the click method, so an error for a missing
        // view points at both bindings; the raw View is kept for unbind.
        playPauseButtonView = Utils.findRequiredView(source, R.id.play, "field 'mPlayPauseButton' and method 'togglePlayPause'");
        target.mPlayPauseButton = Utils.castView(playPauseButtonView, R.id.play, "field 'mPlayPauseButton'", PlayPauseView.class);
        // Debouncing filters rapid repeated clicks, so a quick double tap does not toggle playback
        // twice.
        playPauseButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.togglePlayPause();
            }
        });

        zoomInView = Utils.findRequiredView(source, R.id.zoom_in, "field 'mZoomIn' and method 'waveformZoomIn'");
        target.mZoomIn = Utils.castView(zoomInView, R.id.zoom_in, "field 'mZoomIn'", ImageView.class);
        zoomInView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.waveformZoomIn();
            }
        });

        zoomOutView = Utils.findRequiredView(source, R.id.zoom_out, "field 'mZoomOut' and method 'waveformZoomOut'");
        target.mZoomOut = Utils.castView(zoomOutView, R.id.zoom_out, "field 'mZoomOut'", ImageView.class);
        zoomOutView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.waveformZoomOut();
            }
        });

        // Rewind and forward have no field on the activity; only their click handlers are bound.
        rewindView = Utils.findRequiredView(source, R.id.rew, "method 'rewind5Seconds'");
        rewindView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rewind5Seconds();
            }
        });

        forwardView = Utils.findRequiredView(source, R.id.ffwd, "method 'forward5Seconds'");
        forwardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.forward5Seconds();
            }
        });

        // Resource values are resolved once, at bind time, with the layout's context; dimensions
        // come back as whole pixels for the current screen density.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.mColorAccent = ContextCompat.getColor(context, R.color.colorAccent);
        target.mTextColorPrimary = ContextCompat.getColor(context, R.color.white);
        target.mMarkerSize = res.getDimensionPixelSize(R.dimen.knob_size);
        target.mDefaultMargin = res.getDimensionPixelSize(R.dimen.default_margin);
    }

    @Override
    public void unbind() {
        Mp3Trimmer target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before anything else, so a repeated unbind throws instead of clearing
        // twice.
        this.target = null;

        target.mWaveformView = null;
        target.mStartMarker = null;
        target.mEndMarker = null;
        target.mInfo = null;
        target.mArtistAndName = null;
        target.mPlayPauseButton = null;
        target.mZoomIn = null;
        target.mZoomOut = null;

        // Listeners are removed before the view references are dropped, so the views can no longer
        // call into a released activity.
        playPauseButtonView.setOnClickListener(null);
        playPauseButtonView = null;
        zoomInView.setOnClickListener(null);
        zoomInView = null;
        zoomOutView.setOnClickListener(null);
        zoomOutView = null;
        rewindView.setOnClickListener(null);
        rewindView = null;
        forwardView.setOnClickListener(null);
        forwardView = null;
        // Runs last and clears adView and the base class's target.
        super.unbind();
    }
}
