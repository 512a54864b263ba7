/*
 * Main screen with a navigation drawer, a connection status badge and timer, and tiles that open
 * other screens, start a quick connection or buy ad removal. onCreate sets up the billing helper,
 * binds the views and click listeners, and schedules daily morning and evening broadcasts unless
 * ads were removed. onResume shows the connection state, starts a once-a-second timer update when
 * a server is connected, and runs the same ad consent logic as the country list; onPause stops the
 * timer. The purchase flow reports back through onActivityResult, and on success it saves
 * REMOVE_ADS and hides every ad element.
 */
package com.quaranor.vpn.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.quaranor.vpn.R;
import com.quaranor.vpn.QuaranorClass;
import com.quaranor.vpn.QuaranorHelper;
import com.quaranor.vpn.database.DBHelper;
import com.quaranor.vpn.firebase.EveningReceiver;
import com.quaranor.vpn.firebase.MorningReceiver;
import com.quaranor.vpn.inapp.IabHelper;
import com.quaranor.vpn.inapp.IabResult;
import com.quaranor.vpn.inapp.Purchase;
import com.quaranor.vpn.model.Server;
import com.quaranor.vpn.util.PropertiesService;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.Calendar;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    TextView timer, toolbar_title, txt_status, txt_autovpn, txt_selection_country;
    Typeface fontstyle;
    RelativeLayout quick_connection, rel_setting, selecion_country, bookmark, rel_ad_free, layout_status;
    DBHelper dbHelper;

    /**
     * Request code given to launchPurchaseFlow for the purchase activity.
     */
    protected static final int BUY_REQUEST_CODE = 10001;
    /**
     * Billing helper created in onCreate and used both to launch the purchase flow and to handle
     * its activity result; the outcome of its setup is only logged.
     */
    private IabHelper buyHelper;

    Menu menu;
    /**
     * Static handle on the live instance, passed to the consent and exit dialogs. It is cleared in
     * onDestroy only by the instance it still points to.
     */
    public static HomeActivity mainactivity;
    MenuItem menu_ad_free, menu_user_consent;
    boolean is_eea_user = false;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    RelativeLayout rel_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside one try block, so an exception, for example the checked one from
        // getPackageInfo, skips every later step and leaves the remaining views unbound and their
        // listeners unset.
        try {
            setContentView(R.layout.activity_home);
            mainactivity = this;
            buyHelper = new IabHelper(HomeActivity.this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
            buyHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.e("InApp", "Failed: " + result);
                    } else {
                        Log.e("InApp", "In-app set up OK");
                    }
                }
            });

            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar_title = findViewById(R.id.textview_title);
            fontstyle = Typeface.createFromAsset(getAssets(), AppConstant.Headerfont);
            dbHelper = new DBHelper(this);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                    R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            View header = navigationView.getHeaderView(0);
            TextView version = header.findViewById(R.id.txt_version);

            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText("Version " + pInfo.versionName);
            navigationView.setNavigationItemSelectedListener(this);
            menu = navigationView.getMenu();
            menu_user_consent = menu.findItem(R.id.nav_user_consent);
            menu_ad_free = menu.findItem(R.id.nav_inapp);
            menu_ad_free.setVisible(true);
            // The consent menu entry is shown only to users saved as being in the EEA.
            is_eea_user = FastSave.getInstance().getBoolean("EEA_USER");
            if (!is_eea_user) {
                menu_user_consent.setVisible(false);
            } else {
                menu_user_consent.setVisible(true);
            }

            layout_status = findViewById(R.id.layout_status);
            txt_status = findViewById(R.id.txt_status);
            timer = findViewById(R.id.timer);
            quick_connection = findViewById(R.id.quick_connection);
            rel_setting = findViewById(R.id.rel_setting);
            selecion_country = findViewById(R.id.selecion_country);
            bookmark = findViewById(R.id.bookmark);
            txt_autovpn = findViewById(R.id.txt_autovpn);
            txt_selection_country = findViewById(R.id.txt_selection_country);
            rel_ad_free = findViewById(R.id.ad_block);
            txt_status.setTypeface(fontstyle);
            txt_autovpn.setTypeface(fontstyle);
            txt_selection_country.setTypeface(fontstyle);
            // Gives the five tappable tiles a short press animation: 50 ms going down and 125 ms
            // coming back.
            PushDownAnim.setPushDownAnimTo(quick_connection, selecion_country, rel_setting, bookmark, rel_ad_free)
                    .setScale(1, 10)
                    .setDurationPush(50)
                    .setDurationRelease(125)
                    .setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                    .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR);

            quick_connection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QuickConnectionScreen();
                }
            });

            selecion_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countryListScreen();
                }
            });

            rel_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    settingScreen();
                }
            });

            bookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookmarkScreen();
                }
            });

            rel_ad_free.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InAppProductProcess(QuaranorHelper.remove_ads_sku);
                }
            });

            // Reminder alarms are scheduled only while ads have not been removed. setRepeating
            // with an equal PendingIntent replaces the earlier alarm, so running onCreate again
            // does not stack alarms.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                MorningTask();
                EveningTask();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Schedules a daily wake-up broadcast to MorningReceiver at 09:00 local time. If 09:00 has
     * already passed today, the first firing moves to tomorrow: at 14:30, the first alarm is
     * tomorrow at 09:00, and then one follows every INTERVAL_DAY.
     */
    public void MorningTask() {
        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        firingCal.set(Calendar.HOUR_OF_DAY, 9); // At the hour you wanna fire
        firingCal.set(Calendar.MINUTE, 0); // Particular minute
        firingCal.set(Calendar.SECOND, 0); // particular second
        firingCal.set(Calendar.MILLISECOND, 0);
        // after is a strict comparison, so a current time equal to 09:00:00.000 keeps today's
        // firing time.
        if (currentCal.after(firingCal)) {
            firingCal.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(HomeActivity.this, MorningReceiver.class);
        // Pending intent instance
        PendingIntent pendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device. Both tasks use request code 10000
        // but target different receiver classes, so their PendingIntents stay distinct.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * Same scheme as MorningTask, but for 18:00 and EveningReceiver; at 20:00 the first firing is
     * tomorrow at 18:00.
     */
    public void EveningTask() {
        Calendar firingCal = Calendar.getInstance();
        Calendar currentCal = Calendar.getInstance();
        firingCal.set(Calendar.HOUR_OF_DAY, 18); // At the hour you wanna fire
        firingCal.set(Calendar.MINUTE, 0); // Particular minute
        firingCal.set(Calendar.SECOND, 0); // particular second
        firingCal.set(Calendar.MILLISECOND, 0);
        if (currentCal.after(firingCal)) {
            firingCal.add(Calendar.DATE, 1);
        }
        Intent intent = new Intent(HomeActivity.this, EveningReceiver.class);
        // Pending intent instance
        PendingIntent pendingIntent = PendingIntent.getBroadcast(HomeActivity.this, 10000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /**
     * With no current server, picks a random server from the database and connects to it; if none
     * is found, an error toast names the selected country. With a server already connected, it
     * calls newConnecting again with that same server.
     */
    private void QuickConnectionScreen() {
        if (AppConstant.connectedServer == null) {
            Server server = AppConstant.getRandomServer(dbHelper);
            if (server != null) {
                AppConstant.newConnecting(HomeActivity.this, server, true, true);
            } else {
                QuaranorClass.ShowErrorToast(HomeActivity.this, String.format(getResources().getString(R.string.error_random_country), PropertiesService.getSelectedCountry()));
            }
        } else {
            AppConstant.newConnecting(HomeActivity.this, AppConstant.connectedServer, true, true);
        }
    }

    private void AboutScreen() {
        Intent i = new Intent(HomeActivity.this, AboutActivity.class);
        startActivity(i);
    }

    private void BookmarkScreen() {
        Intent i = new Intent(HomeActivity.this, BookmarkListActivity.class);
        startActivity(i);
    }

    private void settingScreen() {
        Intent i = new Intent(HomeActivity.this, SettingsActivity.class);
        startActivity(i);
    }

    private void countryListScreen() {
        Intent i = new Intent(HomeActivity.this, CountryListActivity.class);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume creates a new runnable and stores it in the shared AppConstant.runnable,
        // which is what onPause removes. The runnable reposts itself every 1000 ms, so the timer
        // text keeps updating until it is removed.
        if (AppConstant.connectedServer != null) {
            txt_status.setText("Connected");
            layout_status.setBackgroundResource(R.drawable.connected_status_green);
            AppConstant.runnable = new Runnable() {
                @Override
                public void run() {
                    Log.e("Timer_counter:", "" + AppConstant.stopwatch.getElapsedTimeSecs());
                    String duration_time = AppConstant.stopwatch.getElapsedTimeclock();
                    timer.setText(duration_time);
                    AppConstant.handler_count.postDelayed(this, 1000);
                }
            };
            AppConstant.handler_count.postDelayed(AppConstant.runnable, 1000);
        } else {
            // The disconnected state shows a red badge and a zeroed timer, and no runnable is
            // posted.
            txt_status.setText("DisConnected");
            layout_status.setBackgroundResource(R.drawable.connected_status_red);
            timer.setText("00:00:00");
        }
        AdMobConsent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the self-reposting timer update so it does not keep writing to this screen's views
        // while paused.
        AppConstant.handler_count.removeCallbacks(AppConstant.runnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainactivity == this) {
            mainactivity = null;
        }
    }

    /**
     * Same gating as on the country list, except that whenever ads are hidden, offline or after
     * removal, the ad-free tile and its menu item are hidden as well.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (QuaranorClass.isOnline(HomeActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        QuaranorClass.DoConsentProcess(HomeActivity.this, mainactivity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
                rel_ad_free.setVisibility(View.GONE);
                // Guards the case where onCreate stopped before the menu item was found.
                if (menu_ad_free != null) {
                    menu_ad_free.setVisible(false);
                }
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
            rel_ad_free.setVisibility(View.GONE);
            if (menu_ad_free != null) {
                menu_ad_free.setVisible(false);
            }
        }
    }


    /**
     * Requests the banner only. With SHOW_NON_PERSONALIZE_ADS set, the request carries the AdMob
     * extra npa=1 for non-personalised ads. This screen has no interstitial and no try block
     * around the request.
     */
    private void LoadAd() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
            banner_adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            banner_adRequest = new AdRequest.Builder().build();
        }
        admob_banner_view = findViewById(R.id.banner_ad);
        admob_banner_view.loadAd(banner_adRequest);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the back press. Otherwise the exit dialog decides whether to leave,
        // and the default handler is never called.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            QuaranorClass.ExitDialog(HomeActivity.this,mainactivity);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_inapp) {
            InAppProductProcess(QuaranorHelper.remove_ads_sku);
        } else if (id == R.id.nav_user_consent) {
            // Consent settings need a connection; offline users get an error toast instead.
            if (QuaranorClass.isOnline(HomeActivity.this)) {
                QuaranorClass.DoConsentProcessSetting(HomeActivity.this, mainactivity);
            } else {
                QuaranorClass.ShowErrorToast(HomeActivity.this, "Please enable your internet connection!");
            }
        } else if (id == R.id.nav_privacy) {
            PrivacyPolicyScreen();
        } else if (id == R.id.nav_rate) {
            QuaranorClass.RateApp(HomeActivity.this);
        } else if (id == R.id.nav_share) {
            QuaranorClass.ShareApp(HomeActivity.this);
        } else if (id == R.id.nav_about) {
            AboutScreen();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void PrivacyPolicyScreen() {
        Intent i = new Intent(HomeActivity.this, PrivacyPolicyActivity.class);
        startActivity(i);
    }

    /**
     * Starts the purchase flow for the given SKU with an empty developer payload. A successful
     * purchase and the already-owned response both save REMOVE_ADS and hide the ad container, the
     * ad-free tile and its menu item; any other failure is ignored without a message. The saved
     * flag makes later onCreate and AdMobConsent calls skip the alarms and the ads.
     */
    private void InAppProductProcess(String product_sku) {
        buyHelper.launchPurchaseFlow(HomeActivity.this, product_sku, BUY_REQUEST_CODE, new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase info) {
                try {
                    if (result.isSuccess()) {
                        QuaranorClass.ShowSuccessToast(HomeActivity.this, "Ads removed successfully.");
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                        rel_ad_layout = findViewById(R.id.ad_layout);
                        rel_ad_layout.setVisibility(View.GONE);
                        rel_ad_free.setVisibility(View.GONE);
                        if (menu_ad_free != null) {
                            menu_ad_free.setVisible(false);
                        }
                    } else {
                        if (result.getResponse() == 7) {//ITEM_ALREADY_OWNED
                            QuaranorClass.ShowSuccessToast(HomeActivity.this, "Item already purchased.");
                            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                            rel_ad_layout = findViewById(R.id.ad_layout);
                            rel_ad_layout.setVisibility(View.GONE);
                            rel_ad_free.setVisibility(View.GONE);
                            if (menu_ad_free != null) {
                                menu_ad_free.setVisible(false);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // With no billing helper there is nothing to route the purchase result to.
            if (buyHelper == null) {
                return;
            }
            // Passes the purchase activity result to buyHelper, which returns whether it handled
            // this request code.
            if (!buyHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
