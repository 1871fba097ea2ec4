/*
 * Sends a request from a proxy to a stub through BinderProxyBase and BinderStubBase and checks the
 * interface token. The proxy writes into the parcel from obtainRequestParcel and sends it with
 * transactAndCheck; the stub records the string only for code 1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** a transaction from BinderProxyBase to BinderStubBase, guarded by the interface token. */
@RunWith(RobolectricTestRunner.class)
public class BinderTransactionTest {

    /**
     * The stub is created with this token, and a proxy must send the same one.
     */
    private static final String DESCRIPTOR = "unnamed.INameService";

    static final class NameStub extends BinderStubBase {
        String received;

        NameStub() {
            super(DESCRIPTOR);
        }

        @Override
        protected boolean handleTransaction(int code, Parcel data, Parcel reply, int flags) {
            // Any other code is reported as unhandled.
            if (code != 1) {
                return false;
            }
            received = data.readString();
            // Marks the reply as successful.
            reply.writeNoException();
            return true;
        }
    }

    static final class NameProxy extends BinderProxyBase {
        NameProxy(IBinder binder, String descriptor) {
            super(binder, descriptor);
        }

        void setName(String name) throws RemoteException {
            Parcel request = obtainRequestParcel();
            request.writeString(name);
            transactAndCheck(1, request);
        }
    }

    @Test
    public void proxyReachesTheStubOnlyWithItsToken() throws RemoteException {
        NameStub stub = new NameStub();
        new NameProxy(stub, DESCRIPTOR).setName("robot");
        assertEquals("robot", stub.received);

        stub.received = null;
        try {
            // A proxy with another token gets a SecurityException, and the stub never records the
            // name.
            new NameProxy(stub, "unnamed.IOther").setName("intruder");
            fail("a request with another interface's token was taken");
        } catch (SecurityException expected) {
            assertNull(stub.received);
        }
    }
}
