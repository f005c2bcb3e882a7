/*
 * A single callback an implementer runs when a gallery is requested.
 */
package callbacks

interface ActivityCallbacks {
    fun onGalleryRequested()
}
