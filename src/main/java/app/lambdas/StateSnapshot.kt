/*
 * Element whose equality and hash depend on owner, source and mode. createState builds a fresh
 * holder and copyState overwrites an existing one with the same three fields, so both paths leave
 * identical state.
 */
package app.lambdas

import modes.Mode
import snapshots.SnapshotBase
import states.SnapshotState

/** Element that copies [owner], [source] and [mode] into a [SnapshotHolderState]. */
internal class StateSnapshot(
    val owner: Owner,
    val source: Source,
    val mode: Mode,
) : SnapshotBase() {
    override fun equals(other: Any?): Boolean = this === other || other is StateSnapshot &&
        owner == other.owner && source == other.source && mode === other.mode

    /**
     * The constant term is the same for every instance. Equal owner and source with the identical
     * mode always hash equally, which keeps hashing consistent with equals.
     */
    override fun hashCode(): Int = ((owner.hashCode() * 31 + source.hashCode()) * 31 + 1237) * 31 + mode.hashCode()

    override fun createState(): SnapshotState = SnapshotHolderState().also {
        it.owner = owner
        it.source = source
        it.mode = mode
    }

    override fun copyState(state: SnapshotState) {
        (state as SnapshotHolderState).also {
            it.owner = owner
            it.source = source
            it.mode = mode
        }
    }
}
