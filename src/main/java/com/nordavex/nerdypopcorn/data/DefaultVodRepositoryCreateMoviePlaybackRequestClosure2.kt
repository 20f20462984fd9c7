/*
 * Exposes movieStreamUrlCandidates as a plain five-argument function. It forwards server,
 * credentials, stream id and nullable extension unchanged and returns the repository's list of
 * candidate stream URLs.
 */
package com.nordavex.nerdypopcorn.data

internal class DefaultVodRepositoryCreateMoviePlaybackRequestClosure2(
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
