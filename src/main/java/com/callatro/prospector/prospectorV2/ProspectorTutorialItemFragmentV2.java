/*
 * A single tutorial page that shows the text it was created with.
 */
package com.callatro.prospector.prospectorV2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatro.prospector.R;

/**
 * One page of the tutorial.
 */
public class ProspectorTutorialItemFragmentV2 extends Fragment {
    private static final String ARG_TEXT = "text";

    /**
     * The text goes into the arguments bundle rather than a field, because the framework keeps
     * arguments when it recreates a fragment.
     */
    static ProspectorTutorialItemFragmentV2 newInstance(String text) {
        ProspectorTutorialItemFragmentV2 fragment = new ProspectorTutorialItemFragmentV2();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospector_tutorial_item_v2, container, false);
        ((TextView) view.findViewById(R.id.tutorialItemText)).setText(getArguments().getString(ARG_TEXT));
        return view;
    }
}
