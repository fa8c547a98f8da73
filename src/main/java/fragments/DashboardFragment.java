/*
 * Shows the signed-in user's name and customer key from Main's static fields and lets the user
 * pick a new picture. The edit button starts a content picker for images. onActivityResult shows
 * the chosen image's URI in the avatar only for this request code, a RESULT_OK result and non-null
 * data. The back and menu arrows hand off to the host activity.
 */
package fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;

import image.ChooserType;

/**
 * The user's dashboard: name, customer key and picture, which can be changed from the gallery.
 */
public class DashboardFragment extends Fragment {
	Main activity;
	private ImageView avatar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the hosting activity to be Main; MenuClickListener later reads this
		// field.
		activity = (Main) getActivity();
		View view = inflater.inflate(R.layout.fragment_itworks_dashboard, container, false);
		view.findViewById(R.id.img_back_arrow).setOnClickListener(new BackClickListener(this));
		view.findViewById(R.id.img_arrow).setOnClickListener(new MenuClickListener(this));
		view.findViewById(R.id.edit_pic).setOnClickListener(new EditPictureClickListener(this));
		avatar = (ImageView) view.findViewById(R.id.img_avatar);
		((TextView) view.findViewById(R.id.txt_name)).setText(Main.Name);
		((TextView) view.findViewById(R.id.txt_customer_key)).setText(Main.CustomerKey);
		return view;
	}

	void PromptImageUpload() {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ChooserType.REQUEST_PICK_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or another request code leaves the avatar unchanged, and the picked
		// image is only shown, not stored.
		if (requestCode == ChooserType.REQUEST_PICK_PICTURE && resultCode == Activity.RESULT_OK && data != null)
			avatar.setImageURI(data.getData());
	}

	static class BackClickListener implements View.OnClickListener {
		final DashboardFragment fragment;

		BackClickListener(DashboardFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			fragment.getActivity().onBackPressed();
		}
	}

	static class MenuClickListener implements View.OnClickListener {
		final DashboardFragment fragment;

		MenuClickListener(DashboardFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View v) {
			fragment.activity.menuToggle(true);
		}
	}

	static class EditPictureClickListener implements View.OnClickListener {
		final DashboardFragment fragment;

		EditPictureClickListener(DashboardFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onClick(View view) {
			Log.w("", "edit pic pressed");
			fragment.PromptImageUpload();
		}
	}
}
