/*
 * Renders one page of the media library's featured pager. newInstance stores a tile's JSON as a
 * string argument, and onCreateView parses it back and shows its thumbnail and headline. Both
 * views are wired to open the tile through MediaLibraryFragment.openMedia. The tile travels as
 * text because a JSONObject cannot be put into a Bundle directly, and it is re-parsed each time
 * the view is created.
 */
package com.callatro.medialibrary;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callatro.prospector.R;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of the media library's featured pager: a featured tile's image and headline; a tap on
 * either opens the item.
 */
public class ImageDetailFragment extends Fragment {
    /**
     * Set only in onCreateView. The click listeners read it through onFragClicked, and those
     * listeners exist only once that view is built.
     */
    private JSONObject tile;

    public ImageDetailFragment() {
    }

    /**
     * The tile must be non-null, since toString is called on it. Its text outlives fragment
     * recreation because it is kept in the arguments.
     */
    static ImageDetailFragment newInstance(JSONObject tile) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString("tile", tile.toString());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_detail, container, false);
        try {
            // If the stored string cannot be parsed, an empty object is used instead. Every
            // optString then yields an empty string, so no image is set and the title is blank.
            tile = new JSONObject(getArguments().getString("tile"));
        } catch (JSONException e) {
            tile = new JSONObject();
        }
        SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.img_featured);
        // An empty thumburl leaves the drawee without an image rather than parsing an empty Uri.
        if (tile.optString("thumburl").length() > 0) {
            image.setImageURI(Uri.parse(tile.optString("thumburl")));
        }
        image.setOnClickListener(new ImageClickListener(this));
        TextView title = (TextView) view.findViewById(R.id.txt_featured_title);
        title.setText(tile.optString("headline"));
        title.setOnClickListener(new TitleClickListener(this));
        return view;
    }

    /**
     * Both listeners route here, so a tap on the image or the title opens the same item.
     */
    void onFragClicked() {
        MediaLibraryFragment.openMedia(getActivity(), tile);
    }

    static class ImageClickListener implements android.view.View.OnClickListener {
        final ImageDetailFragment fragment;

        ImageClickListener(ImageDetailFragment imageDetailFragment) {
            this.fragment = imageDetailFragment;
        }

        public void onClick(View v) {
            this.fragment.onFragClicked();
        }
    }

    static class TitleClickListener implements android.view.View.OnClickListener {
        final ImageDetailFragment fragment;

        TitleClickListener(ImageDetailFragment imageDetailFragment) {
            this.fragment = imageDetailFragment;
        }

        public void onClick(View v) {
            this.fragment.onFragClicked();
        }
    }
}
