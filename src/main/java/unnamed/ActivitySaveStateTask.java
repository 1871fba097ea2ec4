/*
 * Queued session task that asks the session host's service to handle an activity's saved state. It
 * sends the activity wrapped through ParcelUtils, a callback and the task's inherited timestamp.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

import unnamed.SessionHost.ActivityHost;
import unnamed.SessionHost.SessionCallback;
import unnamed.SessionHost.SessionTask;

final class ActivitySaveStateTask extends SessionTask
{
    private final ActivityHost activityHost;
    private final Activity activity;
    /**
     * Handed to the service as is; execute reads no return value.
     */
    private final SessionCallback callback;
    
    ActivitySaveStateTask( ActivityHost activityHost, Activity activity, SessionCallback callback )
    {
        // Binds the inner SessionTask to the activity host's outer SessionHost.
        activityHost.outer.super();
        this.activityHost = activityHost;
        this.activity = activity;
        this.callback = callback;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        this.activityHost.outer.service.onActivitySaveState( ParcelUtils.wrap( this.activity ), this.callback, this.timestamp );
    }
}
