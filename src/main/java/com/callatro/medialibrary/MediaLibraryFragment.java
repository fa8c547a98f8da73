/*
 * Builds the media library screen from one feed request. onCreateView sets up a pager whose
 * adapter reads the static MainActivity.FeaturedMedia array, then getMedia fetches Feed/14.
 * setMedia fills that array from the first feed item and builds a header and a horizontally
 * scrolling tile row for every later item. Tiles in the pager and in the rows all open through
 * openMedia, which launches ActivMediaView with the tile id. Requests are tagged with the fragment
 * so onDestroyView can cancel them.
 */
package com.callatro.medialibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callatro.AppConfig;
import com.callatro.news.ActivMediaView;
import com.callatro.MainActivity;
import com.callatro.prospector.R;
import com.callatro.webservice.FragVolley;
import com.callatro.webservice.OnVolleyInteractionListener;
import com.callatro.webservice.VolleyJsonObjectRequest;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The media library: GET Feed/14. Its first feed item holds the featured stories (a pager of
 * ImageDetailFragment), every later one a titled row of tiles; a tap opens the item in
 * ActivMediaView. The host activity must implement OnMediaLibraryInteractionListener.
 */
public class MediaLibraryFragment extends Fragment {
    /**
     * Cast from the host in onAttach, so a host that does not implement the interface fails there
     * with a ClassCastException.
     */
    OnMediaLibraryInteractionListener mActivity;
    /**
     * The Application is cast to this interface to reach the shared Volley queue.
     */
    private OnVolleyInteractionListener volley;
    /**
     * Kept so the response callback can find the pager and the content layout after onCreateView
     * has returned.
     */
    private View view;

    public MediaLibraryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (OnMediaLibraryInteractionListener) context;
        volley = (OnVolleyInteractionListener) ((Activity) context).getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_media_library, container, false);
        view.findViewById(R.id.hamburger).setOnClickListener(new ToggleSideMenuClickListener(this));
        ((ViewPager) view.findViewById(R.id.pager_featured)).setAdapter(
                new FragmentStatePagerAdapter(getChildFragmentManager()) {
                    @Override
                    public Fragment getItem(int position) {
                        // Each page is built from the shared array when the pager asks for it. The
                        // notifyDataSetChanged call in setMedia makes the pager re-read the count
                        // after the array is replaced.
                        return ImageDetailFragment.newInstance(MainActivity.FeaturedMedia.optJSONObject(position));
                    }

                    @Override
                    public int getCount() {
                        // Reads the static array, so until setMedia replaces it the pager shows
                        // whatever the array already held.
                        return MainActivity.FeaturedMedia.length();
                    }
                });
        getMedia();
        return view;
    }

    private void getMedia() {
        VolleyJsonObjectRequest request = new VolleyJsonObjectRequest(AppConfig.getApiPostUrl() + "Feed/14",
                response -> {
                    try {
                        setMedia(response.getJSONArray("FeedItems"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> FragVolley.handleVolleyError(error, getActivity()));
        // The tag lets onDestroyView cancel this request so its callback does not write into a
        // destroyed view.
        request.setTag(this);
        volley.getVolleyQueue().add(request);
    }

    /** Each feed item's "Payload" is a JSON string holding its "mediatiles". */
    private void setMedia(JSONArray feedItems) throws JSONException {
        // An empty feed leaves the pager and the rows untouched.
        if (feedItems.length() == 0) {
            return;
        }
        // Item 0 is the featured set. Its Payload is itself a JSON string, so it is parsed a
        // second time to reach mediatiles.
        MainActivity.FeaturedMedia = new JSONObject(feedItems.getJSONObject(0).getString("Payload")).getJSONArray("mediatiles");
        ((ViewPager) view.findViewById(R.id.pager_featured)).getAdapter().notifyDataSetChanged();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout layoutContent = (LinearLayout) view.findViewById(R.id.layout_content);
        // Cleared first so that a second response does not append duplicate sections.
        layoutContent.removeAllViews();
        // Starts at 1 because item 0 went to the pager. With three feed items, items 1 and 2 each
        // become a header plus a row.
        for (int i = 1; i < feedItems.length(); i++) {
            JSONObject section = feedItems.getJSONObject(i);
            TextView header = new TextView(getActivity());
            header.setTextSize(20.0f);
            header.setPadding(10, 10, 10, 10);
            header.setText(section.getString("Title"));
            layoutContent.addView(header);

            HorizontalScrollView scrollView = new HorizontalScrollView(getActivity());
            LinearLayout tileRow = new LinearLayout(getActivity());
            JSONArray tiles = new JSONObject(section.getString("Payload")).getJSONArray("mediatiles");
            for (int t = 0; t < tiles.length(); t++) {
                // Declared fresh on each iteration, so each tile's click listener keeps its own
                // tile.
                final JSONObject tile = tiles.getJSONObject(t);
                // Inflated with tileRow as the parent only for layout params and not attached;
                // addView below attaches it.
                View viewTile = inflater.inflate(R.layout.list_item_media_tile, tileRow, false);
                ((TextView) viewTile.findViewById(R.id.media_title)).setText(tile.optString("headline"));
                ((TextView) viewTile.findViewById(R.id.media_text)).setText(tile.optString("subject"));
                if (tile.optString("thumburl").length() > 0) {
                    ((SimpleDraweeView) viewTile.findViewById(R.id.img_media)).setImageURI(Uri.parse(tile.optString("thumburl")));
                }
                // getActivity is read at click time, not when the row was built.
                viewTile.setOnClickListener(v -> openMedia(getActivity(), tile));
                tileRow.addView(viewTile);
            }
            scrollView.addView(tileRow);
            layoutContent.addView(scrollView);
        }
    }

    /** Opens a library tile's item. */
    static void openMedia(Context context, JSONObject tile) {
        Intent viewMediaIntent = new Intent(context, ActivMediaView.class);
        // Makes ActivMediaView load from feed 14 instead of feed 5.
        viewMediaIntent.putExtra("frommedialibrary", true);
        viewMediaIntent.putExtra("id", tile.optInt("id"));
        context.startActivity(viewMediaIntent);
    }

    @Override
    public void onDestroyView() {
        // Cancels pending requests tagged with this fragment before the view goes away.
        volley.getVolleyQueue().cancelAll(this);
        super.onDestroyView();
    }

    static class ToggleSideMenuClickListener implements android.view.View.OnClickListener {
        final MediaLibraryFragment fragment;

        ToggleSideMenuClickListener(MediaLibraryFragment mediaLibraryFragment) {
            this.fragment = mediaLibraryFragment;
        }

        public void onClick(View view) {
            // Forwards to the host activity, which was stored in onAttach.
            this.fragment.mActivity.toggleSideMenu();
        }
    }
}
