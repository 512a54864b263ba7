/*
 * SQLite storage for the directory and the bookmarks. It holds two tables with the same seven
 * columns: the servers table is replaced wholesale by each directory load, and the bookmarks table
 * changes one row at a time. Every read goes through query, which builds Server objects by column
 * position, so each SELECT must list its columns in COLUMNS order.
 */
package com.quaranor.vpn.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaranor.vpn.model.Server;
import com.quaranor.vpn.util.ConnectionQuality;

import java.util.ArrayList;
import java.util.List;

/** The servers of the directory, and the bookmarked ones (kept apart, so they outlive a new list). */
public class DBHelper extends SQLiteOpenHelper {

    private static final String SERVERS = "servers", BOOKMARKS = "bookmarks";
    /**
     * This order is the order query reads by index, with quality at index 4.
     */
    private static final String COLUMNS = "host_name, ip, country_long, country_short, quality, city, config_data";

    public DBHelper(Context context) {
        // Version 1 of servers.db. onCreate runs only when the file does not exist yet.
        super(context, "servers.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both tables share one schema, so a server row copies into bookmarks unchanged.
        for (String table : new String[]{SERVERS, BOOKMARKS}) {
            db.execSQL("CREATE TABLE " + table + " (host_name TEXT, ip TEXT, country_long TEXT, country_short TEXT,"
                    + " quality INTEGER, city TEXT, config_data TEXT)");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the servers with those of the directory's lines
     * (HostName,IP,Score,Ping,Speed,CountryLong,CountryShort,NumVpnSessions,...,OpenVPN_ConfigData_Base64).
     * Returns false, keeping the old list, when no line holds a server.
     */
    public boolean putServers(String[] lines) {
        List<ContentValues> servers = new ArrayList<>();
        for (String line : lines) {
            // trim removes a trailing carriage return, so the last field, the config, ends clean.
            String[] f = line.trim().split(",");
            // Lines starting with * or # are skipped, and so are lines with fewer than 15 fields.
            // The prefix check uses the untrimmed line.
            if (line.startsWith("*") || line.startsWith("#") || f.length < 15) {
                continue;
            }
            try {
                // Fields 3, 4 and 7 are ping, speed and sessions; for example, 30, 8000000 and 12
                // earn quality 3. The city starts null and the config is the last field. A line
                // whose numbers fail to parse is skipped.
                servers.add(values(new Server(f[0], f[1], f[5], f[6], ConnectionQuality.getConnectionQuality(
                        Long.parseLong(f[3]), Long.parseLong(f[4]), Long.parseLong(f[7])), null, f[f.length - 1])));
            } catch (NumberFormatException e) {
                // not a server line
            }
        }
        // Nothing is deleted when no line parsed, so a failed or empty download keeps the old
        // list.
        if (servers.isEmpty()) {
            return false;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts run in one transaction. If any step throws, endTransaction
        // rolls back and the old list stays.
        db.beginTransaction();
        try {
            db.delete(SERVERS, null, null);
            for (ContentValues values : servers) {
                db.insert(SERVERS, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /** One server per country, one of the country's best quality. */
    public List<Server> getUniqueCountries() {
        // In SQLite, bare columns next to MAX take their values from the row with the highest
        // quality. So each country's host, IP and config belong to one of its best servers.
        return query("SELECT host_name, ip, country_long, country_short, MAX(quality) AS quality, city, config_data FROM "
                + SERVERS + " GROUP BY country_short ORDER BY country_long");
    }

    public int subserver_size(String countryShort) {
        // Counts the servers stored for one short country code.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), SERVERS, "country_short = ?", new String[]{countryShort});
    }

    public List<Server> getServersByCountryCode(String countryShort) {
        return query("SELECT " + COLUMNS + " FROM " + SERVERS + " WHERE country_short = ? ORDER BY quality DESC", countryShort);
    }

    /** A random server of the best quality there is, in the country of that long name, or anywhere when it is null. */
    public Server getRandomServer(String countryLong) {
        List<Server> servers = countryLong == null
                ? query("SELECT " + COLUMNS + " FROM " + SERVERS + " ORDER BY quality DESC, RANDOM() LIMIT 1")
                : query("SELECT " + COLUMNS + " FROM " + SERVERS + " WHERE country_long = ? ORDER BY quality DESC, RANDOM() LIMIT 1", countryLong);
        return servers.isEmpty() ? null : servers.get(0);
    }

    public void setCity(String ip, String city) {
        ContentValues values = new ContentValues();
        values.put("city", city);
        // Updates every directory row with that IP. Bookmark rows keep the city they had when they
        // were saved.
        getWritableDatabase().update(SERVERS, values, "ip = ?", new String[]{ip});
    }

    public void addBookmark(Server server) {
        // There is no duplicate check here; ServerActivity calls this only when isBookmarked is
        // false.
        getWritableDatabase().insert(BOOKMARKS, null, values(server));
    }

    public void removeBookmark(Server server) {
        // Deletes every bookmark row with the server's IP.
        getWritableDatabase().delete(BOOKMARKS, "ip = ?", new String[]{server.getIp()});
    }

    public boolean isBookmarked(Server server) {
        // Bookmarks are matched by IP alone.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), BOOKMARKS, "ip = ?", new String[]{server.getIp()}) > 0;
    }

    public List<Server> getBookmarks() {
        return query("SELECT " + COLUMNS + " FROM " + BOOKMARKS + " ORDER BY country_long");
    }

    private static ContentValues values(Server server) {
        ContentValues values = new ContentValues();
        values.put("host_name", server.getHostName());
        values.put("ip", server.getIp());
        values.put("country_long", server.getCountryLong());
        values.put("country_short", server.getCountryShort());
        values.put("quality", server.getQuality());
        values.put("city", server.getCity());
        values.put("config_data", server.getConfigData());
        return values;
    }

    private List<Server> query(String sql, String... args) {
        List<Server> servers = new ArrayList<>();
        // try-with-resources closes the cursor even if building a server throws.
        try (Cursor cursor = getReadableDatabase().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                servers.add(new Server(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getInt(4), cursor.getString(5), cursor.getString(6)));
            }
        }
        return servers;
    }
}
