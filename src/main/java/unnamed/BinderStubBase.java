/*
 * Server-side base for a Binder interface: the constructor registers the object under its
 * descriptor, and onTransact routes each incoming call. Call codes are checked for the interface
 * token and then passed to handleTransaction, which subclasses override.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStubBase extends Binder implements IInterface
{
  protected BinderStubBase(String iDescriptor)
  {
    // Same-process lookups by this descriptor then get this object directly instead of a proxy.
    attachInterface(this, iDescriptor);
  }

  protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    // Default for codes no subclass handles; false reports the call as not recognized.
    return false;
  }

  @Override
  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    boolean handled;
    // Codes above LAST_CALL_TRANSACTION are system transactions handled by Binder itself.
    if (code > IBinder.LAST_CALL_TRANSACTION)
    {
      handled = super.onTransact(code, data, reply, flags);
    }
    else
    {
      // Throws SecurityException when the caller's token names another descriptor.
      data.enforceInterface(getInterfaceDescriptor());
      handled = false;
    }

    if (handled)
    {
      return true;
    }
    return handleTransaction(code, data, reply, flags);
  }

  @Override
  public IBinder asBinder()
  {
    return this;
  }
}
