package com.Valrenor.itworks;

import adapters.SlideMenuAdapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import dalteza.JSONArray;
import dalteza.JSONObject;
import utilities.Utilities;

/**
 * Base of the old shell's Activities: view helpers, alerts and the side menu (R.id.drawer_layout
 * holding R.id.menu_list) that Main and the top-level screens share.
 */
public class ActivFrag extends FragmentActivity {
	/** Side menu rows, in order; 0 is the blank row before the last (the adapter draws it blank). */
	static final int[] MENU = { R.string.MENU_HOME, R.string.MENU_DASHBOARD, R.string.MENU_NEWS,
			R.string.MENU_MEDIA_LIBRARY, R.string.MENU_EDIT_PROFILE, R.string.MENU_ENROLL, R.string.MENU_SHOP,
			R.string.MENU_ACTION_REPORTS, 0, R.string.MENU_LOGOUT };

	/**
	 * Returns "" rather than null when no TextView has that id. The text is trimmed.
	 */
	protected String Get(int id) {
		TextView tv = (TextView) findViewById(id);
		return tv != null ? tv.getText().toString().trim() : "";
	}

	/**
	 * Looks the id up in the whole window; a missing view is skipped instead of throwing.
	 */
	protected void Set(int id, String value) {
		Set(id, value, getWindow().getDecorView());
	}

	protected void Set(int id, String value, View parent) {
		TextView tv = (TextView) parent.findViewById(id);
		if (tv != null)
			tv.setText(value);
	}

	/**
	 * Unlike Get and Set, the view must exist here, or the null lookup throws.
	 */
	protected void ShowView(int id) {
		findViewById(id).setVisibility(View.VISIBLE);
	}

	protected void HideView(int id) {
		findViewById(id).setVisibility(View.GONE);
	}

	public void error(String rsp) {
		Main.alertOk(rsp, "Error", this);
	}

	/** A failed call without a body (no connection) says so. */
	public void error(String rsp, Throwable e) {
		error(rsp != null ? rsp : lokl(R.string.ALERT_NO_INTERNET));
	}

	protected String lokl(int id) {
		return getResources().getString(id);
	}

	public void loadimage(ImageView img, String url) {
		Utilities.LoadImage(this, img, url);
	}

	/** Opens the side menu, or closes it when open. */
	public void menuToggle(boolean animate) {
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		// On screens without the drawer layout this does nothing.
		if (drawer == null)
			return;
		if (drawer.isDrawerOpen(GravityCompat.START))
			drawer.closeDrawer(GravityCompat.START, animate);
		else
			drawer.openDrawer(GravityCompat.START, animate);
	}

	public void SetupSlideMenu(Activity activity) {
		JSONArray rows = new JSONArray();
		// Rows are built in MENU order, so a list position is also the MENU index that
		// openMenuItem reads. Entry 0 becomes a single space.
		for (int name : MENU)
			rows.put(new JSONObject().put("name", name == 0 ? " " : lokl(name)).put("img", 0));
		ListView list = (ListView) activity.findViewById(R.id.menu_list);
		list.setAdapter(new SlideMenuAdapter(activity, R.layout.list_menu_section, rows));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawers();
				openMenuItem(position);
			}
		});
	}

	/** Here the screens live in Main, so the pick goes to Main; the last row logs out. */
	protected void openMenuItem(int position) {
		// position indexes MENU directly, so it must come from rows built from this same array.
		if (MENU[position] == R.string.MENU_LOGOUT) {
			// The cleared session is saved, so the next start finds no login. The new-task flags
			// drop every screen behind the login screen.
			Main.sessionID = null;
			Main.savelogininfo(this);
			startActivity(new Intent(this, ActivLoginOne.class).addFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			finish();
		} else if (MENU[position] != 0) {
			// CLEAR_TOP with SINGLE_TOP brings an existing Main back through onNewIntent instead
			// of stacking a second one.
			startActivity(new Intent(this, Main.class).putExtra(Main.MENU_ITEM, position)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();
		}
	}
}
