package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

/**
 * Thin facade that forwards every call to a single SessionHost.
 */
public class MeasurementClient
{
  private final SessionHost delegate;

  /**
   * Obtains the client through SessionHost.getInstance, so callers get whatever client that
   * factory returns for these arguments.
   */
  public static MeasurementClient create(Context context, String authority, String account, String action, Bundle bundle)
  {
    return SessionHost.getInstance(context, authority, account, action, bundle).getClient();
  }

  public MeasurementClient(SessionHost sh)
  {
    delegate = sh;
  }

  public void logEvent(String pkg, String event, Bundle extras)
  {
    delegate.logEvent(pkg, event, extras);
  }

  public void setUserProperty(String pkg, String event, Object value)
  {
    // Always passes true as the last argument to the delegate.
    delegate.setUserProperty(pkg, event, value, true);
  }

  public Map<String, Object> getUserProperties(String pkg, String eventName, boolean caret)
  {
    return delegate.getUserProperties(pkg, eventName, caret);
  }

  public void setDefaultParameters(Bundle extras)
  {
    delegate.setDefaultParameters(extras);
  }

  public void setConditionalUserProperty(String pkg, String event, Bundle extras)
  {
    delegate.setConditionalUserProperty(pkg, event, extras);
  }

  public List<Bundle> getConditionalUserProperties(String pkg, String event)
  {
    return delegate.getConditionalUserProperties(pkg, event);
  }

  public String getAppInstanceId()
  {
    return delegate.getAppInstanceId();
  }

  public String getAppId()
  {
    return delegate.getAppId();
  }

  public String getCurrentScreenName()
  {
    return delegate.getCurrentScreenName();
  }

  public String getCurrentScreenClass()
  {
    return delegate.getCurrentScreenClass();
  }

  public long getLastEventTime()
  {
    return delegate.getLastEventTime();
  }

  public void setUserId(String pkg)
  {
    delegate.setUserId(pkg);
  }

  public void setSessionTimeout(String timeout)
  {
    delegate.setSessionTimeout(timeout);
  }

  /**
   * getConsentSettings and setConsentSettings share one delegate method: the getter passes true
   * and returns the result, while the setter passes false and discards it.
   */
  public Bundle getConsentSettings(Bundle extras)
  {
    return delegate.handleConsentSettings(extras, true);
  }

  public void setConsentSettings(Bundle extras)
  {
    delegate.handleConsentSettings(extras, false);
  }

  public int getMaxUserProperties(String bundle)
  {
    return delegate.getMaxUserProperties(bundle);
  }

  public void setCurrentScreen(Activity screen, String pkg, String event)
  {
    delegate.setCurrentScreen(screen, pkg, event);
  }

  public String getGmpAppId()
  {
    return delegate.getGmpAppId();
  }
}
