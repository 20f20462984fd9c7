package com.kb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * "Virtual Network" screen.
 *
 * Fetches the server list from the panel's VPN API:
 *   GET {panel}/vpn/   →  { "servers": [ {name,country,proto,server,port,config,username,password}, ...] }
 * then draws a TV-remote-focusable card list. Tapping a card starts a VPN
 * connection through VpnConnect with that server's config.
 */
public class VpnActivity extends Activity {

    private static final int BG         = 0xFF06171D;
    private static final int CARD       = 0xFF0D2028;
    private static final int CARD_FOCUS = 0xFF10343E;
    private static final int TEAL       = 0xFF00B8C4;
    private static final int AMBER      = 0xFFF5C542;
    private static final int BORDER     = 0xFF16404B;
    private static final int MUTED      = 0xFF8A97A6;
    private static final int BADGE_BG   = 0xFF11333C;
    private static final int RED        = 0xFFFF6B6B;

    private LinearLayout list;
    private ProgressBar spinner;
    private TextView status;
    private LinearLayout serverBox;
    private TextView pill;     // live "● Connected / ● Connecting… / ● Not connected" indicator
    private TextView disconnectBtn;
    private ConnectivityManager cm;
    private ConnectivityManager.NetworkCallback vpnCb;
    private boolean connecting;
    /**
     * Zero means no attempt is pending; updateStatus compares it against elapsedRealtime to
     * release a stuck "connecting" state after 30s.
     */
    private long lastConnectAt;   // elapsedRealtime of last connect attempt (stuck-state fallback)
    private long ignoreClicksUntil; // suppress synthetic click right after the consent dialog

    // Card views + their connect chips, parallel to the served list, so we can
    // live-recolor the Connect↔Connected state without rebuilding the UI.
    private final List<View> cardList = new ArrayList<>();
    private final List<TextView> chipList = new ArrayList<>();
    private final List<String> nameList = new ArrayList<>();

    private int dp(float d) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, d,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(BG);

        ScrollView scroll = new ScrollView(this);
        // Fill viewport so the list stretches to the screen even when there are few cards.
        scroll.setFillViewport(true);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // Padding gives the focused card room to scale/glow without being
        // clipped by the ScrollView/root.
        list.setPadding(dp(36), dp(24), dp(36), dp(24));
        // Clipping is disabled on every ancestor up to the root; if any level clips, the focused
        // card's 1.03 scale and translationZ shadow get cut at the edges.
        list.setClipToPadding(false);
        list.setClipChildren(false);
        scroll.setClipToPadding(false);
        scroll.setClipChildren(false);
        root.setClipChildren(false);
        scroll.addView(list, new FrameLayout.LayoutParams(-1, -1));
        root.addView(scroll);
        setContentView(root);

        // ── Title row: "Secure VPN" on the left, LIVE connection pill on the right ──
        LinearLayout titleRow = new LinearLayout(this);
        titleRow.setOrientation(LinearLayout.HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        list.addView(titleRow);
        // Give the whole header a dark rounded panel so it stands out from the
        // page and never blends into the background at a glance.
        android.graphics.drawable.GradientDrawable headerBg = new android.graphics.drawable.GradientDrawable();
        headerBg.setColor(CARD);
        headerBg.setCornerRadius(dp(16));
        headerBg.setStroke(dp(1), BORDER);
        titleRow.setBackground(headerBg);
        titleRow.setPadding(dp(16), dp(12), dp(16), dp(12));

        TextView title = new TextView(this);
        title.setText("Secure VPN");
        title.setTextColor(TEAL);
        title.setTextSize(32);
        title.getPaint().setFakeBoldText(true);
        titleRow.addView(title, new LinearLayout.LayoutParams(0, -2, 1f));

        // Focusable Disconnect button — works with the TV remote (focus + OK)
        // as well as click. Hidden until a tunnel is up.
        disconnectBtn = new TextView(this);
        disconnectBtn.setText("Disconnect");
        disconnectBtn.setAllCaps(false);
        disconnectBtn.setTextSize(14);
        disconnectBtn.getPaint().setFakeBoldText(true);
        disconnectBtn.setTextColor(RED);
        disconnectBtn.setPadding(dp(20), dp(9), dp(20), dp(9));
        android.graphics.drawable.GradientDrawable discBg = new android.graphics.drawable.GradientDrawable();
        discBg.setCornerRadius(dp(20));
        discBg.setColor(0x18FF5A5A);
        discBg.setStroke(dp(1), 0x66FF5A5A);
        disconnectBtn.setBackground(discBg);
        disconnectBtn.setFocusable(true);
        disconnectBtn.setVisibility(View.GONE);
        disconnectBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { doDisconnect(); }
        });
        disconnectBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                android.graphics.drawable.GradientDrawable b = new android.graphics.drawable.GradientDrawable();
                b.setCornerRadius(dp(20));
                b.setColor(hasFocus ? 0xFFFF5A5A : 0x18FF5A5A);
                b.setStroke(dp(hasFocus ? 2 : 1), hasFocus ? 0xFFFFFFFF : 0x66FF5A5A);
                disconnectBtn.setBackground(b);
                disconnectBtn.setTextColor(hasFocus ? 0xFF0A0E13 : RED);
                v.animate().scaleX(hasFocus ? 1.06f : 1f).scaleY(hasFocus ? 1.06f : 1f)
                 .setDuration(120).start();
            }
        });
        LinearLayout.LayoutParams dl = new LinearLayout.LayoutParams(-2, -2);
        dl.rightMargin = dp(12);
        titleRow.addView(disconnectBtn, dl);

        pill = new TextView(this);
        pill.setTextSize(13);
        pill.getPaint().setFakeBoldText(true);
        pill.setPadding(dp(14), dp(7), dp(14), dp(7));
        titleRow.addView(pill);
        // Not a TV-focus target — keep remote focus cycling straight to the
        // server cards. Tapping it still disconnects if a tunnel is up.
        pill.setFocusable(false);
        pill.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { if (isVpnUp()) doDisconnect(); }
        });
        // Paint the pill once before any callback or poll arrives, so it never shows up blank.
        updateStatus();
        watchVpn(); // live pill updates when the VPN connects/drops

        TextView sub = new TextView(this);
        sub.setText("Choose a server to protect your connection");
        sub.setTextColor(MUTED);
        sub.setTextSize(15);
        sub.setPadding(0, dp(6), 0, dp(22));
        list.addView(sub);

        // Status row (shown while loading / on empty / error)
        LinearLayout statusRow = new LinearLayout(this);
        statusRow.setOrientation(LinearLayout.HORIZONTAL);
        statusRow.setGravity(Gravity.CENTER_VERTICAL);
        spinner = new ProgressBar(this);
        spinner.setIndeterminate(true);
        spinner.setIndeterminateTintList(ColorStateList.valueOf(TEAL));
        LinearLayout.LayoutParams spLp = new LinearLayout.LayoutParams(dp(22), dp(22));
        spLp.rightMargin = dp(12);
        statusRow.addView(spinner, spLp);
        status = new TextView(this);
        status.setText("Loading servers…");
        status.setTextColor(MUTED);
        status.setTextSize(15);
        statusRow.addView(status);
        list.addView(statusRow);

        // Server cards container
        serverBox = new LinearLayout(this);
        serverBox.setOrientation(LinearLayout.VERTICAL);
        serverBox.setClipChildren(false);
        serverBox.setClipToPadding(false);
        list.addView(serverBox);

        // The server fetch starts only after statusRow and serverBox exist, because render and the
        // error path write to them.
        load();
    }

    // Light poll while visible so the pill flips to "Connected" even if no
    // network callback arrives.
    private final Handler pillHandler = new Handler();
    private final Runnable pillPoll = new Runnable() {
        @Override public void run() {
            updateStatus();
            pillHandler.postDelayed(this, 1200);
        }
    };

    @Override protected void onResume() {
        super.onResume();
        // Remove first so repeated onResume calls don't stack several poll loops.
        pillHandler.removeCallbacks(pillPoll);
        pillHandler.post(pillPoll);
    }

    @Override protected void onPause() {
        pillHandler.removeCallbacks(pillPoll);
        super.onPause();
    }

    // Re-check the pill whenever the VPN comes up or goes down.
    private void watchVpn() {
        try {
            if (cm == null) return;
            // Matches only VPN-transport networks; removing NOT_VPN is required because requests
            // include that capability by default, which would exclude VPNs.
            NetworkRequest req = new NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_VPN)
                    .removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN).build();
            vpnCb = new ConnectivityManager.NetworkCallback() {
                @Override public void onAvailable(Network network) {
                    // Network callbacks run off the main thread, so view updates are posted to the
                    // UI thread.
                    runOnUiThread(new Runnable() { @Override public void run() { updateStatus(); } });
                }
                @Override public void onLost(Network network) {
                    runOnUiThread(new Runnable() { @Override public void run() { updateStatus(); } });
                }
            };
            cm.registerNetworkCallback(req, vpnCb);
        } catch (Throwable ignored) {}
    }

    @Override protected void onDestroy() {
        // The callback registered in watchVpn must be unregistered here, or ConnectivityManager
        // keeps a reference to this activity after it is destroyed.
        try { if (cm != null && vpnCb != null) cm.unregisterNetworkCallback(vpnCb); } catch (Throwable ignored) {}
        super.onDestroy();
    }

    /** Show whether a VPN tunnel is currently up. */
    private void updateStatus() {
        boolean up = isVpnUp();
        if (up) {
            // Tunnel is live — it's no longer "connecting" regardless of any
            // stuck in-progress latch.
            connecting = false;
        } else if (connecting && android.os.SystemClock.elapsedRealtime() - lastConnectAt > 30000) {
            // If a connect has been in-flight > 30s with no tunnel, un-stick the UI.
            connecting = false;
        }
        if (disconnectBtn != null) disconnectBtn.setVisibility(up ? View.VISIBLE : View.GONE);
        if (pill != null) {
            String text; int fg; int bg; int stroke;
            if (up) { text = "● Connected";    fg = TEAL;  bg = 0x1400B8C4; stroke = 0x5500B8C4; }
            else if (connecting) { text = "● Connecting…"; fg = AMBER; bg = 0x14F5C542; stroke = 0x55F5C542; }
            else { text = "● Not connected"; fg = MUTED; bg = 0x14FFFFFF; stroke = 0x33FFFFFF; }
            pill.setText(text);
            pill.setTextColor(fg);
            android.graphics.drawable.GradientDrawable pb = new android.graphics.drawable.GradientDrawable();
            pb.setCornerRadius(dp(20)); pb.setColor(bg); pb.setStroke(dp(1), stroke);
            pill.setBackground(pb);
        }
        // Recolor every server-card button so "Connected" is reflected below.
        refreshCards();
    }

    // Chip look is driven by state, not just focus: a connected server shows a
    // solid teal "Connected"; the rest show a teal "Connect" (solid when
    // focused). This makes the active server obvious on the button itself.
    private void styleChip(TextView chip, boolean focused, boolean connected) {
        if (connected) {
            chip.setText("Connected");
            chip.setBackground(chipBg(true));
            chip.setTextColor(BG);
        } else {
            chip.setText("Connect");
            chip.setBackground(chipBg(focused));
            chip.setTextColor(focused ? BG : TEAL);
        }
    }

    /** Re-style every server chip to match the current connection state. */
    private void refreshCards() {
        String active = VpnConnect.connectedName();
        boolean up = isVpnUp();
        for (int i = 0; i < chipList.size(); i++) {
            // A chip shows Connected only when a VPN transport exists and its name matches; VPNs
            // from other apps leave every chip at "Connect".
            boolean isNow = up && active != null && active.equals(nameList.get(i));
            styleChip(chipList.get(i), cardList.get(i).isFocused(), isNow);
        }
    }

    @SuppressWarnings("deprecation")
    private boolean isVpnUp() {
        try {
            if (cm == null) return false;
            // Any VPN-transport network counts, not just the one this app started.
            for (android.net.Network n : cm.getAllNetworks()) {
                android.net.NetworkCapabilities nc = cm.getNetworkCapabilities(n);
                if (nc != null && nc.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN)) return true;
            }
        } catch (Throwable ignored) {}
        return false;
    }

    // ─── fetch ───
    private void load() {
        // Read on the UI thread before the worker starts; an empty value turns into the "Panel URL
        // not set" error message.
        final String base = apiBase();
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    if (base.length() == 0) throw new Exception("Panel URL not set");
                    // Appends "vpn/" with exactly one slash whether or not the base ends in "/".
                    String url = (base.endsWith("/") ? base + "vpn/" : base + "/vpn/");
                    HttpURLConnection c = (HttpURLConnection) new java.net.URL(url).openConnection();
                    c.setConnectTimeout(9000);
                    c.setReadTimeout(9000);
                    c.setRequestProperty("User-Agent", "XTV");
                    InputStream in = c.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096]; int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    in.close();
                    JSONObject root = new JSONObject(new String(out.toByteArray(), "UTF-8"));
                    // A missing "servers" key throws and is reported through the error row instead
                    // of the empty-list message.
                    final JSONArray servers = root.getJSONArray("servers");
                    runOnUiThread(new Runnable() { @Override public void run() { render(servers); } });
                } catch (final Throwable e) {
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                            spinner.setVisibility(View.GONE);
                            // The status row stays visible to show the error; only the spinner is
                            // hidden.
                            status.setText("Could not load servers.\n" + e.getMessage());
                        }
                    });
                }
            }
        }).start();
    }

    private void render(JSONArray servers) {
        spinner.setVisibility(View.GONE);
        if (servers == null || servers.length() == 0) {
            status.setText("No VPN servers configured in the panel yet.");
            return;
        }
        status.setVisibility(View.GONE);
        View first = null;
        for (int i = 0; i < servers.length(); i++) {
            JSONObject s = servers.optJSONObject(i);
            // Non-object entries are skipped, but index still counts them, so default names like
            // "Server N" follow raw array positions.
            if (s == null) continue;
            View card = buildCard(s, i);
            serverBox.addView(card);
            if (first == null) first = card;
        }
        // Give the first card focus so a TV remote lands on the list immediately.
        final View firstCard = first;
        // Posted so focus is requested after the cards are laid out.
        if (firstCard != null) firstCard.post(new Runnable() { @Override public void run() { firstCard.requestFocus(); } });
    }

    // ─── card builder with explicit focus styling (reliable on TV remote) ───
    private View buildCard(final JSONObject s, int index) {
        // Card identity for the Connected state is this name, so duplicate names would mark
        // several cards connected together.
        final String name = s.optString("name", "Server " + (index + 1));
        final String country = s.optString("country", "").trim().toUpperCase();
        final String server = s.optString("server", "");
        final String proto = s.optString("proto", "udp").toUpperCase();
        final int port = s.optInt("port", 1194);

        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        card.setPadding(dp(16), dp(16), dp(16), dp(16));
        card.setFocusable(true);
        card.setBackground(cardBg());
        LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(-1, -2);
        clp.bottomMargin = dp(10);
        card.setLayoutParams(clp);

        // Country badge (2-letter)
        TextView badge = new TextView(this);
        // Two or more letters are cut to the first two, an empty country shows "VPN", and a single
        // letter is shown as is.
        String ccodeDisplay = country.length() >= 2 ? country.substring(0, 2) : (country.length() == 0 ? "VPN" : country);
        badge.setText(ccodeDisplay);
        badge.setTextColor(TEAL);
        badge.setTextSize(16);
        badge.getPaint().setFakeBoldText(true);
        badge.setGravity(Gravity.CENTER);
        android.graphics.drawable.GradientDrawable bb = new android.graphics.drawable.GradientDrawable();
        bb.setColor(BADGE_BG); bb.setCornerRadius(dp(12));
        badge.setBackground(bb);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(dp(48), dp(48));
        blp.rightMargin = dp(16);
        card.addView(badge, blp);

        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        card.addView(texts, new LinearLayout.LayoutParams(0, -2, 1f));

        TextView nm = new TextView(this);
        nm.setText(name);
        nm.setTextColor(Color.WHITE);
        nm.setTextSize(18);
        nm.getPaint().setFakeBoldText(true);
        nm.setMaxLines(1);
        texts.addView(nm);

        TextView sub = new TextView(this);
        String subText = proto + "/" + port;
        sub.setText(server.length() > 0 ? (server + "  ·  " + subText) : subText);
        sub.setTextColor(MUTED);
        sub.setTextSize(13);
        sub.setMaxLines(1);
        sub.setPadding(0, dp(3), 0, 0);
        texts.addView(sub);

        // Right-side connect chip — reflects per-server state (Connect/Connected)
        // and repaints when focus moves (registered into refreshCards()).
        final TextView chip = new TextView(this);
        chip.setTextSize(14);
        chip.getPaint().setFakeBoldText(true);
        chip.setPadding(dp(18), dp(9), dp(18), dp(9));
        // Initial styling so the chip isn't blank before the first refreshCards runs.
        styleChip(chip, false, false); // initial render before first refreshCards()
        card.addView(chip);

        // Whole-card click → connect to THIS server, or tap again to disconnect
        // if it's already connected.
        card.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The card keeps focus under the consent dialog; without this, the click echoed on
                // dismissal would start another connect.
                if (clicksSuppressed()) return; // swallow the synthetic click right after the consent dialog
                if (isVpnUp() && name.equals(VpnConnect.connectedName())) doDisconnect();
                else connect(s);
            }
        });
        // Emphasize the focused card (scale + raise + repaint) so the remote
        // cursor's position is obvious; keep state-driven chip colors accurate.
        card.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override public void onFocusChange(View v, boolean hasFocus) {
                boolean isNow = isVpnUp() && name.equals(VpnConnect.connectedName());
                styleChip(chip, hasFocus, isNow);
                v.animate().scaleX(hasFocus ? 1.03f : 1f).scaleY(hasFocus ? 1.03f : 1f)
                 .translationZ(hasFocus ? dp(12) : 0f).setDuration(130).start();
            }
        });
        cardList.add(card);
        chipList.add(chip);
        nameList.add(name);
        return card;
    }

    private android.graphics.drawable.StateListDrawable cardBg() {
        android.graphics.drawable.GradientDrawable normal = new android.graphics.drawable.GradientDrawable();
        normal.setColor(CARD);
        normal.setCornerRadius(dp(16));
        normal.setStroke(dp(1), BORDER);

        android.graphics.drawable.GradientDrawable focused = new android.graphics.drawable.GradientDrawable();
        focused.setColor(CARD_FOCUS);
        focused.setCornerRadius(dp(16));
        focused.setStroke(dp(3), TEAL);

        android.graphics.drawable.StateListDrawable sl = new android.graphics.drawable.StateListDrawable();
        sl.addState(new int[]{android.R.attr.state_focused}, focused);
        // Pressed shares the focused look, so touch users get the same feedback.
        sl.addState(new int[]{android.R.attr.state_pressed}, focused);
        sl.addState(new int[]{}, normal);
        return sl;
    }

    private android.graphics.drawable.GradientDrawable chipBg(boolean focused) {
        android.graphics.drawable.GradientDrawable b = new android.graphics.drawable.GradientDrawable();
        b.setCornerRadius(dp(20));
        if (focused) {
            b.setColor(TEAL);
        } else {
            b.setColor(0x1400B8C4);
            b.setStroke(dp(1), 0x6600B8C4);
        }
        return b;
    }

    private void toast(String msg) { Toast.makeText(this, msg, Toast.LENGTH_LONG).show(); }

    /** The VPN consent dialog result is routed back to VpnConnect so it can
     *  start the engine. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (VpnConnect.onResult(this, requestCode, resultCode)) {
            // The consent dialog was dismissed; guard against a synthetic click
            // landing on the still-focused server card (which would re-open the dialog).
            ignoreClicksUntil = android.os.SystemClock.elapsedRealtime() + 1500;
            // Only a decline clears connecting; on OK, the 30s timeout or the tunnel coming up
            // clears it instead.
            if (resultCode != Activity.RESULT_OK) {
                connecting = false;
                toast("VPN permission was declined.");
            }
            updateStatus();
        }
    }

    private boolean clicksSuppressed() {
        return android.os.SystemClock.elapsedRealtime() < ignoreClicksUntil;
    }

    private void doDisconnect() {
        // Also gated, so a synthetic click on the Disconnect button is ignored right after the
        // dialog.
        if (clicksSuppressed()) return;
        connecting = false;
        lastConnectAt = 0;
        VpnConnect.disconnect(this);
        updateStatus();
    }

    /** Start the tunnel directly inside this in-app VPN. */
    private void connect(JSONObject s) {
        try {
            String config = s.optString("config", "");
            if (config.length() == 0) { toast("This server has no config."); return; }
            String name = s.optString("name", "VPN");
            String user = s.optString("username", "");
            String pass = s.optString("password", "");
            if (!VpnConnect.engineAvailable()) {
                toast("VPN engine missing in this build.");
                return;
            }
            // Already up or already connecting → don't re-prompt the consent dialog.
            if (connecting || isVpnUp()) return;
            // The timestamp and flag are set before the call, so updateStatus shows "Connecting…"
            // immediately and the timeout counts from here.
            lastConnectAt = android.os.SystemClock.elapsedRealtime();
            connecting = true;
            updateStatus();
            VpnConnect.connect(this, config, name, user, pass);
        } catch (Throwable e) {
            // If VpnConnect.connect throws, the latch is released at once instead of waiting out
            // the 30s timeout.
            connecting = false;
            toast("VPN error: " + e.getMessage());
        }
    }

    private String apiBase() { return FeatureGate.vpnApiBase(); }
}
