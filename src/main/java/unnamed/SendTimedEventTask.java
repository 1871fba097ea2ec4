/*
 * Queued session task that sends a named event with a label, extras and two flags to the host's
 * service. It uses the caller's timestamp when one was given.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

import unnamed.SessionHost.SessionTask;

final class SendTimedEventTask extends SessionTask
{
    private final SessionHost host;
    /**
     * Null means the caller gave no time, and the inherited defaultTimestamp is used.
     */
    private final Long customTimestamp;
    private final String name;
    private final String label;
    private final Bundle extras;
    private final boolean sticky;
    private final boolean flag;

    SendTimedEventTask( SessionHost host, Long customTimestamp, String name, String label, Bundle extras, boolean sticky, boolean flag )
    {
        host.super();
        this.host = host;
        this.customTimestamp = customTimestamp;
        this.name = name;
        this.label = label;
        this.extras = extras;
        this.sticky = sticky;
        this.flag = flag;
    }

    @Override
    final void execute()
        throws RemoteException
    {
        // With null the event takes defaultTimestamp; with 5000L it takes 5000. Unboxing happens
        // only on the non-null branch, so null never throws.
        long ts = customTimestamp != null ? customTimestamp.longValue() : defaultTimestamp;
        host.service.sendTimedEvent(name, label, extras, sticky, flag, ts);
    }
}
