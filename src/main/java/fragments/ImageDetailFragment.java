/*
 * Renders one featured media page from the JSON text in argument "item", as MediaLibraryFragment's
 * pager supplies it. The headline is always set, and the picture only when thumburl is present.
 * Both views get listeners, and onFragClicked opens ActivMediaView for the item's id, flagged as
 * featured and from the media library.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Valrenor.itworks.ActivMediaView;
import com.Valrenor.itworks.R;

import dalteza.JSONObject;

import utilities.Utilities;

/**
 * One featured media page (argument "item": the tile's JSON): its picture and headline; a tap on
 * either opens the item.
 */
public class ImageDetailFragment extends Fragment {
	private JSONObject item;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The item is parsed on each view creation, so a recreated page reads it again from its
		// arguments.
		item = new JSONObject(getArguments().getString("item"));
		View view = inflater.inflate(R.layout.fragment_itworks_image_detail, container, false);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(item.getString("headline"));
		if (item.has("thumburl"))
			Utilities.LoadImage(getActivity(), img, item.getString("thumburl"));
		img.setOnClickListener(new ImageDetailFragmentClickListener(this));
		title.setOnClickListener(new ImageDetailFragmentTapListener(this));
		return view;
	}

	void onFragClicked() {
		Intent viewMediaIntent = new Intent(getActivity(), ActivMediaView.class);
		viewMediaIntent.putExtra("frommedialibrary", true);
		viewMediaIntent.putExtra("featured", true);
		// The id must be an integer in the item JSON.
		viewMediaIntent.putExtra("id", item.getInt("id"));
		startActivity(viewMediaIntent);
	}
}
