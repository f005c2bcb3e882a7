package app.filelock

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock

/**
 * Lock made of a thread lock, shared by all instances with the same name, and an
 * optional file lock on a `.lck` file inside a directory.
 *
 * @param name The name to use for the lock.
 * @param lockDirectory Directory to create the lock in.
 * @param useFileLock Whether [lock] also takes the file lock by default.
 */
public class FileLock(
    name: String,
    lockDirectory: File?,
    private val useFileLock: Boolean,
) {
    private val lockFile: File? =
        if (lockDirectory == null) null else File(lockDirectory, name + LOCK_FILE_SUFFIX)
    /**
     * Every instance with the same name shares one ReentrantLock, so it is exclusive across
     * threads and re-entrant for the holding thread.
     */
    private val threadLock: Lock = getOrCreateLock(name)
    private var fileChannel: FileChannel? = null

    /**
     * Acquires the thread lock and, if requested, the file lock. If the file
     * lock cannot be acquired, only the thread lock is held.
     *
     * @param fileLock True if the file lock should be used as well,
     * false otherwise.
     */
    public fun lock(fileLock: Boolean = useFileLock) {
        // The thread lock is taken first, so only one thread of this process waits on the file
        // lock at a time.
        threadLock.lock()

        if (fileLock) {
            try {
                if (lockFile == null) {
                    throw IOException("No lock directory was provided.")
                }

                lockFile.parentFile?.mkdirs()

                // FileOutputStream truncates the file, and lock() blocks until other holders
                // release it.
                val channel = FileOutputStream(lockFile).channel
                try {
                    channel.lock()
                } catch (e: IOException) {
                    channel.close()
                    throw e
                }
                fileChannel = channel
            } catch (e: IOException) {
                // If the file lock fails, the thread lock stays held, so unlock must still be
                // called.
                fileChannel = null
            }
        }
    }

    /**
     * Closes the file channel, if any, and releases the thread lock.
     */
    public fun unlock() {
        try {
            // Closing the channel also releases its file lock.
            fileChannel?.close()
        } catch (e: IOException) {
            // Cannot do anything about this.
        }

        // This must run on the thread that called lock. ReentrantLock throws
        // IllegalMonitorStateException otherwise.
        threadLock.unlock()
    }

    private companion object {
        private const val LOCK_FILE_SUFFIX = ".lck"

        /**
         * Maps each name to a lock. There is only one lock per name.
         */
        private val lockRegistry: MutableMap<String, Lock> = HashMap()

        /**
         * Returns the thread lock for a name, creating it on first use.
         *
         * @param name Unique identifier
         * @return A lock
         */
        private fun getOrCreateLock(name: String): Lock {
            // Synchronized so that threads racing on first use of a name get the same lock.
            // Entries are never removed.
            synchronized(lockRegistry) {
                var lock = lockRegistry.get(name)
                if (lock == null) {
                    lock = ReentrantLock()
                    lockRegistry.put(name, lock)
                }

                return lock
            }
        }
    }
}
