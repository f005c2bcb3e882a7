/*
 * Maps an image file name to a drawable resource id through one shared instance, remembering each
 * lookup in a map.
 */
package app.ui.helpers

import android.content.Context

class DrawableResolver private constructor(
    private val context: Context
) {

    private val cache by lazy { createCache() }

    companion object {
        /**
         * Keeps the first context passed in; later getInstance calls ignore theirs.
         */
        private var instance: DrawableResolver? = null

        fun getInstance(context: Context): DrawableResolver {
            if (instance != null)
                return checkNotNull(instance)
            else {
                instance = DrawableResolver(context)
                return checkNotNull(instance)
            }
        }
    }

    private fun createCache() = HashMap<String, Int>()

    fun resolveDrawableId(imageName: String?): Int {
        if (imageName == null)
            return 0

        if (cache.containsKey(imageName)) {
            return cache[imageName] ?: 0 // if found cached then return
        }

        // Only the text before the first dot is looked up, so "leaf.png" and "leaf" find the same
        // drawable, while the full name stays the cache key.
        val resourceId = context.resources.getIdentifier(
            imageName.split(".").firstOrNull(),
            "drawable",
            context.packageName
        )

        // An unknown name gives 0, and that 0 is cached too, so the lookup is not repeated.
        cache[imageName] = resourceId

        return resourceId
    }
}
