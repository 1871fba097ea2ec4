package unnamed;

import android.os.RemoteException;

import unnamed.SessionHost.SessionCallback;
import unnamed.SessionHost.SessionTask;

/**
 * Queued task that asks the service for the user properties of an origin whose names start with
 * the prefix; the callback receives the reply.
 */
final class GetUserPropertiesTask extends SessionTask
{
    private final SessionHost host;
    private final String origin;
    private final String prefix;
    private final boolean includeInternal;
    private final SessionCallback callback;
    
    GetUserPropertiesTask( SessionHost host, String origin, String prefix, boolean includeInternal, SessionCallback callback )
    {
        host.super();
        this.host = host;
        this.origin = origin;
        this.prefix = prefix;
        this.includeInternal = includeInternal;
        this.callback = callback;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        this.host.service.getUserProperties( this.origin, this.prefix, this.includeInternal, this.callback );
    }
    
    /**
     * When the task fails the callback is answered with null instead of a reply.
     */
    @Override
    protected final void onFailure()
    {
        this.callback.onResult( null );
    }
}
