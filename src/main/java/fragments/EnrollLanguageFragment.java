/*
 * Lists enrollment countries fetched under "enrollmentcountries" and, on a tap, shows that
 * country's languages in a dialog. Choosing a language replaces Main.enrollobj with a new
 * EnrollObject. That object carries the country code, country type, language name and language
 * type, and ActivEnrollType is then started.
 */
package fragments;

import adapters.countryAdapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Valrenor.itworks.Main;
import com.Valrenor.itworks.R;

import dalteza.JSONArray;
import dalteza.JSONObject;

import enroll.ActivEnrollType;
import objects.EnrollObject;

/**
 * Starts an enrollment: the user picks the new member's country, then its language; a fresh
 * Main.enrollobj gets both and ActivEnrollType opens.
 */
public class EnrollLanguageFragment extends Fragment {
	Main mActivity;
	private ListView lvCountries;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host to be Main; the country adapter and the dialog use it as
		// their context.
		mActivity = (Main) getActivity();
		View view = inflater.inflate(R.layout.fragment_itworks_enroll_language, container, false);
		view.findViewById(R.id.img_arrow).setOnClickListener(new EnrollLanguageMenuListener(this));
		lvCountries = (ListView) view.findViewById(R.id.lv_countries);
		getCountries();
		return view;
	}

	private void getCountries() {
		ActionReportFragment.get(this, "enrollmentcountries", new ActionReportFragment.Answer() {
			@Override
			public void rows(final JSONArray countries) {
				lvCountries.setAdapter(new countryAdapter(mActivity, R.layout.list_country_item, countries));
				lvCountries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Each row holds a Country object and its Languages array, and the
						// position indexes the same array the adapter shows.
						pickLanguage(countries.getJSONObject(position));
					}
				});
			}
		});
	}

	private void pickLanguage(final JSONObject row) {
		final JSONArray languages = row.getJSONArray("Languages");
		String[] names = new String[languages.length()];
		// Dialog items follow the Languages order, so the chosen index maps straight back: picking
		// the second name gives which 1 and Languages[1].
		for (int i = 0; i < names.length; i++)
			names[i] = languages.getJSONObject(i).getString("Name");
		new AlertDialog.Builder(mActivity).setTitle(row.getJSONObject("Country").getString("Name"))
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject country = row.getJSONObject("Country");
						JSONObject language = languages.getJSONObject(which);
						// A fresh object for each choice means nothing from an earlier enrollment
						// carries over, and it is filled before the activity starts.
						Main.enrollobj = new EnrollObject();
						Main.enrollobj.setCountry(country.getString("CountryCode"));
						Main.enrollobj.EnrollCountryType = country.getInt("CountryType");
						Main.enrollobj.EnrollLanguage = language.getString("Name");
						Main.enrollobj.EnrollLanguageType = language.getInt("LanguageType");
						startActivity(new Intent(mActivity, ActivEnrollType.class));
					}
				}).show();
	}
}
