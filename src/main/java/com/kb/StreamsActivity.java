/*
 * Hosts a full-screen WebView on the panel's streams page and intercepts navigation to a custom
 * nerdystream scheme. The page uses these links to close the screen, hand a link to another app,
 * or start the in-app player with a stream URL and optional extras. Ordinary pages load inside the
 * WebView as usual, because handleUrl returns false for them. Focus is requested again and a
 * page-defined restore hook is called whenever the activity resumes or regains window focus.
 */
package com.kb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

/**
 * Streams tab: the panel's streaming WebView experience. Stream playback routes back to the
 * NerdyPopcorn-backed player when the selected source supports it.
 */
public class StreamsActivity extends Activity {

    /**
     * Created in onCreate and cleared in onDestroy, and every other use checks it for null.
     */
    private WebView webView;

    private void openExternal(String rawUrl) {
        if (rawUrl == null) {
            Toast.makeText(this, "Unsupported external source.", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = Uri.parse(rawUrl);
        String scheme = uri.getScheme();
        if (scheme == null
                || "magnet".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme)
                || "content".equalsIgnoreCase(scheme)
                || "javascript".equalsIgnoreCase(scheme)
                || "data".equalsIgnoreCase(scheme)
                || "intent".equalsIgnoreCase(scheme)) {
            Toast.makeText(this, "Unsupported external source.", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException notFound) {
            Toast.makeText(this, "No installed app can open this external source.", Toast.LENGTH_SHORT).show();
        }
    }

    private String panelUrl() {
        return FeatureGate.streamsUrl();
    }

    public boolean handleUrl(String url) {
        if (url == null) return false;
        if (url.startsWith("nerdystream://close")) {
            finish();
            return true;
        }
        if (url.startsWith("nerdystream://external")) {
            Uri uri = Uri.parse(url);
            String targetUrl = uri.getQueryParameter("url");
            openExternal(targetUrl);
            return true;
        }
        if (!url.startsWith("nerdystream://play")) return false;

        Uri uri = Uri.parse(url);
        String streamUrl = uri.getQueryParameter("url");
        if (streamUrl != null) {
            Uri stream = Uri.parse(streamUrl);
            String scheme = stream.getScheme();
            // Only http, https and rtsp stream URLs reach the player; a play link whose url uses
            // ftp falls through to the toast.
            if (scheme != null && ("http".equalsIgnoreCase(scheme)
                    || "https".equalsIgnoreCase(scheme)
                    || "rtsp".equalsIgnoreCase(scheme))) {
                Intent intent = new Intent(this, StreamsPlayerActivity.class);
                // Each optional query value is copied as a string extra under the same name, and
                // only when present.
                intent.putExtra("url", streamUrl);
                String title = uri.getQueryParameter("title");
                if (title != null) intent.putExtra("title", title);
                String headers = uri.getQueryParameter("headers");
                if (headers != null) intent.putExtra("headers", headers);
                String streamType = uri.getQueryParameter("type");
                if (streamType != null) intent.putExtra("type", streamType);
                String mimeType = uri.getQueryParameter("mime");
                if (mimeType != null) intent.putExtra("mime", mimeType);
                String subtitles = uri.getQueryParameter("subtitles");
                if (subtitles != null) intent.putExtra("subtitles", subtitles);
                String meta = uri.getQueryParameter("meta");
                if (meta != null) intent.putExtra("meta", meta);
                startActivity(intent);
                return true;
            }
        }

        Toast.makeText(this, "This source cannot be played internally.", Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * Back first walks the page history, and it finishes the activity only when there is nothing
     * to go back to.
     */
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        // Opaque ARGB background shown before the page paints.
        webView.setBackgroundColor(0xFF08131B);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the focus-restore hook evaluated in onResume and
        // onWindowFocusChanged.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        // Both overloads route to handleUrl: the request-based one is used on newer platform
        // versions and the string one on older ones.
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        setContentView(webView);
        webView.loadUrl(panelUrl());
    }

    /**
     * Stops and destroys the WebView before super.onDestroy and drops the reference, so later
     * callbacks see null.
     */
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.requestFocus();
            // The && guard makes the call harmless when the page does not define the hook. The
            // result callback is null because no value is needed.
            webView.evaluateJavascript("window.__nerdyRestoreFocus&&window.__nerdyRestoreFocus();", null);
        }
    }

    /**
     * Ignores focus loss; on regaining focus it does the same work as onResume.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus || webView == null) {
            return;
        }
        webView.requestFocus();
        webView.evaluateJavascript("window.__nerdyRestoreFocus&&window.__nerdyRestoreFocus();", null);
    }
}
