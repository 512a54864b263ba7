/*
 * Robolectric tests that build the country list, server list, server, bookmark list and settings
 * activities, then check what their rows show and which activity a click starts. Most tests first
 * call loadServers() from AppTest, then read rows through the inherited rows() and text() helpers.
 * startedIp() and image() read a started intent and an ImageView's drawable through Robolectric
 * shadows. The tests share state with the app through static fields. QuaranorHelper.ip_info_url is
 * pointed at a local DirectoryServer. AppConstant and VpnStatus hold the connection that the
 * server screen starts and stops.
 */
package com.quaranor.vpn.activity;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quaranor.vpn.QuaranorHelper;
import com.quaranor.vpn.R;
import com.quaranor.vpn.model.Server;
import com.quaranor.vpn.stub.DirectoryServer;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListsTest extends AppTest {

    /**
     * Pops the activity's next started intent, so each call uses up one intent. It asserts the
     * target is ServerActivity and returns the IP of the Server stored under Server's canonical
     * class name, the key the tests also use to open ServerActivity.
     */
    private static String startedIp(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ServerActivity.class.getName(), intent.getComponent().getClassName());
        return ((Server) intent.getSerializableExtra(Server.class.getCanonicalName())).getIp();
    }

    /**
     * Returns the resource ID the row's ImageView drawable was created from, as Robolectric's
     * drawable shadow records it, so tests can compare it with R.drawable IDs.
     */
    private static int image(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void countryListShowsEachCountryAndOpensItsServers() throws Exception {
        loadServers();
        CountryListActivity activity = Robolectric.buildActivity(CountryListActivity.class).setup().get();
        List<View> rows = rows((RecyclerView) activity.findViewById(R.id.country_list));
        // One row per country, three in all; row 0 is Japan, as its click below shows, and row 1
        // is South Korea.
        assertEquals(3, rows.size());
        assertEquals("South Korea", text(rows.get(1), R.id.raw_country_name));
        assertEquals(R.drawable.kr, image(rows.get(1), R.id.img_flag));
        assertEquals(R.drawable.ic_quality_excellent, image(rows.get(0), R.id.img_indicator));
        // A click starts that country's server list with the code under "country" and the display
        // name under "C_NAME", the same two extras the next test hands to ServersListActivity.
        rows.get(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("JP", intent.getStringExtra("country"));
        assertEquals("Japan", intent.getStringExtra("C_NAME"));
    }

    @Test
    public void serverListShowsServersAndTheirCitiesFromTheGeoIpLookup() throws Exception {
        loadServers();
        // Port 0 picks a free port. Both CSV paths are relative to the working directory, so the
        // test must run from the folder that holds stubs/.
        DirectoryServer geoIp = new DirectoryServer(0, new File("stubs/servers.csv"), new File("stubs/cities.csv"));
        // Reassigns the helper's static field and does not restore it here, so the URL stays set
        // after this test.
        QuaranorHelper.ip_info_url = geoIp.ipInfoUrl();
        try {
            Intent intent = new Intent().putExtra("country", "JP").putExtra("C_NAME", "Japan");
            ServersListActivity activity = Robolectric.buildActivity(ServersListActivity.class, intent).setup().get();
            RecyclerView list = (RecyclerView) activity.findViewById(R.id.Server_list);
            // The city fills in only after the geo-IP answer arrives, so the test waits for Tokyo
            // in row 0 before it reads any other field.
            waitFor(() -> text(rows(list).get(0), R.id.textCity).equals("Tokyo"));
            List<View> rows = rows(list);
            assertEquals("T", text(rows.get(0), R.id.txt_firstchar));
            assertEquals("Vpn  |  235813", text(rows.get(0), R.id.textHostName));
            assertEquals("IP  |  203.0.113.10", text(rows.get(0), R.id.textIP));
            assertEquals("", text(rows.get(1), R.id.textCity));
            assertEquals("IP  |  203.0.113.11", text(rows.get(1), R.id.textIP));
            // Clicking row 0 opens ServerActivity with that row's server, so the started intent
            // carries 203.0.113.10.
            rows.get(0).performClick();
            assertEquals("203.0.113.10", startedIp(activity));
        } finally {
            // Stops the HTTP server even when an assertion fails, so its port and thread do not
            // outlive the test.
            geoIp.stop();
        }
    }

    @Test
    public void serverScreenConnectsDisconnectsAndBookmarks() throws Exception {
        loadServers();
        Server server = db.getServersByCountryCode("KR").get(0);
        ServerActivity activity = Robolectric.buildActivity(ServerActivity.class,
                new Intent().putExtra(Server.class.getCanonicalName(), server)).setup().get();
        Button connect = (Button) activity.findViewById(R.id.btn_connect);
        // First click connects. VpnStatus keeps the config, so isVPNActive() turns true, and
        // AppConstant.connectedServer becomes this server.
        connect.performClick();
        assertTrue(VpnStatus.isVPNActive());
        assertEquals(server.getIp(), AppConstant.connectedServer.getIp());
        // Advancing the main looper two seconds moves the stopwatch to 2, so it counts on
        // main-looper time from the connect click.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, AppConstant.stopwatch.getElapsedTimeSecs());
        // Posts a no-op on handler_count so that the check after disconnecting proves the pending
        // callbacks on that handler were removed.
        Runnable tick = () -> { };
        AppConstant.handler_count.postDelayed(tick, 1000);
        // The same button toggles. This second click disconnects, clears connectedServer, drops
        // the posted tick and relabels the button "Connect".
        connect.performClick();
        assertFalse(VpnStatus.isVPNActive());
        assertNull(AppConstant.connectedServer);
        assertFalse(AppConstant.handler_count.hasCallbacks(tick));
        assertEquals("Connect", connect.getText().toString());

        // The bookmark button toggles too: this click adds the server and the later second click
        // removes it.
        activity.findViewById(R.id.btn_bookmark).performClick();
        assertTrue(db.isBookmarked(server));
        // A freshly built BookmarkListActivity lists just this server, in a RecyclerView with the
        // same Server_list ID that ServersListActivity uses.
        BookmarkListActivity bookmarks = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        List<View> rows = rows((RecyclerView) bookmarks.findViewById(R.id.Server_list));
        assertEquals(1, rows.size());
        rows.get(0).performClick();
        assertEquals(server.getIp(), startedIp(bookmarks));
        activity.findViewById(R.id.btn_bookmark).performClick();
        assertFalse(db.isBookmarked(server));
    }

    @Test
    public void refusedConfigShowsAnErrorAndDoesNotConnect() {
        // The config has no "remote" line, so VpnStatus.startVpn throws an IOException for it.
        // NO_WRAP keeps the encoded text free of line breaks.
        Server server = new Server("vpn1", "192.0.2.1", "Japan", "JP", 3, null,
                Base64.encodeToString("client\ndev tun\n".getBytes(), Base64.NO_WRAP));
        // With autoConnection true, the activity tries to connect during setup() with no button
        // click; the error comes back as a toast prefixed "Unable to connect: ".
        Robolectric.buildActivity(ServerActivity.class, new Intent().putExtra(Server.class.getCanonicalName(), server)
                .putExtra("autoConnection", true)).setup();
        assertEquals("Unable to connect: The config has no remote server.", ShadowToast.getTextOfLatestToast());
        assertFalse(VpnStatus.isVPNActive());
        // A refused start leaves both VpnStatus and AppConstant.connectedServer unset.
        assertNull(AppConstant.connectedServer);
    }

    private static PreferenceFragment preferences(SettingsActivity activity) {
        // The settings are a framework PreferenceFragment in R.id.preferenceContent, so the lookup
        // goes through getFragmentManager(), not a support fragment manager.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.preferenceContent);
    }

    @Test
    public void settingsFillsThePriorityCountriesAndLeavesOnBack() throws Exception {
        // This activity is built before loadServers(), and it has no countryPriorityCategory at
        // all. So the category exists only when servers are present as the activity is created.
        SettingsActivity empty = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNull(preferences(empty).findPreference("countryPriorityCategory"));

        loadServers();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListPreference country = (ListPreference) preferences(activity).findPreference("selectedCountry");
        // Entries are country names, and the value is also a name ("Japan"), not a code such as
        // JP.
        assertArrayEquals(new CharSequence[]{"Japan", "South Korea", "United States"}, country.getEntries());
        assertEquals("Japan", country.getValue());
        ((Toolbar) activity.findViewById(R.id.preferenceToolbar)).getChildAt(0).performClick();
        // Clicking the toolbar's first child finishes the settings activity.
        assertTrue(activity.isFinishing());
    }
}
