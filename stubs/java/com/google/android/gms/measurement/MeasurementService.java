// Stand-in for the Play services measurement service (not to be had here): keeps what it is sent in
// memory and answers the getters of unnamed.SessionHost from it. Nothing is uploaded.
package com.google.android.gms.measurement;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import unnamed.ParcelUtils;
import unnamed.SessionHost.SessionCallback;

/**
 * The service side of SessionHost's tasks. Each method is named as the task that calls it names
 * it; its comment says which SessionHost call it serves. The host calls it from one worker thread.
 */
public class MeasurementService
{
  /** Keys of a conditional user property's bundle. */
  public static final String ORIGIN = "origin";
  public static final String NAME = "name";
  public static final String CREATION_TIMESTAMP = "creation_timestamp";
  /** Keys of an activity's screen in the bundle onActivitySaveState answers. */
  static final String SCREEN_NAME = "screen_name";
  static final String SCREEN_CLASS = "screen_class";
  /** How many user properties the service keeps; a new name past it is dropped. */
  static final int MAX_USER_PROPERTIES = 25;
  /** The user property the user id is kept as; the leading '_' marks it internal. */
  static final String USER_ID_PROPERTY = "_id";

  /** One logged event. */
  private static final class Event
  {
    final String origin;
    final String name;
    final Bundle params;
    final long timestamp;

    Event(String origin, String name, Bundle params, long timestamp)
    {
      this.origin = origin;
      this.name = name;
      this.params = params;
      this.timestamp = timestamp;
    }
  }

  private final String gmpAppId;
  private final String appInstanceId = UUID.randomUUID().toString();
  private final Bundle defaultParameters = new Bundle();
  private final List<Event> events = new ArrayList<>();
  private final Map<String, Object> userProperties = new LinkedHashMap<>();
  private final List<Bundle> conditionalProperties = new ArrayList<>();
  private final Bundle consent = new Bundle();
  private final Map<Activity, String[]> screens = new WeakHashMap<>();
  private final Map<String, Long> subscriptions = new HashMap<>();
  private final List<Object[]> reports = new ArrayList<>();
  private String currentScreenName;
  private String currentScreenClass;
  private String sessionTimeout;
  private long lastEventTime;

  public MeasurementService(String gmpAppId, Bundle defaultParameters)
  {
    this.gmpAppId = gmpAppId;
    if (defaultParameters != null)
    {
      this.defaultParameters.putAll(defaultParameters);
    }
  }

  // ---- events and properties

  /** logEvent: keeps the event, with the default parameters under its own when sticky. */
  public void sendTimedEvent(String origin, String name, Bundle params, boolean sticky, boolean flag, long timestamp)
    throws RemoteException
  {
    Bundle all = new Bundle();
    if (sticky)
    {
      all.putAll(defaultParameters);
    }
    if (params != null)
    {
      all.putAll(params);
    }
    events.add(new Event(origin, name, all, timestamp));
    lastEventTime = timestamp;
  }

  /** setDefaultParameters: a null bundle clears them. */
  public void setDefaultParameters(Bundle params) throws RemoteException
  {
    if (params == null)
    {
      defaultParameters.clear();
    }
    else
    {
      defaultParameters.putAll(params);
    }
  }

  /** setUserProperty: a null value removes the property. */
  public void sendObjectEvent(String origin, String name, IBinder value, boolean flag, long timestamp)
    throws RemoteException
  {
    putUserProperty(name, ParcelUtils.unwrap(value));
  }

  private void putUserProperty(String name, Object value)
  {
    if (value == null)
    {
      userProperties.remove(name);
    }
    else if (userProperties.containsKey(name) || userProperties.size() < MAX_USER_PROPERTIES)
    {
      userProperties.put(name, value);
    }
  }

  /** setUserId: kept as the internal user property "_id". */
  public void setUserId(String id, long timestamp) throws RemoteException
  {
    putUserProperty(USER_ID_PROPERTY, id);
  }

  /**
   * getUserProperties: answers the properties whose names start with prefix (all when null);
   * internal ones (leading '_') only with includeInternal.
   */
  public void getUserProperties(String origin, String prefix, boolean includeInternal, SessionCallback callback)
    throws RemoteException
  {
    Map<String, Object> answer = new LinkedHashMap<>();
    for (Map.Entry<String, Object> property : userProperties.entrySet())
    {
      String name = property.getKey();
      if ((prefix == null || name.startsWith(prefix)) && (includeInternal || !name.startsWith("_")))
      {
        answer.put(name, property.getValue());
      }
    }
    callback.onResult(answer);
  }

  /** getMaxUserProperties: the number of user properties the service keeps. */
  public void getMaxUserProperties(String origin, SessionCallback callback) throws RemoteException
  {
    callback.onResult(MAX_USER_PROPERTIES);
  }

  /** setConditionalUserProperty: replaces the one of the same origin and name. */
  public void sendBundle(Bundle property, long timestamp) throws RemoteException
  {
    Bundle kept = new Bundle(property);
    kept.putLong(CREATION_TIMESTAMP, timestamp);
    for (int i = conditionalProperties.size() - 1; i >= 0; i--)
    {
      Bundle old = conditionalProperties.get(i);
      if (same(old.getString(ORIGIN), property.getString(ORIGIN)) && same(old.getString(NAME), property.getString(NAME)))
      {
        conditionalProperties.remove(i);
      }
    }
    conditionalProperties.add(kept);
  }

  /**
   * getConditionalUserProperties: answers copies of those of the origin (any when null) whose
   * names start with prefix (all when null).
   */
  public void getConditionalUserProperties(String origin, String prefix, SessionCallback callback)
    throws RemoteException
  {
    ArrayList<Bundle> answer = new ArrayList<>();
    for (Bundle property : conditionalProperties)
    {
      String name = property.getString(NAME);
      if ((origin == null || origin.equals(property.getString(ORIGIN)))
          && (prefix == null || (name != null && name.startsWith(prefix))))
      {
        answer.add(new Bundle(property));
      }
    }
    callback.onResult(answer);
  }

  /** getConsentSettings / setConsentSettings: takes the settings sent, answers all it holds. */
  public void sendBundleWithCallback(Bundle settings, SessionCallback callback, long timestamp)
    throws RemoteException
  {
    if (settings != null)
    {
      consent.putAll(settings);
    }
    callback.onResult(new Bundle(consent));
  }

  public void setSessionTimeout(String timeout) throws RemoteException
  {
    sessionTimeout = timeout;
  }

  /** A failure report of the host's tasks. */
  public void sendRequest(int type, String tag, IBinder value1, IBinder value2, IBinder value3)
    throws RemoteException
  {
    reports.add(new Object[] { type, tag, ParcelUtils.unwrap(value1), ParcelUtils.unwrap(value2), ParcelUtils.unwrap(value3) });
  }

  public void addSubscription(String name, long timestamp) throws RemoteException
  {
    subscriptions.put(name, timestamp);
  }

  public void removeSubscription(String name, long timestamp) throws RemoteException
  {
    subscriptions.remove(name);
  }

  // ---- ids and the last event

  public void getGmpAppId(SessionCallback callback) throws RemoteException
  {
    callback.onResult(gmpAppId);
  }

  /** getAppInstanceId: made once per service. */
  public void getAppInstanceId(SessionCallback callback) throws RemoteException
  {
    callback.onResult(appInstanceId);
  }

  /** getLastEventTime: the time of the last event logged, 0 before any. */
  public void getLastEventTime(SessionCallback callback) throws RemoteException
  {
    callback.onResult(lastEventTime);
  }

  // ---- screens and activity lifecycle

  public void getCurrentScreenName(SessionCallback callback) throws RemoteException
  {
    callback.onResult(currentScreenName);
  }

  public void getCurrentScreenClass(SessionCallback callback) throws RemoteException
  {
    callback.onResult(currentScreenClass);
  }

  /** setCurrentScreen: a null class names the activity's class. */
  public void setCurrentScreen(IBinder wrappedActivity, String name, String screenClass, long timestamp)
    throws RemoteException
  {
    Activity activity = (Activity) ParcelUtils.unwrap(wrappedActivity);
    String[] screen = { name, screenClass != null ? screenClass : activity.getClass().getName() };
    screens.put(activity, screen);
    currentScreenName = screen[0];
    currentScreenClass = screen[1];
  }

  /** An activity is made: takes back the screen kept in its saved state (may be null). */
  public void onActivityCreate(IBinder wrappedActivity, Bundle state, long timestamp) throws RemoteException
  {
    if (state != null && state.containsKey(SCREEN_CLASS))
    {
      screens.put((Activity) ParcelUtils.unwrap(wrappedActivity),
          new String[] { state.getString(SCREEN_NAME), state.getString(SCREEN_CLASS) });
    }
  }

  /** An activity saves its state: answers the screen the service holds for it. */
  public void onActivitySaveState(IBinder wrappedActivity, SessionCallback callback, long timestamp)
    throws RemoteException
  {
    Bundle state = new Bundle();
    String[] screen = screens.get((Activity) ParcelUtils.unwrap(wrappedActivity));
    if (screen != null)
    {
      state.putString(SCREEN_NAME, screen[0]);
      state.putString(SCREEN_CLASS, screen[1]);
    }
    callback.onResult(state);
  }

  /** The activity on top: its screen becomes the current one (its class when none was set). */
  public void onActivityResume(IBinder wrappedActivity, long timestamp) throws RemoteException
  {
    Activity activity = (Activity) ParcelUtils.unwrap(wrappedActivity);
    String[] screen = screens.get(activity);
    currentScreenName = screen != null ? screen[0] : null;
    currentScreenClass = screen != null ? screen[1] : activity.getClass().getName();
  }

  /** The stand-in measures no engagement time, so a start, pause or stop changes nothing. */
  public void onActivityStart(IBinder wrappedActivity, long timestamp) throws RemoteException
  {
  }

  public void onActivityPause(IBinder wrappedActivity, long timestamp) throws RemoteException
  {
  }

  public void onActivityStop(IBinder wrappedActivity, long timestamp) throws RemoteException
  {
  }

  /** An activity ends: its screen is forgotten. */
  public void onActivityEnd(IBinder wrappedActivity, long timestamp) throws RemoteException
  {
    screens.remove((Activity) ParcelUtils.unwrap(wrappedActivity));
  }

  private static boolean same(String a, String b)
  {
    return a == null ? b == null : a.equals(b);
  }
}
