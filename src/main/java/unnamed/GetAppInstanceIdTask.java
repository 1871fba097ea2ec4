package unnamed;

import android.os.RemoteException;

import unnamed.SessionHost.SessionCallback;
import unnamed.SessionHost.SessionTask;

/**
 * Queued task that asks the service for the app instance id; the given callback receives it.
 */
final class GetAppInstanceIdTask extends SessionTask
{
    private final SessionHost host;
    private final SessionCallback callback;
    
    GetAppInstanceIdTask( SessionHost host, SessionCallback callback )
    {
        host.super();
        this.host = host;
        this.callback = callback;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        this.host.service.getAppInstanceId( this.callback );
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
