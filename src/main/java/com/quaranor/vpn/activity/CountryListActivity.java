/*
 * Shows one row per country that has servers, and puts an interstitial ad in the way of leaving
 * the screen. onCreate only binds the list view. Every onResume rebuilds the list from the
 * database and runs the ad logic, so returning to the screen picks up changed data. Ads are
 * skipped when REMOVE_ADS is saved, and EEA users without a saved consent flag go through the
 * consent process first. A back press shows the loaded interstitial if there is one, and the
 * activity finishes either at once or when that ad closes.
 */
package com.quaranor.vpn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.quaranor.vpn.adapter.CountryListAdapter;
import com.quaranor.vpn.model.Countryinfo;
import com.quaranor.vpn.model.Server;
import com.quaranor.vpn.model.SimpleDividerItemDecoration;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;

public class CountryListActivity extends BaseActivity {

    private List<Server> countryList;
    private RecyclerView rv_country_list;
    private CountryListAdapter countryListAdapter;
    /**
     * Static handle on the live instance, passed to the consent process. It is reset in onDestroy
     * only while it still points to this instance, so destroying an older instance never clears a
     * newer one.
     */
    public static CountryListActivity countrylistactivity;
    ArrayList<Countryinfo> DisplayCountrylist;

    AdView admob_banner_view;
    AdRequest banner_adRequest,interstitial_adRequest;
    InterstitialAd admob_interstitial;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_list);
        countrylistactivity =this;
        txt_actionTitle.setText("CountryList");
        // With no active VPN, any remembered connected server is out of date, so it is cleared
        // before the list is shown.
        if (!VpnStatus.isVPNActive()) {
            AppConstant.connectedServer = null;
        }
        rv_country_list = findViewById(R.id.country_list);
    }

    /**
     * Builds new rows and a new adapter on every call, so the list always matches the current
     * database contents.
     */
    private void buildList() {
        countryList = dbHelper.getUniqueCountries();
        DisplayCountrylist = new ArrayList<Countryinfo>();
        for(Server server:countryList) {
            // The display name is looked up in localeCountries by the short country code, and
            // falls back to the server's long country name when there is no entry.
            String name = localeCountries.get(server.getCountryShort())!=null?localeCountries.get(server.getCountryShort()):server.getCountryLong(),shortcode;
            int quality = server.getQuality(),subserver_size;
            shortcode=server.getCountryShort();
            // The sub-server count is queried from the database separately for each country code.
            subserver_size = dbHelper.subserver_size(shortcode);
            Countryinfo country = new Countryinfo();
            country.CountryName = name;
            country.quality = quality;
            country.Countrycode = shortcode;
            country.SubserverSize = subserver_size;
            DisplayCountrylist.add(country);
        }
        countryListAdapter = new CountryListAdapter(CountryListActivity.this, DisplayCountrylist);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(CountryListActivity.this);
        // buildList runs on every resume against the same RecyclerView, so the divider is added
        // only the first time; without this check each resume would stack another divider.
        if (rv_country_list.getItemDecorationCount() == 0) {
            rv_country_list.addItemDecoration(new SimpleDividerItemDecoration(this));
        }
        rv_country_list.setLayoutManager(mLayoutManager);
        rv_country_list.setAdapter(countryListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        invalidateOptionsMenu();
        // Rebuilding here rather than in onCreate refreshes the counts after returning from
        // another screen. AdMobConsent runs afterwards and may start the consent flow.
        buildList();
        AdMobConsent();
    }

    /*********admob interstitial Ad*********/
    private void AdMobConsent(){
        // Hides the ad container after paid ad removal or when offline. EEA users need the
        // ADS_CONSENT_SET flag before ads load, otherwise the consent process runs; all other
        // users load ads directly.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (QuaranorClass.isOnline(CountryListActivity.this)) {
                if(FastSave.getInstance().getBoolean("EEA_USER")){
                    if(FastSave.getInstance().getBoolean("ADS_CONSENT_SET")){
                        LoadAd();
                    }else{
                        QuaranorClass.DoConsentProcess(CountryListActivity.this,countrylistactivity);
                    }
                }else{
                    LoadAd();
                }
            }else{
                rel_ad_layout=findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }else{
            rel_ad_layout=findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Builds separate banner and interstitial requests. With SHOW_NON_PERSONALIZE_ADS set, both
     * carry the AdMob extra npa=1 for non-personalised ads. The interstitial is only loaded here
     * and is shown later from onBackPressed. Any exception is printed and swallowed, which can
     * leave admob_interstitial null; ShowInterstitialAd treats that as no ad.
     */
    private void LoadAd(){
        try {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }else{
                banner_adRequest = new AdRequest.Builder().build();
                interstitial_adRequest = new AdRequest.Builder().build();
            }
            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
            admob_interstitial = new InterstitialAd(CountryListActivity.this);
            admob_interstitial.setAdUnitId(QuaranorHelper.ad_mob_interstitial_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(int errorCode) {
                }
                @Override
                public void onAdClosed() {
                    // Finishing on close makes the ad the last step of leaving, because the back
                    // press that showed the ad did not finish the activity.
                    super.onAdClosed();
                    BackScreen();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Override of the base activity hook; it redraws the existing rows from the current adapter
     * data instead of rebuilding the list.
     */
    @Override
    protected void ipInfoResult() {
        countryListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            ShowInterstitialAd();
        }else{
            BackScreen();
        }
    }

    /**
     * Finishes at once when the ad was never created or has not finished loading, so a back press
     * is never lost.
     */
    private void ShowInterstitialAd(){
        if(admob_interstitial != null){
            if(admob_interstitial.isLoaded()){
                admob_interstitial.show();
            }else{
                BackScreen();
            }
        }else{
            BackScreen();
        }
    }

    private void BackScreen(){
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countrylistactivity == this) {
            countrylistactivity = null;
        }
    }
}
