package unnamed;

import android.os.RemoteException;

import unnamed.SessionHost.SessionCallback;
import unnamed.SessionHost.SessionTask;

/**
 * Queued task that asks the service how many user properties it keeps; the given callback
 * receives the reply.
 */
final class GetMaxUserPropertiesTask extends SessionTask
{
    private final SessionHost host;
    private final String name;
    private final SessionCallback callback;
    
    GetMaxUserPropertiesTask( SessionHost host, String name, SessionCallback callback )
    {
        host.super();
        this.host = host;
        this.name = name;
        this.callback = callback;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        this.host.service.getMaxUserProperties( this.name, this.callback );
    }
    
    /**
     * When the task fails the callback receives null instead of a reply.
     */
    @Override
    protected final void onFailure()
    {
        this.callback.onResult( null );
    }
}
