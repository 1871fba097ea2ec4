package unnamed;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valsavio.voicechanger.R;

/**
 * The main screen: three tabs in a pager, the recorder (page 0), the recordings (page 1) and all
 * audio (page 2).
 */
public class MainFragment extends Fragment {

    private final Fragment[] pages = new Fragment[3];

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        final int[] titles = {R.string.tab_record, R.string.tab_recordings, R.string.tab_all_audio};
        ViewPager pager = view.findViewById(R.id.viewPager);
        // Every page stays alive, so each tab keeps its player and the lists can be refreshed from
        // another tab.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return RecorderFragment.newInstance();
                } else if (position == 1) {
                    return AudioPlayerFragment.newInstance();
                }
                return PlayerFragment.newInstance();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Also covers a page the fragment manager restores without calling getItem.
                pages[position] = (Fragment) super.instantiateItem(container, position);
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Leaving a list tab stops its player and hides its player panel.
                if (position != 1 && pages[1] != null) {
                    ((AudioPlayerFragment) pages[1]).stop();
                    ((AudioPlayerFragment) pages[1]).hidePanel();
                }
                if (position != 2 && pages[2] != null) {
                    ((PlayerFragment) pages[2]).stopPlayback();
                    ((PlayerFragment) pages[2]).hidePlayer();
                }
            }
        });
        return view;
    }

    /** The fragment of a page, or null while that page has not been made. */
    public Fragment getPageFragment(int position) {
        return pages[position];
    }
}
