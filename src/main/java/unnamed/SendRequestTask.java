/*
 * Queued session task that sends a typed request with a tag and three values to the host's
 * service. Each value is wrapped through ParcelUtils, and no timestamp is sent.
 */
package unnamed;

import android.os.RemoteException;

import unnamed.SessionHost.SessionTask;

final class SendRequestTask extends SessionTask
{
    private final SessionHost host;
    private final int type;
    private final String tag;
    private final Object value1;
    private final Object value2;
    private final Object value3;
    
    SendRequestTask( SessionHost host, int type, String tag, Object value1, Object value2, Object value3 )
    {
        // Uses the SessionTask constructor that takes a boolean, passing false, unlike the other
        // tasks, which use the no-argument one.
        host.super( false );
        this.host = host;
        this.type = type;
        this.tag = tag;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        // Each value is wrapped on its own, in order, before the call.
        this.host.service.sendRequest( this.type, this.tag, ParcelUtils.wrap( this.value1 ), ParcelUtils.wrap( this.value2 ), ParcelUtils.wrap( this.value3 ) );
    }
}
