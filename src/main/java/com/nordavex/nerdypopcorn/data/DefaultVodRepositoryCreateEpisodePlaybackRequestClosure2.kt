/*
 * Adapts the repository's seriesStreamUrlCandidates to a five-argument function. Server, username,
 * password, stream id and the optional extension pass through unchanged, and the candidate URL
 * list comes back as is.
 */
package com.nordavex.nerdypopcorn.data

internal class DefaultVodRepositoryCreateEpisodePlaybackRequestClosure2(
    private val repository: DefaultVodRepository,
) : (String, String, String, Int, String?) -> List<String> {
    override fun invoke(
        server: String,
        username: String,
        password: String,
        streamId: Int,
        extension: String?,
    ): List<String> =
        repository.seriesStreamUrlCandidates(
            server,
            username,
            password,
            streamId,
            extension,
        )
}
