/*
 * Wraps movieStreamUrlCandidates in a function object. The server, username, password, stream id
 * and optional extension go straight to the repository, and its candidate URL list is returned
 * unchanged.
 */
package com.nordavex.nerdypopcorn.data

internal class DefaultVodRepositoryCreatePlaybackRequestClosure2(
    private val repository: DefaultVodRepository,
) : (String, String, String, Int, String?) -> List<String> {
    override fun invoke(
        server: String,
        username: String,
        password: String,
        streamId: Int,
        extension: String?,
    ): List<String> =
        repository.movieStreamUrlCandidates(
            server,
            username,
            password,
            streamId,
            extension,
        )
}
