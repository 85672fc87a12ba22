package io.walk

import java.nio.file.FileSystemException
import java.nio.file.Path

/**
 * Accumulates failures observed while walking a directory tree, up to a configured maximum, and
 * tracks the path currently being visited.
 */
class FileWalkState(private val limit: Int = 64) {

    var totalExceptions: Int = 0
        private set

    var path: Path? = null

    private val exceptions: ArrayList<Exception> = arrayListOf()

    val collectedExceptions: List<Exception>
        get() = exceptions

    /**
     * totalExceptions counts every failure, but only the first limit are kept, so it can exceed
     * collectedExceptions.size.
     */
    fun collect(exception: Exception) {
        totalExceptions += 1
        if (exceptions.size < limit) {
            val current = path
            // Failures are reported against the path being visited, if known
            val captured = if (current != null) {
                FileSystemException(current.toString()).initCause(exception) as FileSystemException
            } else {
                exception
            }
            exceptions.add(captured)
        }
    }

    fun enterEntry(name: Path) {
        // While path is null, entering leaves it null, so paths are tracked only after a root is
        // set.
        path = path?.resolve(name)
    }

    fun exitEntry(name: Path) {
        // Exits must mirror enters: name has to be the last segment, otherwise
        // IllegalArgumentException is thrown.
        require(name == path?.fileName)
        path = path?.parent
    }
}
