/*
 * Loads a Google Mobile Ads native ad and shows it inside a FrameLayout. loadNativeAd hides the
 * container, registers displayNativeAd as the load callback and starts the request with unmuted
 * video. When an ad arrives, displayNativeAd inflates R.layout.ad_unified, hands the ad and the
 * view to the optional listener, then replaces the container's children with that view and shows
 * it. Nothing here calls populateNativeAd, so the listener is where the view must be filled and
 * bound, for instance by calling populateNativeAd; with no listener the view is shown without ad
 * content.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valsavio.voicechanger.R;

import java.util.List;

public class NativeAdHelper {

    public static void populateNativeAd(UnifiedNativeAd nativeAd,
                                        UnifiedNativeAdView adView) {
        // The controller tells below whether the ad carries video; the lifecycle callback adds
        // nothing beyond the default behaviour.
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        // The layout must contain both ad_media and ad_image, since one of them is always hidden
        // below and a missing id would give null here.
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        ImageView mainImageView = adView.findViewById(R.id.ad_image);

        // Only one of the two views is registered and left visible: video ads use the MediaView,
        // all others use the ImageView.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = nativeAd.getImages();
            // Only the first image is shown; with an empty list the image view stays blank.
            if (images.size() > 0)
                mainImageView.setImageDrawable(images.get(0).getDrawable());
        }

        // Registering each asset view tells the ad view which child shows which asset; the casts
        // below assume these ids are TextViews, a Button, an ImageView and a RatingBar.
        adView.setHeadlineView(adView.findViewById(R.id.ad_title));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView())
                .setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // A missing icon uses GONE so it takes no space, while missing price, store, rating and
        // advertiser use INVISIBLE and keep their space in the layout.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd
                    .getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view is registered and filled, to bind the ad to this
        // view.
        adView.setNativeAd(nativeAd);
    }

    public static void loadNativeAd(final Activity activity,
                                    FrameLayout containerNativeAd,
                                    OnNativeAdListener onNativeAdListener) {
        // The builder is tied to this activity and a fixed ad unit id.
        AdLoader.Builder builder = new AdLoader.Builder(activity, "ca-app-pub-0000000000000000/0000000000");
        // The container stays hidden until an ad is delivered; no failure listener is set, so a
        // failed load leaves it hidden.
        containerNativeAd.setVisibility(View.GONE);
        builder.forUnifiedNativeAd(nativeAd -> displayNativeAd(activity, onNativeAdListener, containerNativeAd, nativeAd));
        // Video ads start with sound because muting at start is turned off.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(false) .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
        builder.withNativeAdOptions(adOptions);
        // The request is asynchronous: this method returns before any ad arrives, and
        // displayNativeAd runs later from the callback.
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    private static void displayNativeAd(Activity activity, OnNativeAdListener onNativeAdListener, FrameLayout containerNativeAd, UnifiedNativeAd nativeAd) {
        // Inflated with no parent; it is attached to the container only after the listener has
        // run.
        UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater().inflate(R.layout.ad_unified, null);
        if (onNativeAdListener != null) {
            onNativeAdListener.onAdNativeListener(nativeAd, adView);
        }
        // Clearing first makes a newer ad replace an earlier one instead of stacking beside it.
        containerNativeAd.removeAllViews();
        containerNativeAd.addView(adView);
        containerNativeAd.setVisibility(View.VISIBLE);
    }

    /**
     * Receives the loaded ad and its freshly inflated view before the view is added to the
     * container.
     */
    public interface OnNativeAdListener {
        void onAdNativeListener(UnifiedNativeAd nativeAd, UnifiedNativeAdView view);
    }
}
