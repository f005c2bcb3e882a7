package R

import java.lang.ref.WeakReference

/**
 * Map of weak references whose entries can be released and cleared together.
 */
class WeakRefCache {
    private val cache: HashMap<Any, WeakReference<Any?>> = HashMap()

    fun clear() {
        cache.clear()
    }

    /**
     * Releases every referenced value and removes its entry, regardless of [level].
     */
    fun trim(level: Int) {
        val entries: MutableIterator<MutableMap.MutableEntry<Any, WeakReference<Any?>>> =
            cache.entries.iterator()
        while (entries.hasNext()) {
            val next: MutableMap.MutableEntry<Any, WeakReference<Any?>> = entries.next()
            // get() returns null once the value has been collected, so null can reach this call.
            // Entries are removed through the iterator so the map is never modified during
            // iteration.
            androidx.appcompat.widget.a_2.a(next.value.get())
            entries.remove()
        }
    }
}
