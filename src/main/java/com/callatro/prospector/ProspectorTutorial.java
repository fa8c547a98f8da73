/*
 * Steps through four tutorial pictures, with mLayoutNum as the index of the one on screen.
 * onCreateView shows the picture for the current index and wires the back, close and next buttons
 * to their listeners. When the host passes a back press to handleBackPressed, the tutorial goes
 * back one picture.
 */
package com.callatro.prospector;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * V1 tutorial: one picture per joystick direction; next steps through them, then opens the game.
 */
public class ProspectorTutorial extends Fragment {
    OnProspectorInteractionListener mListener;
    /**
     * Index into mImagesRes, starting at 0; because it lives in the fragment, a recreated view
     * opens on the same picture.
     */
    int mLayoutNum;
    int[] mImagesRes = {R.drawable.prospector_hot_label, R.drawable.prospector_cold_label,
            R.drawable.prospector_unworkable_label, R.drawable.prospector_skip_label};
    ImageView mTutorialImageView;

    public ProspectorTutorial() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mListener = (OnProspectorInteractionListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prospector_tutorial, container, false);
        mTutorialImageView = (ImageView) view.findViewById(R.id.tutorialImage);
        mTutorialImageView.setImageResource(mImagesRes[mLayoutNum]);
        view.findViewById(R.id.tutorialBackButton).setOnClickListener(new ProspectorTutorialBackListener(this));
        view.findViewById(R.id.tutorialCloseButton).setOnClickListener(new ProspectorTutorialCloseListener(this));
        view.findViewById(R.id.tutorialNextButton).setOnClickListener(new ProspectorTutorialNextListener(this));
        return view;
    }

    /** Back shows the previous picture; on the first one the host handles it. */
    public boolean handleBackPressed() {
        if (mLayoutNum == 0) {
            return false;
        }
        // The pre-decrement moves the index before the lookup, so picture 2 goes back to picture
        // 1; at index 0 the method returns false instead, so the index never drops below zero.
        mTutorialImageView.setImageResource(mImagesRes[--mLayoutNum]);
        return true;
    }
}
