/*
 * Client-side base for a Binder interface. A subclass builds a request with obtainRequestParcel
 * and writes its arguments. It then calls transactAndCheck, which sends the request and rethrows
 * any exception the remote side reported.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxyBase
    implements IInterface
{
  private final IBinder binder;
  private final String descriptor;

  protected BinderProxyBase(IBinder impl, String interfaceDescriptor)
  {
    binder = impl;
    descriptor = interfaceDescriptor;
  }

  @Override
  public IBinder asBinder()
  {
    return binder;
  }

  protected final Parcel obtainRequestParcel()
  {
    Parcel request = Parcel.obtain();
    // The token lets a receiving stub check with enforceInterface that the call targets this
    // descriptor.
    request.writeInterfaceToken(descriptor);
    return request;
  }

  protected final void transactAndCheck(int code, Parcel request)
    throws RemoteException
  {
    Parcel reply = Parcel.obtain();
    try
    {
      // Flags 0 make this a blocking two-way call, so a reply exists to read.
      binder.transact(code, request, reply, 0);
      reply.readException();
    }
    finally
    {
      // Both parcels are recycled even on failure, so callers must not reuse the request
      // afterwards.
      request.recycle();
      reply.recycle();
    }
  }
}
