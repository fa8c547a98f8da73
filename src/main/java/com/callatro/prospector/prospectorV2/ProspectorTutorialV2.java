/*
 * Pages through the tutorial texts from a string array, with one child fragment per entry, and
 * remembers the last page selected. On opening, it jumps to the stored page, and each page change
 * writes the new position back. The Next button moves forward one page. On the last page it
 * replaces the tutorial with the game, without adding to the back stack.
 */
package com.callatro.prospector.prospectorV2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callatro.prospector.OnProspectorInteractionListener;
import com.callatro.prospector.R;

/**
 * The sorting game's how-to, one page per step; the page reached is kept in the default
 * preferences under "CurrentTutorialPage". Next on the last page opens the game.
 */
public class ProspectorTutorialV2 extends Fragment {
    private OnProspectorInteractionListener mListener;

    public static ProspectorTutorialV2 newInstance() {
        return new ProspectorTutorialV2();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mListener = (OnProspectorInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospector_tutorial_v2, container, false);
        final String[] pages = getResources().getStringArray(R.array.prospector_tutorial_pages);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        final ViewPager pager = (ViewPager) view.findViewById(R.id.tutorialPager);
        // The pager builds each page fragment on demand from its entry in pages, using the child
        // manager because the pages live inside this fragment.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ProspectorTutorialItemFragmentV2.newInstance(pages[position]);
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
        // The stored page is clamped to the last index: a stored 7 with 5 pages opens page 4, and
        // with nothing stored the pager opens page 0.
        pager.setCurrentItem(Math.min(prefs.getInt("CurrentTutorialPage", 0), pages.length - 1));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // apply writes asynchronously, so swiping is not held up by storage.
                prefs.edit().putInt("CurrentTutorialPage", position).apply();
            }
        });
        view.findViewById(R.id.tutorialNextButton).setOnClickListener(v -> {
            if (pager.getCurrentItem() < pages.length - 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            } else {
                // With no back-stack entry, Back from the game does not return to the tutorial.
                mListener.replaceFragmentNoBackstack(ProspectorGameFragmentV2.newInstance());
            }
        });
        return view;
    }
}
