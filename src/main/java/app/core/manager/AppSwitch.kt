package app.core.manager

import common.util.core.PreferenceStore

/**
 * Keeps no state of its own. The switch is the agreement flag in PreferenceStore.
 */
object AppSwitch {
    /** Switching off clears the consent, so the next start asks for it again. */
    fun setEnabled(enabled: Boolean) = PreferenceStore.setAgreed(enabled)
}
