package unnamed;

import android.os.RemoteException;

import unnamed.SessionHost.SessionCallback;
import unnamed.SessionHost.SessionTask;

/**
 * Queued task that forwards an event's name, tag and flag to the service; the callback receives
 * the reply.
 */
final class SendEventTask extends SessionTask
{
    private final SessionHost host;
    private final String name;
    private final String tag;
    private final boolean flag;
    private final SessionCallback callback;
    
    SendEventTask( SessionHost host, String name, String tag, boolean flag, SessionCallback callback )
    {
        host.super();
        this.host = host;
        this.name = name;
        this.tag = tag;
        this.flag = flag;
        this.callback = callback;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        this.host.service.sendEvent( this.name, this.tag, this.flag, this.callback );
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
