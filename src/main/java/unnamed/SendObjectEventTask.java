/*
 * Queued session task that sends a named event with a label, a value and a flag to the host's
 * service. The value is wrapped through ParcelUtils, and the inherited defaultTimestamp goes with
 * it.
 */
package unnamed;

import android.os.RemoteException;

import unnamed.SessionHost.SessionTask;

final class SendObjectEventTask extends SessionTask
{
    private final SessionHost host;
    private final String name;
    private final String label;
    private final Object value;
    private final boolean flag;
    
    SendObjectEventTask( SessionHost host, String name, String label, Object value, boolean flag )
    {
        host.super();
        this.host = host;
        this.name = name;
        this.label = label;
        this.value = value;
        this.flag = flag;
    }
    
    @Override
    final void execute()
        throws RemoteException
    {
        // Only the Object value is wrapped; the strings and the boolean pass as they are.
        this.host.service.sendObjectEvent( this.name, this.label, ParcelUtils.wrap( this.value ), this.flag, this.defaultTimestamp );
    }
}
