/*
 * Shows the user's name and picture and wires the buttons that lead to the profile, billing,
 * shipping and password screens, each through its own listener. PromptImageUpload starts an image
 * picker. onActivityResult shows the picked image's URI, records it on Main.CurrentUser, then
 * posts EditProfileNavUserUpdater.
 */
package fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;

import image.ChooserType;

/**
 * The profile hub: the picture (changed from the gallery, then shown in the side menu too) and the
 * ways to the profile, billing, shipping and password screens.
 */
public class EditProfileFragment extends Fragment {
	Main activity;
	private ImageView avatar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (Main) getActivity();
		View view = inflater.inflate(R.layout.fragment_itworks_edit_profile, container, false);
		view.findViewById(R.id.img_arrow).setOnClickListener(new EditProfileMenuListener(this));
		avatar = (ImageView) view.findViewById(R.id.img_avatar);
		avatar.setOnClickListener(new EditProfileAvatarClickListener(this));
		view.findViewById(R.id.txt_change_photo).setOnClickListener(new EditProfilePromptUploadListener(this));
		view.findViewById(R.id.btn_info).setOnClickListener(new EditProfileFormListener(this));
		view.findViewById(R.id.btn_billing).setOnClickListener(new EditProfileBillingListener(this));
		view.findViewById(R.id.btn_shipping).setOnClickListener(new EditProfileShippingListener(this));
		view.findViewById(R.id.btn_password).setOnClickListener(new EditProfilePasswordListener(this));
		((TextView) view.findViewById(R.id.txt_name)).setText(Main.Name);
		return view;
	}

	void PromptImageUpload() {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), ChooserType.REQUEST_PICK_PICTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful pick for this request code that carries data goes on; anything else
		// leaves both the picture and the user untouched.
		if (requestCode != ChooserType.REQUEST_PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null)
			return;
		avatar.setImageURI(data.getData());
		// The URI is kept as text, and only when there is a current user.
		if (Main.CurrentUser != null)
			Main.CurrentUser.ProfilePicUrl = data.getData().toString();
		// Posting defers the updater to a later pass of the UI loop, after the avatar has been
		// set.
		avatar.post(new EditProfileNavUserUpdater(this));
	}
}
