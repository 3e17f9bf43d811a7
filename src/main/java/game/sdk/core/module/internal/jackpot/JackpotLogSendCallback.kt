package game.sdk.core.module.internal.jackpot

/**
 * Told when a JackpotLogSendTask has finished sending.
 */
interface JackpotLogSendCallback {
    fun onSendCompleted(taskKey: Long)
}
