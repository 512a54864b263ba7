/*
 * Robolectric tests of the launch path. LoaderActivity loads the server directory, finishes itself
 * and starts HomeActivity; start() then builds HomeActivity from that same intent. One test serves
 * the CSV files through a local DirectoryServer and checks the per-country counts that
 * CountryListActivity shows. The other test points the directory URL first at a path that is not a
 * directory and then at a stopped server, and checks that Home still opens on the servers loaded
 * earlier. Each test aims the app at the local server through QuaranorHelper's static URL fields.
 */
package com.quaranor.vpn.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaranor.vpn.QuaranorHelper;
import com.quaranor.vpn.R;
import com.quaranor.vpn.stub.DirectoryServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as Android would run it: the stand-in directory and geo-IP server on 127.0.0.1,
 * the launcher, then Home and the country list. Prints what they show.
 */
public class StartTest extends AppTest {

    /**
     * Waits until the loader finishes on its own, then takes the intent it started and asserts
     * that it targets HomeActivity. Home is built from that intent, so any extras the loader added
     * reach it. Each call uses up the loader's next started intent.
     */
    private HomeActivity start() throws Exception {
        LoaderActivity loader = Robolectric.buildActivity(LoaderActivity.class).setup().get();
        waitFor(loader::isFinishing);
        Intent home = shadowOf(loader).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, home).setup().get();
    }

    @Test
    public void startLoadsTheDirectoryAndOpensHome() throws Exception {
        DirectoryServer server = new DirectoryServer(0, new File("stubs/servers.csv"), new File("stubs/cities.csv"));
        QuaranorHelper.directory_url = server.directoryUrl();
        QuaranorHelper.ip_info_url = server.ipInfoUrl();
        try {
            HomeActivity home = start();
            // Printed only; neither the status nor the timer text is asserted.
            System.out.println("Home: " + text(home.layout_status, R.id.txt_status) + " " + home.timer.getText());
            CountryListActivity countries = Robolectric.buildActivity(CountryListActivity.class).setup().get();
            StringBuilder shown = new StringBuilder();
            for (View row : rows((RecyclerView) countries.findViewById(R.id.country_list))) {
                // raw_subserver holds each country's server count, so the expected string, such as
                // "Japan: 2", follows the rows served from stubs/servers.csv.
                shown.append(text(row, R.id.raw_country_name)).append(": ").append(text(row, R.id.raw_subserver)).append("; ");
            }
            System.out.println("Countries: " + shown);
            assertEquals("Japan: 2; South Korea: 1; United States: 1; ", shown.toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void badOrNoDirectoryShowsErrorAndHomeOpensOnTheStoredServers() throws Exception {
        loadServers();
        DirectoryServer server = new DirectoryServer(0, new File("stubs/servers.csv"), new File("stubs/cities.csv"));
        // Both URLs are read while the server still runs. The geo-IP path answers, but not with a
        // directory; the directory path gives no answer once the server stops. So the loop covers
        // both a bad reply and no reply.
        String notADirectory = server.ipInfoUrl(), stopped = server.directoryUrl();
        for (String url : new String[]{notADirectory, stopped}) {
            QuaranorHelper.directory_url = url;
            // Stops the server only before the second pass, because the first pass needs it
            // running to answer.
            if (url.equals(stopped)) {
                server.stop();
            }
            HomeActivity home = start();
            // Both failures show the same toast, and Home still opens disconnected. JP keeps the 2
            // servers from loadServers(), so a failed fetch leaves stored servers in place.
            assertEquals("Unable to load the server list.", ShadowToast.getTextOfLatestToast());
            assertEquals("DisConnected", home.txt_status.getText().toString());
            assertEquals(2, db.subserver_size("JP"));
        }
    }
}
