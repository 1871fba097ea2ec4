/*
 * Queued session task that sends a Bundle and a callback to the host's service with the inherited
 * defaultTimestamp. The callback still gets an answer on failure.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import unnamed.SessionHost.SessionCallback;
import unnamed.SessionHost.SessionTask;

final class SendBundleCallbackTask extends SessionTask
{
    private final SessionHost host;
    private final Bundle bundle;
    private final SessionCallback callback;
    
    SendBundleCallbackTask( SessionHost host, Bundle bundle, SessionCallback callback )
    {
        host.super();
        this.host = host;
        this.bundle = bundle;
        this.callback = callback;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        // Uses defaultTimestamp, not the timestamp field the activity tasks send.
        this.host.service.sendBundleWithCallback( this.bundle, this.callback, this.defaultTimestamp );
    }
    
    @Override
    protected final void onFailure()
    {
        // The failure hook answers the callback with null, so it is not left without a reply.
        this.callback.onResult( null );
    }
}
