/*
 * Keeps process-wide switches for the Streams and VPN screens and a cached sports configuration in
 * static fields. init seeds them from shared preferences, and a background fetch of the panel's
 * features endpoint later replaces them. init must run first, because it stores the application
 * context that openStreams, openVpn and the preference write-back in refreshNow need; without it
 * those paths skip their work. refresh allows at most one fetch per five seconds and runs
 * refreshNow on a new thread. refreshNow builds every new value before assigning any field, so a
 * failed fetch keeps the previous values. resolveSports turns the cached sports JSON into settings
 * whenever the panel has claimed control.
 */
package com.kb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nordavex.nerdypopcorn.settings.SportsHubSettings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runtime switches for Streams and VPN plus the panel-driven sports configuration,
 * polled from <code>api/features.php</code> on the NERDY panel and cached in
 * shared preferences.
 *
 * <p>Streams and VPN default to ON; a missing {@code sports} object leaves the
 * local Sports settings untouched.
 */
public final class FeatureGate {

    /**
     * Built from panelRoot on each call, so a changed system property takes effect on the next
     * fetch.
     */
    public static String featuresUrl() {
        return panelRoot() + "api/features.php";
    }

    /**
     * Holds the application context rather than the caller's, so the static reference does not
     * keep an Activity alive. It stays null until init receives a non-null context.
     */
    private static Context appContext;
    private static boolean streamsEnabled = true;
    private static boolean vpnEnabled = true;
    /**
     * False until a fetched sports object sets panel_controlled. While it is false, resolveSports
     * returns the caller's settings unchanged.
     */
    private static boolean sportsPanelControlled = false;
    /**
     * Raw text of the last fetched sports object, or "{}" when the response had none. It is only
     * parsed in resolveSports, where a parse failure falls back to the local settings.
     */
    private static String sportsConfigJson = "{}";
    /**
     * Wall-clock milliseconds of the last scheduled fetch. It starts at zero, so the first refresh
     * call always passes the throttle.
     */
    private static long lastRefresh;

    private FeatureGate() {
    }

    /**
     * A null context is ignored, which leaves the flags at their defaults and schedules no fetch.
     * Otherwise it reads the same preference file and keys that refreshNow writes, then schedules
     * a fetch. Callers therefore see last-known values at once and fresh ones once the background
     * fetch finishes.
     */
    public static void init(Context context) {
        if (context == null) return;
        appContext = context.getApplicationContext();
        SharedPreferences prefs =
                appContext.getSharedPreferences("nerdy_panel_features", Context.MODE_PRIVATE);
        streamsEnabled = prefs.getBoolean("streams_enabled", true);
        vpnEnabled = prefs.getBoolean("vpn_enabled", true);
        sportsPanelControlled = prefs.getBoolean("sports_panel_controlled", false);
        String cached = prefs.getString("sports_config_json", "{}");
        // Keeps the field non-null even if the stored value comes back null.
        if (cached != null) sportsConfigJson = cached;
        refresh();
    }

    public static boolean isSportsPanelControlled() {
        return sportsPanelControlled;
    }

    public static boolean isStreamsEnabled() {
        return streamsEnabled;
    }

    public static boolean isVpnEnabled() {
        return vpnEnabled;
    }

    /**
     * Converts a JSON array into an insertion-ordered set of trimmed, non-empty strings, and null
     * input gives an empty set. Duplicates after trimming collapse, so [" nba", "nba", ""] gives
     * {nba}.
     */
    private static Set<String> jsonArrayToSet(JSONArray arr) {
        LinkedHashSet<String> set = new LinkedHashSet<>();
        if (arr == null) return set;
        for (int i = 0, n = arr.length(); i < n; i++) {
            String v = arr.optString(i);
            if (v != null) {
                v = v.trim();
                if (v.length() > 0) set.add(v);
            }
        }
        return set;
    }

    /**
     * Maps each key to the string set of its array. Keys whose value is not an array, or whose set
     * comes out empty, are dropped, so {"soccer": ["epl"], "golf": []} gives {soccer=[epl]}.
     */
    private static Map<String, Set<String>> jsonObjectToSetMap(JSONObject obj) {
        Map<String, Set<String>> out = new LinkedHashMap<String, Set<String>>();
        if (obj == null) return out;
        Iterator<String> keys = obj.keys();
        while (keys.hasNext()) {
            String k = (String) keys.next();
            JSONArray values = obj.optJSONArray(k);
            Set<String> s = jsonArrayToSet(values);
            if (!s.isEmpty()) {
                out.put(k, s);
            }
        }
        return out;
    }

    /**
     * Ends the whole app process: killProcess targets this process's own pid, and System.exit(0)
     * runs only if the process is still alive after that request.
     */
    public static void openExit() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Does nothing when the panel has turned Streams off or init has not stored a context.
     * FLAG_ACTIVITY_NEW_TASK is required because the launch comes from the application context,
     * not from an Activity.
     */
    public static void openStreams() {
        if (!isStreamsEnabled()) return;
        Context context = appContext;
        if (context == null) return;
        Intent intent = new Intent(context, StreamsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same gates as openStreams, but using the VPN flag.
     */
    public static void openVpn() {
        if (!isVpnEnabled()) return;
        Context context = appContext;
        if (context == null) return;
        Intent intent = new Intent(context, VpnActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The system property nerdy.panel.root points runs at another panel (e.g. the panel stub). */
    public static String panelRoot() {
        return System.getProperty("nerdy.panel.root", "https://panel.example/NERDY/1325/PANEL/nerdy_panel/");
    }

    /**
     * Returns without fetching if the previous scheduled fetch was under five seconds ago.
     * Otherwise it stamps the time before starting the thread, so rapid calls start at most one
     * fetch per window. For example, calls 3 s and 6 s after a fetch give one new fetch, at 6 s.
     */
    public static void refresh() {
        long now = System.currentTimeMillis();
        if (now - lastRefresh < 5_000L) return;
        lastRefresh = now;
        new Thread(new Runnable() {
            public void run() {
                refreshNow();
            }
        }, "NerdyFeatureGate").start();
    }

    public static String serversUrl() {
        return panelRoot() + "api/servers.php";
    }

    public static String streamsUrl() {
        return panelRoot() + "streams/";
    }

    public static String vpnApiBase() {
        return panelRoot() + "api/";
    }

    /**
     * Blocking network call, run on the refresh thread, and a non-2xx status leaves everything
     * unchanged. A missing streams_enabled or vpn_enabled in the response counts as true. A
     * missing sports object resets panel control to false and the config to "{}" instead of
     * keeping the old ones.
     */
    static void refreshNow() {
        try {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL(featuresUrl()).openConnection();
            connection.setConnectTimeout(5_000);
            connection.setReadTimeout(5_000);
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept", "application/json");
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                connection.disconnect();
                return;
            }
            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            // readLine strips line breaks, so the body is joined without them; the JSON parse does
            // not depend on them.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            connection.disconnect();
            JSONObject json = new JSONObject(body.toString());
            boolean nextStreams = json.optBoolean("streams_enabled", true);
            boolean nextVpn = json.optBoolean("vpn_enabled", true);
            boolean nextPanelControlled = false;
            String nextSportsJson = "{}";
            JSONObject sports = json.optJSONObject("sports");
            if (sports != null) {
                nextPanelControlled = sports.optBoolean("panel_controlled", false);
                nextSportsJson = sports.toString();
            }
            // Fields are assigned only after parsing succeeds, so a malformed body throws before
            // any flag changes.
            streamsEnabled = nextStreams;
            vpnEnabled = nextVpn;
            sportsPanelControlled = nextPanelControlled;
            sportsConfigJson = nextSportsJson;
            // Saved with apply, which writes asynchronously, under the keys init reads back on the
            // next start.
            if (appContext != null) {
                appContext.getSharedPreferences("nerdy_panel_features", Context.MODE_PRIVATE)
                        .edit()
                        .putBoolean("streams_enabled", nextStreams)
                        .putBoolean("vpn_enabled", nextVpn)
                        .putBoolean("sports_panel_controlled", nextPanelControlled)
                        .putString("sports_config_json", nextSportsJson)
                        .apply();
            }
        } catch (Throwable ignored) {
            // Keep the last-known flags on any error; never throw out of the refresh thread.
        }
    }

    /**
     * Returns local unchanged unless the panel controls sports. Otherwise it builds new settings
     * from the cached config and keeps only the hidden-categories search choice from local.
     * Disabled sports and league selections come entirely from the panel, and missing keys become
     * empty collections. Any parse or construction error returns local.
     */
    public static SportsHubSettings resolveSports(SportsHubSettings local) {
        if (!sportsPanelControlled || sportsConfigJson == null) {
            return local;
        }
        try {
            JSONObject cfg = new JSONObject(sportsConfigJson);
            Set<String> disabledSports = jsonArrayToSet(cfg.optJSONArray("disabled_sports"));
            Map<String, Set<String>> selectedLeagues =
                    jsonObjectToSetMap(cfg.optJSONObject("selected_leagues"));
            Map<String, Set<String>> excludedLeagues =
                    jsonObjectToSetMap(cfg.optJSONObject("excluded_leagues"));

            boolean showHiddenCats = local.getSearchHiddenLiveCategories();
            SportsHubSettings resolved = new SportsHubSettings(
                    showHiddenCats,
                    disabledSports,
                    selectedLeagues,
                    excludedLeagues
            );
            return resolved.sanitized();
        } catch (Throwable ignored) {
            return local;
        }
    }
}
