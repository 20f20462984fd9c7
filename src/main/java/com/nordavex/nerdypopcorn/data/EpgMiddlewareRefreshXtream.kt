/*
 * Starts a middleware EPG refresh for an Xtream account, posting the server, user name and
 * password as JSON.
 */
package com.nordavex.nerdypopcorn.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

suspend fun EpgMiddlewareClient.refreshXtream(
    xtreamServer: String,
    username: String,
    password: String,
): EpgMiddlewareRefreshStart = withContext(Dispatchers.IO) {
    val payload = postJson(
        path = "/api/epg/refresh/xtream",
        payload = JSONObject()
            .put("serverUrl", xtreamServer)
            .put("username", username)
            .put("password", password),
    )

    // getString throws JSONException when the reply lacks sourceKey, while a missing status
    // becomes empty text.
    EpgMiddlewareRefreshStart(
        sourceKey = payload.getString("sourceKey"),
        status = payload.optString("status"),
    )
}
