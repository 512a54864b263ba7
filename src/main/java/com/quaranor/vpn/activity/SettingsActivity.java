/*
 * Hosts the settings screen: a toolbar, a banner ad, an interstitial shown on exit, and a
 * preference fragment whose country-priority list is filled from the database. Each onResume runs
 * the same consent checks as the server list to decide whether to load the ads or hide the ad
 * area. Leaving through the back key or the toolbar's navigation icon shows the interstitial when
 * ads are on and one has loaded, and the screen finishes once the ad closes. Otherwise the screen
 * finishes at once.
 */
package com.quaranor.vpn.activity;

import android.app.Activity;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quaranor.vpn.R;
import com.quaranor.vpn.QuaranorClass;
import com.quaranor.vpn.QuaranorHelper;
import com.quaranor.vpn.database.DBHelper;
import com.quaranor.vpn.model.Server;
import com.quaranor.vpn.util.CountriesNames;
import com.quaranor.vpn.util.PropertiesService;

import java.util.List;

public class SettingsActivity extends PreferenceActivity {

	private Toolbar toolbar;
	AdView admob_banner_view;
	InterstitialAd admob_interstitial;
	/**
	 * Static handle to the live instance, passed to the consent process and cleared in onDestroy.
	 */
	public static Activity setting_activity;
	AdRequest banner_adRequest, interstitial_adRequest;
	RelativeLayout rel_ad_layout ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		setting_activity = this;

		toolbar = findViewById(R.id.preferenceToolbar);
		toolbar.setTitle("Settings");
		// The navigation icon follows the same exit path as the back key.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (!FastSave.getInstance().getBoolean("REMOVE_ADS")){
					ShowInterstitialAd();
				}else{
					BackScreen();
				}

			}
		});

		// Replace the content view with Fragment
		getFragmentManager().beginTransaction().replace(R.id.preferenceContent, new MyPreferenceFragment()).commit();

	}

	@Override
	protected void onResume() {
		super.onResume();

		AdMobConsent();
	}

	private void AdMobConsent(){
		// Removed ads or no network hide the ad area. EEA users without recorded consent go
		// through the consent process. Otherwise both the banner and the interstitial are
		// requested.
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")){
			if (QuaranorClass.isOnline(SettingsActivity.this)){
				if (FastSave.getInstance().getBoolean("EEA_USER")){
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
						LoadAd();
					}else{
						QuaranorClass.DoConsentProcess(SettingsActivity.this,setting_activity);
					}
				}else{
					LoadAd();
				}
			}else {
				rel_ad_layout = findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}

		}else {
			rel_ad_layout = findViewById(R.id.ad_layout);
			rel_ad_layout.setVisibility(View.GONE);
		}
	}

	private void LoadAd(){

		// Any exception while building or loading the ads is printed and swallowed, so the screen
		// stays usable. If it happens before the interstitial is created, admob_interstitial stays
		// null and ShowInterstitialAd treats that as having no ad.
		try {
			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
				banner_adRequest = new AdRequest.Builder().
						addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
				interstitial_adRequest = new AdRequest.Builder().
						addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
			} else {
				banner_adRequest = new AdRequest.Builder().build();
				interstitial_adRequest = new AdRequest.Builder().build();
			}

			admob_banner_view = findViewById(R.id.banner_ad);
			admob_banner_view.loadAd(banner_adRequest);

			// A fresh interstitial replaces the previous one on every resume, so exit uses the ad
			// from the latest request.
			admob_interstitial = new InterstitialAd(SettingsActivity.this);
			admob_interstitial.setAdUnitId(QuaranorHelper.ad_mob_interstitial_id);
			admob_interstitial.loadAd(interstitial_adRequest);

			admob_interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

				}

				@Override
				public void onAdFailedToLoad(int errorCode) {

				}

				@Override
				public void onAdOpened() {
					super.onAdOpened();
				}

				// When an ad was shown, closing it is what finishes the screen.
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					BackScreen();
				}
			});

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// super is not called; the screen closes only through BackScreen, either directly or after
		// the interstitial closes.
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")){
			ShowInterstitialAd();
		}else{
			BackScreen();
		}


	}

	private void ShowInterstitialAd(){
		// The interstitial is null when LoadAd never ran, for example when ads are removed, the
		// device is offline or consent is still pending. A null or not-yet-loaded ad falls back to
		// finishing immediately, so exit never waits for an ad.
		if (admob_interstitial != null){
			if (admob_interstitial.isLoaded()){
				admob_interstitial.show();
			}else {
				BackScreen();
			}
		}else {
			BackScreen();
		}
	}

	private void BackScreen(){
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so a newer instance's handle is kept.
		if (setting_activity == this) {
			setting_activity = null;
		}
	}

	// Loads the application preferences from XML
	public static class MyPreferenceFragment extends PreferenceFragment {
		@Override
		public void onCreate(final Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// load settings fragment
			addPreferencesFromResource(R.xml.preferences);

            /*
              Fill Countries of Priority Entries
             */

			// get all countries
			DBHelper db = new DBHelper(getActivity().getApplicationContext());
			// Each returned Server supplies one entry of the priority list.
			List<Server> serverlist = db.getUniqueCountries();

			// Parallel arrays: index i holds the stored value (the long country name) and the
			// displayed label for the same server.
			CharSequence[] entriesCharSequence_value = new CharSequence[serverlist.size()];
			CharSequence[] entriesCharSequence_name = new CharSequence[serverlist.size()];

			for (int i = 0; i < serverlist.size(); i++) {
				entriesCharSequence_value[i] = serverlist.get(i).getCountryLong();
				// The label is the CountriesNames entry for the short code, or the long name when
				// the map has none. For example, a code missing from the map shows the same text
				// that is stored as its value.
				entriesCharSequence_name[i] = CountriesNames.getCountries().get(serverlist.get(i).getCountryShort()) != null ? CountriesNames.getCountries().get(serverlist.get(i).getCountryShort()) : serverlist.get(i).getCountryLong();
			}

			//Set countries of priority entries
			ListPreference mListPreference = (ListPreference) findPreference("selectedCountry");
			// With no countries, the whole priority category is removed rather than showing an
			// empty list.
			if (entriesCharSequence_name.length == 0) {
				PreferenceCategory mCategory = (PreferenceCategory) findPreference("countryPriorityCategory");
				getPreferenceScreen().removePreference(mCategory);
			} else {
				mListPreference.setEntries(entriesCharSequence_name);
				mListPreference.setEntryValues(entriesCharSequence_value);
				// When no country has been chosen yet, the first entry becomes the selected value.
				if (PropertiesService.getSelectedCountry() == null) {
					mListPreference.setValueIndex(0);
				}
			}
		}
	}
}
