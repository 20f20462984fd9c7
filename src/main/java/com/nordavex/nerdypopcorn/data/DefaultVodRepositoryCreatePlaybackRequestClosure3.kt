/*
 * Wraps seriesStreamUrlCandidates in a function object. All five arguments, including the nullable
 * extension, go straight to the repository, and the list of candidate URLs it builds is returned.
 */
package com.nordavex.nerdypopcorn.data

internal class DefaultVodRepositoryCreatePlaybackRequestClosure3(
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
