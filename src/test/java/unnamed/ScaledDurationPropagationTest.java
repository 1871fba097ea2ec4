/*
 * Checks ScaledDurationPropagation's start delays on a 300x400 parent holding one 20x20 view at
 * its top-left corner. Each case builds a Fade whose epicenter lies 250 px from the view's center,
 * then compares the delay for both visibility directions and for two durations.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.support.transition.Fade;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** start delays from a view's distance to the epicenter. */
@RunWith(RobolectricTestRunner.class)
public class ScaledDurationPropagationTest {

    private final ScaledDurationPropagation propagation = new ScaledDurationPropagation();
    private FrameLayout parent;
    private View view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        parent = new FrameLayout(activity);
        view = new View(activity);
        parent.addView(view, new FrameLayout.LayoutParams(20, 20));
        activity.setContentView(parent, new FrameLayout.LayoutParams(300, 400)); // diagonal 500
        // Measuring and laying out by hand places the view at once, so getLocationOnScreen returns
        // its laid-out position.
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 400);
    }

    /**
     * The visibility is set before capturing, so the captured values show whether the view is
     * visible at that end of the transition.
     */
    private TransitionValues capture(int visibility) {
        view.setVisibility(visibility);
        TransitionValues values = new TransitionValues();
        values.view = view;
        propagation.captureValues(values);
        return values;
    }

    /** A transition whose epicenter is half the parent's diagonal (250) from the view's center. */
    private Transition transitionHalfADiagonalAway(long duration) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // The view's center is its location plus 10, half of 20; adding 150 and 200 puts the
        // epicenter sqrt(150² + 200²) = 250 px away, half the 500 px diagonal.
        final int x = loc[0] + 10 + 150;
        final int y = loc[1] + 10 + 200;
        Transition transition = new Fade();
        // Passing 0 leaves the duration unset, so the default path is tested.
        if (duration != 0) {
            transition.setDuration(duration);
        }
        transition.setEpicenterCallback(new Transition.EpicenterCallback() {
            @Override
            public Rect onGetEpicenter(Transition t) {
                return new Rect(x, y, x, y);
            }
        });
        return transition;
    }

    @Test
    public void delayIsTheDurationScaledByDistanceWithTheVisibilitySign() {
        Transition transition = transitionHalfADiagonalAway(0); // no duration set: -1, taken as 300
        // With no captured values on either side there is no delay.
        assertEquals(0, propagation.getStartDelay(parent, transition, null, null));
        // a view visible at the start (disappearing) is measured from its start, negative
        assertEquals(-50, propagation.getStartDelay(parent, transition, capture(View.VISIBLE), capture(View.INVISIBLE)));
        // a view hidden at the start (appearing) is measured from its end, positive
        assertEquals(50, propagation.getStartDelay(parent, transition, capture(View.INVISIBLE), capture(View.VISIBLE)));
        // Going from the default 300 to 600 doubles the delay from 50 to 100, so at a fixed
        // distance the delay is linear in the duration.
        assertEquals(100, propagation.getStartDelay(parent, transitionHalfADiagonalAway(600),
                capture(View.INVISIBLE), capture(View.VISIBLE)));
    }
}
