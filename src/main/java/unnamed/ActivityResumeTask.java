/*
 * Queued session task that reports an activity resume to the session host's service. It sends the
 * activity wrapped through ParcelUtils and the task's inherited timestamp.
 */
package unnamed;

import android.app.Activity;
import android.os.RemoteException;

import unnamed.SessionHost.ActivityHost;
import unnamed.SessionHost.SessionTask;

final class ActivityResumeTask extends SessionTask
{
    private final ActivityHost activityHost;
    private final Activity activity;
    
    ActivityResumeTask( ActivityHost host, Activity activity )
    {
        // Binds the inner SessionTask to the host's outer SessionHost.
        host.outer.super();
        this.activityHost = host;
        this.activity = activity;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        this.activityHost.outer.service.onActivityResume( ParcelUtils.wrap( this.activity ), this.timestamp );
    }
}
