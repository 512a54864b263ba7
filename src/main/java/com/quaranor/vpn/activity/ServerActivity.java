/*
 * One server's screen: it reads the server from the intent, shows its details, toggles its
 * bookmark, and starts or stops the VPN. The connection state lives in AppConstant, so this screen
 * and Home agree on which server is connected and for how long.
 */
package com.quaranor.vpn.activity;

import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.TextView;

import com.quaranor.vpn.QuaranorClass;
import com.quaranor.vpn.R;
import com.quaranor.vpn.model.Server;

import de.blinkt.openvpn.core.VpnStatus;

import java.nio.charset.StandardCharsets;

/** A server's details, connect / disconnect, and its bookmark. */
public class ServerActivity extends BaseActivity {

    private Server server;
    private Button btn_connect, btn_bookmark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        // The extra is stored under the Server class's canonical name, as
        // AppConstant.newConnecting puts it.
        server = (Server) getIntent().getSerializableExtra(Server.class.getCanonicalName());
        // The title uses the local name for the short code, falling back to the directory's long
        // name for codes the locale does not know.
        String country = localeCountries.get(server.getCountryShort()) != null ? localeCountries.get(server.getCountryShort()) : server.getCountryLong();
        txt_actionTitle.setText(country);
        ((TextView) findViewById(R.id.txt_details)).setText(country + "\n" + (server.getCity() != null ? server.getCity() : "")
                + "\n" + server.getHostName() + "\nIP  |  " + server.getIp());
        btn_connect = findViewById(R.id.btn_connect);
        btn_bookmark = findViewById(R.id.btn_bookmark);
        btn_connect.setOnClickListener(v -> {
            if (isConnected()) {
                disconnect();
            } else {
                connect();
            }
        });
        btn_bookmark.setOnClickListener(v -> {
            if (dbHelper.isBookmarked(server)) {
                dbHelper.removeBookmark(server);
            } else {
                dbHelper.addBookmark(server);
            }
            // The label is read back from the database, so it always shows the stored state.
            showState();
        });
        showState();
        // Auto-connect is skipped when this server is already the connected one, so reopening its
        // screen keeps the session running.
        if (getIntent().getBooleanExtra("autoConnection", false) && !isConnected()) {
            connect();
        }
    }

    private boolean isConnected() {
        // The connection is matched by IP, not by object identity.
        return AppConstant.connectedServer != null && AppConstant.connectedServer.getIp().equals(server.getIp());
    }

    private void connect() {
        // Only one session runs at a time: any current session, on this server or another, is
        // stopped first.
        if (AppConstant.connectedServer != null) {
            disconnect();
        }
        try {
            // The stored config is base64 text, decoded to a UTF-8 string before it is handed to
            // the VPN.
            VpnStatus.startVpn(new String(Base64.decode(server.getConfigData(), Base64.DEFAULT), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // On failure nothing is recorded as connected and the timer is not started.
            QuaranorClass.ShowErrorToast(this, "Unable to connect: " + e.getMessage());
            return;
        }
        AppConstant.connectedServer = server;
        AppConstant.stopwatch.start();
        showState();
        // A fast connection returns to the caller once it is connected.
        if (getIntent().getBooleanExtra("fastConnection", false)) {
            finish();
        }
    }

    private void disconnect() {
        VpnStatus.stopVpn();
        AppConstant.connectedServer = null;
        AppConstant.stopwatch.stop();
        // Removes every callback on the shared handler, which stops Home's running timer.
        AppConstant.handler_count.removeCallbacksAndMessages(null);
        showState();
    }

    private void showState() {
        btn_connect.setText(isConnected() ? "Disconnect" : "Connect");
        btn_bookmark.setText(dbHelper.isBookmarked(server) ? "Remove bookmark" : "Bookmark");
    }
}
