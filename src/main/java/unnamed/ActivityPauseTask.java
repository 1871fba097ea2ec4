/*
 * Queued session task that reports an activity pause to the session host's service. It sends the
 * activity wrapped through ParcelUtils and the task's inherited timestamp.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

import unnamed.SessionHost.ActivityHost;
import unnamed.SessionHost.SessionTask;

final class ActivityPauseTask extends SessionTask
{
    private final ActivityHost activityHost;
    private final Activity activity;
    
    ActivityPauseTask( ActivityHost activityHost, Activity activity )
    {
        // Binds the inner SessionTask to the activity host's outer SessionHost.
        activityHost.outer.super();
        this.activityHost = activityHost;
        this.activity = activity;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        this.activityHost.outer.service.onActivityPause( ParcelUtils.wrap( this.activity ), this.timestamp );
    }
}
