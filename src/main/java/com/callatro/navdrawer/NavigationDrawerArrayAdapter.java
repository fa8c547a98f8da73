/*
 * Supplies the rows of a navigation drawer list: a header at position 0 with the user name, id and
 * profile picture, one row per menu text with an optional icon, and a footer at the last position
 * with the version and, for a non-production environment, a label naming it. getCount adds two to
 * the item count, so positions 1 to n map to list index position - 1. The header and footer are
 * inflated once and cached, and setUserInfo and setProfilePictureUri then update the header's
 * views in place. The activity passed in must implement OnNavigationDrawerAdapterInteraction,
 * because building the footer casts it to that interface.
 */
package com.callatro.navdrawer;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.callatro.prospector.R;

import java.util.ArrayList;

public class NavigationDrawerArrayAdapter extends ArrayAdapter<String> {

    /**
     * Marks that no tint is applied to the icons; an ARGB color int of -1 (opaque white) is
     * treated the same way.
     */
    public final static int NO_COLOR = -1;

    @DrawableRes
    ArrayList<Integer> itemImages;
    ArrayList<String> itemTexts;


    /**
     * Null until getView first builds the header, which is why the setters check for null.
     */
    SimpleDraweeView profilePicture;

    TextView userNameTextView;
    TextView userIdTextView;

    /**
     * Each view that getView returns is appended here, including the cached header and footer
     * every time they are returned.
     */
    ArrayList<View> itemViews;

    /**
     * Keeps a picture URI that arrived before the header existed, so getView can apply it when it
     * inflates the header.
     */
    private Uri profilePictureUri;

    AppCompatActivity mMainActivity;

    View headerView = null;
    View footerView = null;

    String custName;
    String custId;
    String versionNo;

    /**
     * Defaults to NO_COLOR, so icons stay untinted unless the second constructor is used.
     */
    private int iconsColor = NO_COLOR;

    /**
     * The superclass gets no items; the row count and the row contents come from itemTexts through
     * getCount and getView.
     */
    public NavigationDrawerArrayAdapter (AppCompatActivity activity, ArrayList<String> itemTexts,  @DrawableRes ArrayList<Integer> itemImages, String custName, String custId, String versionNo) {

        super(activity, R.layout.list_item_nav_menu);
        mMainActivity = activity;

        itemViews = new ArrayList<>();

        this.itemTexts = itemTexts;
        this.itemImages = itemImages;
        this.custName = custName;
        this.custId = custId;
        this.versionNo = versionNo;

        Log.v("navigation", custName + " " + custId);
    }

    /**
     * Same as the other constructor, but every menu icon is tinted with iconsColor unless it
     * equals NO_COLOR.
     */
    public NavigationDrawerArrayAdapter (AppCompatActivity activity, ArrayList<String> itemTexts,  @DrawableRes ArrayList<Integer> itemImages, String custName, String custId, String versionNo, int iconsColor) {

        super(activity, R.layout.list_item_nav_menu);
        mMainActivity = activity;

        this.iconsColor = iconsColor;
        itemViews = new ArrayList<>();

        this.itemTexts = itemTexts;
        this.itemImages = itemImages;
        this.custName = custName;
        this.custId = custId;
        this.versionNo = versionNo;

        Log.v("navigation", custName + " " + custId);
    }

    @Override
    public synchronized View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = null;

        if (position == 0)
        {
            if (headerView == null)
            {
                headerView = inflater.inflate(R.layout.drawer_header, parent, false);
                userNameTextView = (TextView)headerView.findViewById(R.id.username);
                userIdTextView  = (TextView)headerView.findViewById(R.id.userid);
                profilePicture = (SimpleDraweeView)headerView.findViewById(R.id.simpleDraweeViewProfilePicture);

                // Applies a URI that setProfilePictureUri stored before the header existed.
                if (profilePictureUri != null)
                    profilePicture.setImageURI(profilePictureUri);

                // Shows the constructor values as given; setUserInfo later puts a string resource
                // in front of the id.
                userNameTextView.setText (custName);
                userIdTextView.setText (custId);
            }

            rowView = headerView;
        }

        else if (position == itemTexts.size() + 1)
        {
            if (footerView == null)
            {
                footerView = inflater.inflate(R.layout.drawer_footer, parent, false);
                TextView versionNumber = (TextView) footerView.findViewById(R.id.textViewVersion);
                // The localized version label is followed directly by versionNo.
                versionNumber.setText(this.getContext().getResources().getText(R.string.CLIENT_SIDEMENU_VERSION_TEXT) + versionNo);

                TextView buildType = (TextView)footerView.findViewById(R.id.buildTypeTextView);
                // The environment checks run in order: stage, then dev, then QA, and the first
                // true one sets the label. If none is true, the label reads Custom. In production
                // the label keeps the visibility set by the layout.
                if (!((OnNavigationDrawerAdapterInteraction)mMainActivity).isProd() )
                {
                    buildType.setVisibility(View.VISIBLE);

                    if (((OnNavigationDrawerAdapterInteraction)mMainActivity).isStage())
                    {
                        buildType.setText("Pointed at Stage");
                    }
                    else if (((OnNavigationDrawerAdapterInteraction)mMainActivity).isDev())
                    {
                        buildType.setText("Pointed at Development");
                    }
                    else if (((OnNavigationDrawerAdapterInteraction)mMainActivity).isQA()) {
                        buildType.setText("Pointed at QA Environment");
                    }
                    else
                    {
                        buildType.setText("Pointed at Custom");
                    }
                }
            }

            rowView = footerView;
        }
        else
        {
            rowView = inflater.inflate(R.layout.list_item_nav_menu, parent, false);
            ImageView imgView = (ImageView) rowView.findViewById(R.id.menu_image);

            if (itemImages!=null) {
                // Subtracts one for the header row; itemImages needs at least as many entries as
                // itemTexts, or get throws.
                imgView.setImageResource(itemImages.get(position - 1));

                if(iconsColor != NO_COLOR)
                    imgView.setColorFilter(iconsColor);

            } else {
                imgView.setVisibility(View.GONE);
            }

            TextView text1 = (TextView) rowView.findViewById(R.id.menu_text);
            text1.setText(itemTexts.get(position - 1));
        }

        itemViews.add(rowView);

        return rowView;

    }

    @Override
    public int getCount() {
        // Menu items plus the header and the footer
        return itemTexts.size() + 2;
    }

    /**
     * Returns the live list that getView keeps appending to.
     */
    public ArrayList<View> getViews()
    {
        return itemViews;
    }

    /**
     * Updates only a header that has already been built; if the header doesn't exist yet, these
     * values are not stored, and it will later show custName and custId. The id is shown after the
     * profile-id string resource.
     */
    public void setUserInfo(String username, String userId)
    {
        if (userNameTextView != null)
            userNameTextView.setText(username);

        String textForProfileId = mMainActivity.getString(R.string.CLIENT_SIDEMENU_PROFILEID_PROFILECELL) + userId;

        if (userIdTextView != null)
            userIdTextView.setText(textForProfileId);
    }

    /**
     * A null URI is ignored and the current picture stays. Otherwise the picture is set at once if
     * the header exists, or stored for getView if it doesn't.
     */
    public void setProfilePictureUri (Uri profilePictureUri)
    {
        if (profilePictureUri != null && profilePicture != null) {
            profilePicture.setImageURI(profilePictureUri);
        }
        else if (profilePictureUri != null)
        {
            this.profilePictureUri = profilePictureUri;
        }
    }
}
