/*
 * Robolectric tests of Home and the screens it opens: the connection status and timer, quick
 * connection, ad removal and consent, the drawer, the exit prompt, and the daily reminders. Each
 * test builds a fresh Home through setup and drives it by clicks or menu calls. It then checks
 * views, started intents, toasts, dialogs, alarms and saved flags.
 */
package com.quaranor.vpn.activity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.quaranor.vpn.R;
import com.quaranor.vpn.firebase.EveningReceiver;
import com.quaranor.vpn.firebase.MorningReceiver;
import com.quaranor.vpn.inapp.IabHelper;
import com.quaranor.vpn.model.Server;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * The application context, used for preferences and system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private HomeActivity home() {
        // setup runs create, start and resume, so Home is fully shown before the test acts.
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private Intent clickAndGetStarted(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        // Returns null when the click started no activity.
        return shadowOf(home).getNextStartedActivity();
    }

    private void offline() {
        // A null active network makes QuaranorClass.isOnline report offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling the main looper lets the click's effects, such as saved flags or finish, run
        // before the caller checks them.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void statusShowsConnectedWithRunningTimerOrDisconnected() throws Exception {
        HomeActivity home = home();
        // With no session, the status reads DisConnected, with exactly that casing, and the timer
        // shows zero.
        assertEquals("DisConnected", home.txt_status.getText().toString());
        assertEquals("00:00:00", home.timer.getText().toString());
        assertEquals(R.drawable.connected_status_red, shadowOf(home.layout_status.getBackground()).getCreatedFromResId());

        loadServers();
        // A session is faked by setting the shared state directly, before Home is built.
        AppConstant.connectedServer = db.getRandomServer(null);
        AppConstant.stopwatch.start();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        // Three idle seconds advance both the clock and the timer runnable, giving 00:00:03.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Connected", home.txt_status.getText().toString());
        assertEquals("00:00:03", home.timer.getText().toString());
        assertEquals(R.drawable.connected_status_green, shadowOf(home.layout_status.getBackground()).getCreatedFromResId());

        // Pausing and resuming twice must not stack timer runnables: one second later exactly one
        // Timer_counter: log line appears.
        controller.pause().resume().pause().resume();
        ShadowLog.reset();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ShadowLog.getLogsForTag("Timer_counter:").size());
    }

    @Test
    public void quickConnectionConnectsARandomServerOfThePriorityCountry() throws Exception {
        loadServers();
        // commit writes at once, so Home reads United States as the priority country.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selectedCountry", "United States").commit();
        HomeActivity home = home();
        Intent intent = clickAndGetStarted(home, R.id.quick_connection);
        // The started intent asks for auto and fast connection, so the server screen connects
        // during create and then finishes.
        ServerActivity server = Robolectric.buildActivity(ServerActivity.class, intent).setup().get();
        assertTrue(VpnStatus.isVPNActive());
        // The connected server's short code shows that the priority country was used.
        assertEquals("US", AppConstant.connectedServer.getCountryShort());
        assertTrue(server.isFinishing());

        // United States has one server in the loaded list, so a second quick connection offers
        // that same server.
        intent = clickAndGetStarted(home, R.id.quick_connection);
        assertEquals("192.0.2.30", ((Server) intent.getSerializableExtra(Server.class.getCanonicalName())).getIp());
    }

    @Test
    public void quickConnectionWithNoServerShowsTheError() {
        // No servers are loaded here, so the random pick for Japan is null: nothing starts, and a
        // toast names the country.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("selectedCountry", "Japan").commit();
        assertNull(clickAndGetStarted(home(), R.id.quick_connection));
        assertEquals("No server available in Japan", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsStaysUnpaidUnlessThePurchaseSucceeds() {
        HomeActivity home = home();
        // Clicking ad_block alone leaves the ads shown and REMOVE_ADS false.
        home.findViewById(R.id.ad_block).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_layout).getVisibility());
        assertFalse(FastSave.getInstance().getBoolean("REMOVE_ADS"));

        // After approveNextPurchase, choosing the in-app item must hide both the ad area and
        // ad_block, and save REMOVE_ADS.
        IabHelper.approveNextPurchase();
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_inapp));
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ad_block).getVisibility());
        assertTrue(FastSave.getInstance().getBoolean("REMOVE_ADS"));
    }

    @Test
    public void adsLoadAndAnEeaUserIsAskedForConsent() {
        // A user outside the EEA gets a banner request without AdMob network extras.
        assertNull(home().banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class));

        FastSave.getInstance().saveBoolean("EEA_USER", true);
        HomeActivity home = home();
        // An EEA user who has not answered gets no banner request, and the consent item shows in
        // the drawer.
        assertNull(home.banner_adRequest);
        assertTrue(home.menu_user_consent.isVisible());
        // The negative button is Non-personalised, so both flags end up true. The next Home then
        // asks for ads with npa set to 1.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
        assertEquals("1", home().banner_adRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));

        // When offline, Home hides the ad area.
        offline();
        assertEquals(View.GONE, home().findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void drawerOpensItsScreensAndIntents() {
        HomeActivity home = home();
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // The drawer header shows the installed version name.
        assertEquals("Version 1.0", text(nav.getHeaderView(0), R.id.txt_version));
        // The consent item is hidden for a user outside the EEA.
        assertFalse(home.menu_user_consent.isVisible());
        int[] items = {R.id.nav_about, R.id.nav_privacy, R.id.nav_rate, R.id.nav_share};
        String[] started = {AboutActivity.class.getName(), PrivacyPolicyActivity.class.getName(), Intent.ACTION_VIEW, Intent.ACTION_SEND};
        for (int i = 0; i < items.length; i++) {
            home.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            Intent intent = shadowOf(home).getNextStartedActivity();
            // Screens are matched by component class, and the rate and share intents by action.
            assertEquals(started[i], intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction());
        }
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // About shows the app name and its version on two lines.
        assertEquals("Quaranor VPN\nVersion 1.0", text(about.getWindow().getDecorView(), R.id.txt_text));

        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_user_consent));
        // The consent item opens the question when online. When offline it shows a toast instead.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        offline();
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_user_consent));
        assertEquals("Please enable your internet connection!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeExiting() {
        HomeActivity home = home();
        home.onBackPressed();
        // No keeps Home open; Yes finishes it.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    @Test
    public void remindersAreScheduledAndPostANotificationThatOpensTheApp() {
        home();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        List<Integer> hours = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Each alarm is reduced to its hour in the default time zone. Once sorted, the hours
            // must be 9 and 18.
            hours.add(at.get(Calendar.HOUR_OF_DAY));
        }
        Collections.sort(hours);
        assertEquals(Arrays.asList(9, 18), hours);

        // The receivers ignore their intent, so null is enough.
        new MorningReceiver().onReceive(context, null);
        new EveningReceiver().onReceive(context, null);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The distinct ids 1 and 2 keep both notifications. The first one opens LoaderActivity.
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        assertEquals(LoaderActivity.class.getName(), shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void removedAdsScheduleNoReminders() {
        // With REMOVE_ADS saved, Home schedules no alarms.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        home();
        assertTrue(shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }
}
