/*
 * Lists the bookmarked servers and rebuilds the list each time the screen comes back to the front.
 */
package com.quaranor.vpn.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.quaranor.vpn.R;
import com.quaranor.vpn.adapter.ServerDetailListAdapter;

/** The bookmarked servers; a tap opens the server's screen. */
public class BookmarkListActivity extends BaseActivity {

    private RecyclerView rv_bookmarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servers_list);
        txt_actionTitle.setText("Bookmarks");
        // The shared server-list layout has an ad area, which this screen hides.
        findViewById(R.id.ad_layout).setVisibility(View.GONE);
        rv_bookmarks = findViewById(R.id.Server_list);
        rv_bookmarks.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on every resume picks up bookmarks added or removed on a server's screen.
        rv_bookmarks.setAdapter(new ServerDetailListAdapter(this, dbHelper.getBookmarks()));
    }
}
