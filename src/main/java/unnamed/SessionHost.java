package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.os.SystemClock;

import com.google.android.gms.measurement.MeasurementService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs the calls of a MeasurementClient as SessionTasks, one after another on one worker thread,
 * against the measurement service. Getters queue a task with a SessionCallback and wait for its
 * reply; a task that fails answers its callback with null, so a getter then returns null (0 for
 * numbers). Activity lifecycle calls reach the service through ActivityHost.
 */
public class SessionHost
{
  /** How long a getter waits for the service's reply. */
  private static final long REPLY_TIMEOUT_MS = 5000L;
  /** The type of the report a failed task sends to the service. */
  private static final int FAILURE_REPORT = 5;
  /** Key under which ActivityHost keeps the service's state of an activity in its saved state. */
  static final String STATE_KEY = "unnamed.SessionHost.state";

  private static SessionHost instance;

  private final Context context;
  private final String appId;
  private final MeasurementClient client;
  private final ExecutorService queue = Executors.newSingleThreadExecutor(new ThreadFactory()
  {
    @Override
    public Thread newThread(Runnable runnable)
    {
      Thread thread = new Thread(runnable, "SessionHost");
      thread.setDaemon(true);
      return thread;
    }
  });
  MeasurementService service;

  /**
   * One host per application: a later call with the same application returns the same host.
   *
   * @param appId the app id the host answers with getAppId (the package name when null)
   * @param gmpAppId the GMP app id the service is set up with
   * @param action the action that names the measurement service to bind; only the in-process
   *               service exists here, so it is not used
   * @param defaultParameters parameters the service adds to every event until setDefaultParameters
   */
  public static synchronized SessionHost getInstance(Context context, String appId, String gmpAppId, String action, Bundle defaultParameters)
  {
    Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    if (instance == null || instance.context != app)
    {
      instance = new SessionHost(app, appId, gmpAppId, defaultParameters);
    }
    return instance;
  }

  private SessionHost(Context context, String appId, String gmpAppId, Bundle defaultParameters)
  {
    this.context = context;
    this.appId = appId != null ? appId : context.getPackageName();
    this.service = new MeasurementService(gmpAppId, defaultParameters);
    this.client = new MeasurementClient(this);
    if (context instanceof Application)
    {
      ((Application) context).registerActivityLifecycleCallbacks(new ActivityHost());
    }
  }

  public MeasurementClient getClient()
  {
    return client;
  }

  void queue(SessionTask task)
  {
    queue.execute(task);
  }

  /** Queues the task and waits for the reply to its callback. */
  private Object request(SessionTask task, SessionCallback callback)
  {
    queue(task);
    return callback.await(REPLY_TIMEOUT_MS);
  }

  public void logEvent(String pkg, String event, Bundle extras)
  {
    queue(new SendTimedEventTask(this, null, pkg, event, extras, true, true));
  }

  public void setUserProperty(String pkg, String name, Object value, boolean flag)
  {
    queue(new SendObjectEventTask(this, pkg, name, value, flag));
  }

  @SuppressWarnings("unchecked")
  public Map<String, Object> getUserProperties(String pkg, String prefix, boolean includeInternal)
  {
    SessionCallback callback = new SessionCallback();
    return (Map<String, Object>) request(new GetUserPropertiesTask(this, pkg, prefix, includeInternal, callback), callback);
  }

  public void setDefaultParameters(final Bundle extras)
  {
    queue(new SessionTask()
    {
      @Override
      void execute() throws RemoteException
      {
        service.setDefaultParameters(extras);
      }
    });
  }

  /** The property is the extras with the origin and name added. */
  public void setConditionalUserProperty(String pkg, String name, Bundle extras)
  {
    Bundle property = extras != null ? new Bundle(extras) : new Bundle();
    property.putString(MeasurementService.ORIGIN, pkg);
    property.putString(MeasurementService.NAME, name);
    queue(new SendBundleTask(this, property));
  }

  @SuppressWarnings("unchecked")
  public List<Bundle> getConditionalUserProperties(final String pkg, final String prefix)
  {
    final SessionCallback callback = new SessionCallback();
    return (List<Bundle>) request(new SessionTask()
    {
      @Override
      void execute() throws RemoteException
      {
        service.getConditionalUserProperties(pkg, prefix, callback);
      }

      @Override
      protected void onFailure()
      {
        callback.onResult(null);
      }
    }, callback);
  }

  public String getAppInstanceId()
  {
    SessionCallback callback = new SessionCallback();
    return (String) request(new GetAppInstanceIdTask(this, callback), callback);
  }

  public String getAppId()
  {
    return appId;
  }

  public String getCurrentScreenName()
  {
    SessionCallback callback = new SessionCallback();
    return (String) request(new GetCurrentScreenNameTask(this, callback), callback);
  }

  public String getCurrentScreenClass()
  {
    SessionCallback callback = new SessionCallback();
    return (String) request(new GetCurrentScreenClassTask(this, callback), callback);
  }

  public long getLastEventTime()
  {
    SessionCallback callback = new SessionCallback();
    Long time = (Long) request(new GetLastEventTimeTask(this, callback), callback);
    return time != null ? time : 0L;
  }

  public void setUserId(final String id)
  {
    queue(new SessionTask()
    {
      @Override
      void execute() throws RemoteException
      {
        service.setUserId(id, defaultTimestamp);
      }
    });
  }

  public void setSessionTimeout(final String timeout)
  {
    queue(new SessionTask()
    {
      @Override
      void execute() throws RemoteException
      {
        service.setSessionTimeout(timeout);
      }
    });
  }

  /**
   * Sends the extras to the service, which takes the consent settings in them and answers all it
   * holds; with waitForReply the answer is returned, else the call does not wait and returns null.
   */
  public Bundle handleConsentSettings(Bundle extras, boolean waitForReply)
  {
    SessionCallback callback = new SessionCallback();
    SessionTask task = new SendBundleCallbackTask(this, extras, callback);
    if (!waitForReply)
    {
      queue(task);
      return null;
    }
    return (Bundle) request(task, callback);
  }

  public int getMaxUserProperties(String pkg)
  {
    SessionCallback callback = new SessionCallback();
    Integer max = (Integer) request(new GetMaxUserPropertiesTask(this, pkg, callback), callback);
    return max != null ? max : 0;
  }

  public void setCurrentScreen(final Activity screen, final String name, final String screenClass)
  {
    queue(new SessionTask()
    {
      @Override
      void execute() throws RemoteException
      {
        service.setCurrentScreen(ParcelUtils.wrap(screen), name, screenClass, timestamp);
      }
    });
  }

  public String getGmpAppId()
  {
    SessionCallback callback = new SessionCallback();
    return (String) request(new GetGmpAppIdTask(this, callback), callback);
  }

  /**
   * One call to the service, run on the host's worker thread. defaultTimestamp is the wall-clock
   * time the task was made at (the time of events and properties); timestamp is the elapsed
   * realtime then (the time of lifecycle calls and screens). A task whose call throws answers
   * with onFailure and, when made with reportFailure, sends a failure report to the service.
   */
  abstract class SessionTask implements Runnable
  {
    final long defaultTimestamp = System.currentTimeMillis();
    final long timestamp = SystemClock.elapsedRealtime();
    private final boolean reportFailure;

    SessionTask()
    {
      this(true);
    }

    SessionTask(boolean reportFailure)
    {
      this.reportFailure = reportFailure;
    }

    abstract void execute() throws RemoteException;

    /** Called when execute throws; the tasks with a callback answer it with null here. */
    protected void onFailure()
    {
    }

    @Override
    public final void run()
    {
      try
      {
        execute();
      }
      catch (Exception e)
      {
        if (reportFailure)
        {
          queue(new SendRequestTask(SessionHost.this, FAILURE_REPORT, "Task failed", getClass().getName(), e, null));
        }
        onFailure();
      }
    }
  }

  /** The reply to one task: the service answers with onResult, the getter waits for it. */
  public static final class SessionCallback
  {
    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile Object result;

    public void onResult(Object result)
    {
      this.result = result;
      answered.countDown();
    }

    /** The answer, or null when none came within the time. */
    Object await(long timeoutMs)
    {
      try
      {
        return answered.await(timeoutMs, TimeUnit.MILLISECONDS) ? result : null;
      }
      catch (InterruptedException e)
      {
        Thread.currentThread().interrupt();
        return null;
      }
    }
  }

  /**
   * Queues an activity task for each lifecycle call of the application's activities. The screen
   * the service holds for an activity is kept in its saved state and given back when it is made
   * again.
   */
  final class ActivityHost implements Application.ActivityLifecycleCallbacks
  {
    final SessionHost outer = SessionHost.this;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
      Bundle state = savedInstanceState != null ? savedInstanceState.getBundle(STATE_KEY) : null;
      queue(new ActivityCreateTask(this, activity, state));
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
      queue(new ActivityStartTask(this, activity));
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
      queue(new ActivityResumeTask(this, activity));
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
      queue(new ActivityPauseTask(this, activity));
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
      queue(new ActivityStopTask(this, activity));
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
      SessionCallback callback = new SessionCallback();
      Object state = request(new ActivitySaveStateTask(this, activity, callback), callback);
      if (state instanceof Bundle)
      {
        outState.putBundle(STATE_KEY, (Bundle) state);
      }
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
      queue(new ActivityEndTask(this, activity));
    }
  }
}
