package unnamed;

import android.support.v4.app.DialogFragment;

/**
 * Base of the app's dialog fragments: a support DialogFragment whose subclasses inflate their own
 * view.
 */
public abstract class BaseDialogFragment extends DialogFragment {
}
