package game.sdk.core.module.internal.jackpot

/**
 * Has the sender post the pending logs, then tells the callback. Runs on the caller's executor
 * thread; send blocks until every call has ended.
 */
class JackpotLogSendTask(
    private val taskKey: Long,
    private val sender: JackpotLogManager.JackpotLogSender,
    private val callback: JackpotLogSendCallback
) : Runnable {
    override fun run() {
        sender.send()
        callback.onSendCompleted(taskKey)
    }
}
