package unnamed;

import android.os.RemoteException;

import unnamed.SessionHost.SessionCallback;
import unnamed.SessionHost.SessionTask;

/**
 * Queued task that asks the service for the current screen name; the given callback receives it.
 */
final class GetCurrentScreenNameTask extends SessionTask
{
    private final SessionHost host;
    private final SessionCallback callback;
    
    GetCurrentScreenNameTask( SessionHost host, SessionCallback callback )
    {
        host.super();
        this.host = host;
        this.callback = callback;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        this.host.service.getCurrentScreenName( this.callback );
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
