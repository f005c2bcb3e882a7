/*
 * Four no-argument callbacks for actions on a catch details screen.
 */
package app.listeners

interface CatchDetailsActions {
    fun onPrimaryAction()
    fun onSecondaryAction()
    fun onBasicInfoClick()
    fun onRegulations()
}
