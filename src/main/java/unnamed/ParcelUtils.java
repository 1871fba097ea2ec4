package unnamed;

import android.os.Binder;
import android.os.IBinder;

/**
 * Wraps an object (an activity, a property value) in a Binder so that it can be handed to the
 * measurement service as an IBinder, and gives it back on the service's side.
 */
public final class ParcelUtils
{
  private ParcelUtils()
  {
  }

  public static IBinder wrap(Object value)
  {
    return new Wrapper(value);
  }

  /** The wrapped object, or null for a binder that ParcelUtils did not make. */
  public static Object unwrap(IBinder binder)
  {
    return binder instanceof Wrapper ? ((Wrapper) binder).value : null;
  }

  private static final class Wrapper extends Binder
  {
    private final Object value;

    Wrapper(Object value)
    {
      this.value = value;
    }
  }
}
