/*
 * Queued session task that passes a subscription name and the task's inherited timestamp to
 * removeSubscription on the host's service.
 */
package unnamed;

import android.os.RemoteException;

import unnamed.SessionHost.SessionTask;

final class RemoveSubscriptionTask extends SessionTask
{
    private final SessionHost host;
    private final String name;
    
    RemoveSubscriptionTask( SessionHost host, String name )
    {
        // Binds the inner SessionTask to this SessionHost.
        host.super();
        this.host = host;
        this.name = name;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        this.host.service.removeSubscription( this.name, this.timestamp );
    }
}
