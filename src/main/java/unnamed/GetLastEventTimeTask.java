package unnamed;

import android.os.RemoteException;

import unnamed.SessionHost.SessionCallback;
import unnamed.SessionHost.SessionTask;

/**
 * Queued task that asks the service for the time of the last event; the given callback receives it.
 */
final class GetLastEventTimeTask extends SessionTask
{
    private final SessionHost host;
    private final SessionCallback callback;
    
    GetLastEventTimeTask( SessionHost host, SessionCallback callback )
    {
        host.super();
        this.host = host;
        this.callback = callback;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        this.host.service.getLastEventTime( this.callback );
    }
    
    /**
     * When the task fails the callback is answered with null, so callers must accept a null
     * result.
     */
    @Override
    protected final void onFailure()
    {
        this.callback.onResult( null );
    }
}
