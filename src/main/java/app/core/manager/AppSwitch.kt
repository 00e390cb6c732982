package app.core.manager

import common.util.core.FeedbackRemoteService

object AppSwitch {
    /** Switching off clears the consent, so the next start asks for it again. */
    fun setEnabled(enabled: Boolean) = FeedbackRemoteService.setAgreed(enabled)
}
