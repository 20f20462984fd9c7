/*
 * Starts, tracks and stops one VPN server for the activity through static state. connect keeps the
 * server in the pending field and asks VpnService.prepare whether the system still needs the
 * user's consent. When consent is needed, the activity's result callback must pass the answer to
 * onResult, which starts or drops the kept server. startPending hands the server to Tunnel, whose
 * volatile fields connectedName reads, and disconnect clears both. A second connect before consent
 * returns replaces the first server, so at most one server is pending and at most one is active in
 * the process.
 */
package com.kb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;

/**
 * Starts and stops the in-app VPN for VpnActivity: asks for the system VPN consent, keeps the
 * chosen server until the consent comes back, and remembers which server is connected.
 *
 * <p>The tunnel is a device and this build carries no VPN engine: {@link Tunnel} below is a plain
 * stand-in. It records the server it was started for and reports it as connected, but opens no
 * network interface, so no VPN-transport network appears.
 */
public final class VpnConnect {

    /** Request code of the consent dialog started by {@link #connect}. */
    static final int REQUEST_VPN_CONSENT = 0x7650;

    /**
     * Server waiting for consent. connect sets it and startPending, a declined consent or
     * disconnect clears it; only the latest call's server is kept.
     */
    private static PendingServer pending;

    /**
     * Holds only static members, so it is never instantiated.
     */
    private VpnConnect() {
    }

    /** The stand-in tunnel is always present. */
    public static boolean engineAvailable() {
        return true;
    }

    /** Name of the server the tunnel is up for, or null when it is down. */
    public static String connectedName() {
        return Tunnel.activeName;
    }

    /**
     * Keeps the server and asks for the VPN consent; with consent already given the tunnel starts
     * at once.
     */
    public static void connect(Activity activity, String config, String name, String user, String pass) {
        pending = new PendingServer(config, name, user, pass);
        Intent consent = VpnService.prepare(activity);
        if (consent != null) {
            // The consent answer comes back later through onResult, and the server waits in
            // pending until then.
            activity.startActivityForResult(consent, REQUEST_VPN_CONSENT);
            return;
        }
        startPending(activity);
    }

    /**
     * Handles the consent dialog's result; returns false for results of other requests. A declined
     * consent drops the kept server.
     */
    public static boolean onResult(Activity activity, int requestCode, int resultCode) {
        if (requestCode != REQUEST_VPN_CONSENT) return false;
        if (resultCode == Activity.RESULT_OK) {
            startPending(activity);
        } else {
            pending = null;
        }
        return true;
    }

    public static void disconnect(Context context) {
        pending = null;
        Tunnel.stop();
    }

    private static void startPending(Context context) {
        // Reading and clearing pending before the start means a repeated consent result cannot
        // start the same server twice. Null means nothing is waiting, for example when disconnect
        // ran while the dialog was open.
        PendingServer server = pending;
        pending = null;
        if (server == null) return;
        // The application context outlives the activity that called connect.
        Tunnel.start(context.getApplicationContext(), server);
    }

    private static final class PendingServer {
        final String config;
        final String name;
        final String user;
        final String pass;

        PendingServer(String config, String name, String user, String pass) {
            this.config = config;
            this.name = name;
            this.user = user;
            this.pass = pass;
        }
    }

    /** Stand-in for the VPN engine (see the class comment): keeps the server, opens no tunnel. */
    private static final class Tunnel {
        /**
         * Volatile so a connectedName call on any thread sees the latest start or stop.
         */
        static volatile String activeName;
        static volatile String activeConfig;

        /**
         * Replaces whatever server was active before.
         */
        static void start(Context context, PendingServer server) {
            activeConfig = server.config;
            activeName = server.name;
        }

        static void stop() {
            activeName = null;
            activeConfig = null;
        }
    }
}
