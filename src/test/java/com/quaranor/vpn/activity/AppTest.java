/*
 * Base class for the Robolectric tests. Before each test it resets the static VPN state and opens
 * the database. It also offers helpers that load a server list, wait for worker threads, and read
 * rows and texts from screens.
 */
package com.quaranor.vpn.activity;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quaranor.vpn.database.DBHelper;

import de.blinkt.openvpn.core.VpnStatus;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: a fresh VPN state, the database, and reading what screens show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected DBHelper db;

    @Before
    public void resetVpn() {
        // These static fields are reset so that no test sees a session another test left running.
        AppConstant.connectedServer = null;
        AppConstant.stopwatch.stop();
        VpnStatus.stopVpn();
        db = new DBHelper(RuntimeEnvironment.getApplication());
    }

    /** The stand-in directory's servers: Japan 2 (qualities 3, 1), Korea 1 (3), United States 1 (1). */
    protected void loadServers() throws Exception {
        // The path is relative to the working directory of the test run.
        db.putServers(Files.readAllLines(Paths.get("stubs/servers.csv")).toArray(new String[0]));
    }

    /** Runs the main looper until done, while background threads work. */
    protected static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. It returns silently when time runs out,
        // so the caller must still assert the result.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling the main looper runs whatever workers posted with runOnUiThread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static List<View> rows(RecyclerView list) {
        // A fixed 480 by 800 measure and layout makes the RecyclerView create its row views. Only
        // the rows that fit are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
