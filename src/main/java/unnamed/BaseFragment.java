package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valsavio.voicechanger.R;

/**
 * Base of the tab fragments: the click listener of their views, initViews() once the view exists,
 * and the view lookups they use.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public abstract void initViews();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return (T) getView().findViewById(id);
    }

    /** The fragment in the activity's main container. */
    public Fragment getCurrentFragment() {
        return getActivity().getSupportFragmentManager().findFragmentById(R.id.mainContainer);
    }

    @Override
    public void onClick(View v) {
    }
}
