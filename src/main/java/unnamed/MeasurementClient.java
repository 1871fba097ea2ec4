/*
 * Thin public front over SessionHost. Every method forwards to the delegate and returns its
 * result, adding at most a fixed argument. create does not build a host itself: it obtains the
 * SessionHost through getInstance and returns the client that host hands out.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.Map;

public class MeasurementClient
{
  /**
   * Receives every call; the client keeps no other state.
   */
  private final SessionHost delegate;

  public static MeasurementClient create(Context context, String appId, String gmpAppId, String action, Bundle defaultParameters)
  {
    // Callers get whichever client the shared host returns from getClient, not a new
    // MeasurementClient built here.
    return SessionHost.getInstance(context, appId, gmpAppId, action, defaultParameters).getClient();
  }

  /**
   * Public, so a SessionHost can also be wrapped directly rather than through create.
   */
  public MeasurementClient(SessionHost host)
  {
    delegate = host;
  }

  public void logEvent(String pkg, String event, Bundle extras)
  {
    delegate.logEvent(pkg, event, extras);
  }

  public void setUserProperty(String pkg, String name, Object value)
  {
    // The trailing true is fixed here; callers of this method cannot choose another value.
    delegate.setUserProperty(pkg, name, value, true);
  }

  public Map<String, Object> getUserProperties(String pkg, String prefix, boolean includeInternal)
  {
    return delegate.getUserProperties(pkg, prefix, includeInternal);
  }

  public void setDefaultParameters(Bundle extras)
  {
    delegate.setDefaultParameters(extras);
  }

  public void setConditionalUserProperty(String pkg, String name, Bundle extras)
  {
    delegate.setConditionalUserProperty(pkg, name, extras);
  }

  public List<Bundle> getConditionalUserProperties(String pkg, String prefix)
  {
    return delegate.getConditionalUserProperties(pkg, prefix);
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

  public void setUserId(String id)
  {
    delegate.setUserId(id);
  }

  public void setSessionTimeout(String timeout)
  {
    delegate.setSessionTimeout(timeout);
  }

  public Bundle getConsentSettings(Bundle extras)
  {
    // Reads and writes share handleConsentSettings, and the boolean picks the mode: true here.
    return delegate.handleConsentSettings(extras, true);
  }

  public void setConsentSettings(Bundle extras)
  {
    // Same call with false; the Bundle it returns is dropped, so this method gives callers nothing
    // back.
    delegate.handleConsentSettings(extras, false);
  }

  public int getMaxUserProperties(String pkg)
  {
    return delegate.getMaxUserProperties(pkg);
  }

  public void setCurrentScreen(Activity screen, String name, String screenClass)
  {
    delegate.setCurrentScreen(screen, name, screenClass);
  }

  public String getGmpAppId()
  {
    return delegate.getGmpAppId();
  }
}
