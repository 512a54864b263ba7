/*
 * Shows the servers of one country in a list, with a banner ad below. The country comes from the
 * launching intent. Each onResume rebuilds the list from the database, hands the servers to
 * getIpInfo and then runs AdMobConsent. ipInfoResult, when called, redraws the existing rows.
 * AdMobConsent uses stored flags to choose between loading the banner, running the consent process
 * and hiding the ad area.
 */
package com.quaranor.vpn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaranor.vpn.R;
import com.quaranor.vpn.QuaranorClass;
import com.quaranor.vpn.adapter.ServerDetailListAdapter;
import com.quaranor.vpn.model.Server;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.List;

public class ServersListActivity extends BaseActivity {

	/**
	 * Static handle to the live instance, passed as the second argument to the consent process and
	 * cleared again in onDestroy.
	 */
	public static ServersListActivity serverlistactivity;

	private ServerDetailListAdapter serverListAdapter;

	private RecyclerView rv_serverlist;
	AdView admob_banner_view;
	AdRequest banner_adRequest;
	RelativeLayout rel_ad_layout ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_servers_list);
		serverlistactivity=this;

		// Placeholder title only; buildList replaces it with the country name on every resume.
		txt_actionTitle.setText("CountryList");

		// With no active VPN, any remembered connected server is cleared before the list is built.
		if (!VpnStatus.isVPNActive()){
			AppConstant.connectedServer = null;
		}

		rv_serverlist = findViewById(R.id.Server_list);

	}

	/**
	 * Redraws the rows of the adapter that buildList created, without reloading servers from the
	 * database.
	 */
	@Override
	protected void ipInfoResult() {
		serverListAdapter.notifyDataSetChanged();
	}

	private void buildList(){

		// Expects two extras: the country code used for the database lookup and the display name
		// used as the title.
		String country_code = getIntent().getStringExtra("country");
		String country_name = getIntent().getStringExtra("C_NAME");
		txt_actionTitle.setText(country_name);
		List<Server> serverList = dbHelper.getServersByCountryCode(country_code);
		getIpInfo(serverList);
		// A new adapter and layout manager are created on each call, so every return to this
		// screen reloads the servers from the database.
		serverListAdapter = new ServerDetailListAdapter(this, serverList);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		rv_serverlist.setLayoutManager(layoutManager);
		rv_serverlist.setAdapter(serverListAdapter);

	}

	@Override
	protected void onResume() {
		super.onResume();

		buildList();

		AdMobConsent();
	}

	private void AdMobConsent(){
		// Removed ads or no network hide the ad area. EEA users get the banner only once consent
		// has been recorded, and otherwise go through the consent process. All other users get the
		// banner directly.
		if (!FastSave.getInstance().getBoolean("REMOVE_ADS")){
			if (QuaranorClass.isOnline(ServersListActivity.this)){
				if (FastSave.getInstance().getBoolean("EEA_USER")){
					if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
						LoadAd();
					}else{
						QuaranorClass.DoConsentProcess(ServersListActivity.this,serverlistactivity);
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
		Bundle extras = new Bundle();
		// The npa extra asks AdMob for non-personalized ads; it is attached only when that
		// preference flag is stored.
		extras.putString("npa", "1");
		if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
			banner_adRequest = new AdRequest.Builder().
					addNetworkExtrasBundle(AdMobAdapter.class,extras).build();

		}else{
			banner_adRequest = new AdRequest.Builder().build();

		}
		admob_banner_view = findViewById(R.id.banner_ad);
		admob_banner_view.loadAd(banner_adRequest);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		BackScreen();
	}

	private void BackScreen(){
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so a newer instance's handle survives an older
		// instance's destruction.
		if (serverlistactivity == this) {
			serverlistactivity = null;
		}
	}
}
