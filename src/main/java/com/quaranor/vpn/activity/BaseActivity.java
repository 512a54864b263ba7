/*
 * Base for every screen. It opens the database, wires the toolbar of each layout, and offers a
 * background city lookup and a plain URL reader. Subclasses set their layout by resource id so
 * that txt_actionTitle is filled. They may then call getIpInfo and override ipInfoResult to redraw
 * once the cities are in.
 */
package com.quaranor.vpn.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.quaranor.vpn.QuaranorHelper;
import com.quaranor.vpn.R;
import com.quaranor.vpn.database.DBHelper;
import com.quaranor.vpn.model.Server;
import com.quaranor.vpn.util.CountriesNames;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class BaseActivity extends AppCompatActivity {

    protected TextView txt_actionTitle;
    protected DBHelper dbHelper;
    /**
     * One shared map from country code to local name, used to title screens by a server's short
     * code.
     */
    protected Map<String, String> localeCountries = CountriesNames.getCountries();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each screen opens its own helper on the same database file.
        dbHelper = new DBHelper(this);
    }

    /** Every screen's layout holds the toolbar layout: its title, and a back arrow that leaves. */
    @Override
    public void setContentView(int layoutResID) {
        // Only this resource-id overload is wired, so the layout must contain R.id.toolbar. A
        // screen whose content is set as a View gets no toolbar wiring and no title.
        super.setContentView(layoutResID);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        txt_actionTitle = findViewById(R.id.txt_actionTitle);
    }

    /**
     * Looks up, off the UI thread, the city of each server that has none, keeps it in the server
     * and the database, then calls ipInfoResult() on the UI thread. A failed lookup leaves the city empty.
     */
    protected void getIpInfo(final List<Server> servers) {
        new Thread(() -> {
            for (Server server : servers) {
                // Servers that already have a city are skipped, so repeat calls look up only the
                // missing ones.
                if (server.getCity() == null || server.getCity().isEmpty()) {
                    try {
                        JSONObject info = new JSONObject(readUrl(QuaranorHelper.ip_info_url + server.getIp()));
                        // optString yields an empty string when status is absent, so only an
                        // explicit success stores a city. A reply without a city key throws, and
                        // the catch below handles it.
                        if ("success".equals(info.optString("status"))) {
                            // The Server object in the caller's list is changed in place, so the
                            // caller sees the city without reloading.
                            server.setCity(info.getString("city"));
                            dbHelper.setCity(server.getIp(), server.getCity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs once, after every server has been tried, whether the lookups succeeded or not.
            runOnUiThread(this::ipInfoResult);
        }).start();
    }

    /**
     * Hook for subclasses; it does nothing here.
     */
    protected void ipInfoResult() {
    }

    static String readUrl(String address) throws IOException {
        try (InputStream in = new URL(address).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after all of them are read, so a multi-byte character
            // split across two buffers stays whole.
            return out.toString("UTF-8");
        }
    }
}
