package unnamed;

import android.graphics.Rect;
import android.support.transition.Transition;
import android.support.transition.TransitionValues;
import android.support.transition.VisibilityPropagation;
import android.view.View;
import android.view.ViewGroup;

/**
 * Delays each view's transition in proportion to its distance from the epicenter, measured against
 * the parent's diagonal.
 */
public class ScaledDurationPropagation extends VisibilityPropagation
{
  private float scale = 3.0F;
  
  @Override
  public long getStartDelay(ViewGroup parent, Transition transition, TransitionValues starting, TransitionValues ending)
  {
    if ((starting == null) && (ending == null)) {
      return 0;
    }
    // Start from a negative delay; when an end state exists and the start is not VISIBLE, measure
    // from the end state and use a positive delay instead.
    int sign = -1;
    if ((ending != null) && (getViewVisibility(starting) != View.VISIBLE))
    {
      starting = ending;
      sign = 1;
    }
    int startX = getViewX(starting);
    int startY = getViewY(starting);
    Rect epicenter = transition.getEpicenter();
    int epicenterX;
    int epicenterY;
    if (epicenter != null)
    {
      epicenterX = epicenter.centerX();
      epicenterY = epicenter.centerY();
    }
    else
    {
      // Fall back to the center of the parent on screen
      int[] loc = new int[2];
      parent.getLocationOnScreen(loc);
      epicenterX = Math.round(loc[0] + parent.getWidth() / 2 + parent.getTranslationX());
      epicenterY = Math.round(loc[1] + parent.getHeight() / 2 + parent.getTranslationY());
    }
    
    float distance = distance(startX, startY, epicenterX, epicenterY);
    float maxDistance = distance(0.0F, 0.0F, parent.getWidth(), parent.getHeight());
    float distanceFraction = distance / maxDistance;
    long duration = transition.getDuration();
    // A negative duration is replaced with 300.
    if (duration < 0L) {
      duration = 300L;
    }
    // Example: duration 300, scale 3, view half a diagonal away: 300 * 1 / 3 * 0.5 = 50.
    return Math.round(duration * sign / scale * distanceFraction);
  }
  
  private static float distance(float x1, float y1, float x2, float y2)
  {
    float x = x2 - x1;
    float y = y2 - y1;
    return (float)Math.sqrt(x * x + y * y);
  }
}
