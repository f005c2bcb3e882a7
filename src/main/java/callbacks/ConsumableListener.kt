/*
 * Reports, as one boolean, whether a consumable update succeeded.
 */
package callbacks

interface ConsumableListener {
    fun onConsumableUpdated(success: Boolean)
}
