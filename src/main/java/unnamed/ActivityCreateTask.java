/*
 * Queued session task that reports an activity's creation to the session host's service. It sends
 * the activity wrapped through ParcelUtils, the saved Bundle and the task's inherited timestamp.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import unnamed.SessionHost.ActivityHost;
import unnamed.SessionHost.SessionTask;

final class ActivityCreateTask extends SessionTask
{
    private final ActivityHost activityHost;
    private final Activity activity;
    private final Bundle bundle;
    
    ActivityCreateTask( ActivityHost activityHost, Activity activity, Bundle bundle )
    {
        // SessionTask is an inner class, so it is bound to the SessionHost reached through
        // activityHost.outer.
        activityHost.outer.super();
        this.activityHost = activityHost;
        this.activity = activity;
        this.bundle = bundle;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        this.activityHost.outer.service.onActivityCreate( ParcelUtils.wrap( this.activity ), this.bundle, this.timestamp );
    }
}
