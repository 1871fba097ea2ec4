/*
 * Queued session task that sends a Bundle to the host's service with the inherited
 * defaultTimestamp; it sends no reply and has no failure hook.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import unnamed.SessionHost.SessionTask;

final class SendBundleTask extends SessionTask
{
    private final SessionHost host;
    private final Bundle bundle;
    
    SendBundleTask( SessionHost host, Bundle bundle )
    {
        // Binds the inner SessionTask to this SessionHost.
        host.super();
        this.host = host;
        this.bundle = bundle;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        this.host.service.sendBundle( this.bundle, this.defaultTimestamp );
    }
}
