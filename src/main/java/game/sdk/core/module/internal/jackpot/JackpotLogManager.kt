package game.sdk.core.module.internal.jackpot

import app.api.ApiCallback
import app.api.error.ErrorHandler
import app.api.service.JackpotApi
import com.navercorp.nng.android.core.api.entity.JackpotBody
import com.navercorp.nng.android.core.api.entity.JackpotResponse
import core.ApiFactory
import core.api.ApiOptions
import core.api.PhaseConfig
import core.logging.Logger
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/**
 * Holds the jackpot logs waiting to be sent. A log leaves the list once the server took it.
 */
object JackpotLogManager {
    private val logger = Logger.create("JackpotLogManager")

    val pendingLogs: MutableList<JackpotBody> = CopyOnWriteArrayList()

    val jackpotLogSender = JackpotLogSender()

    class JackpotLogSender {
        /**
         * Posts each pending log and returns once every call has ended (success or failure).
         */
        fun send() {
            val logs = pendingLogs.toList()
            val done = CountDownLatch(logs.size)
            val service = ApiFactory.factory.get().create(JackpotApi.INSTANCE, ApiOptions.DEFAULT)
            val phase = PhaseConfig.phase
            // The jackpot host is the same in every phase, so the phase goes into the path.
            val apiMode = if (phase == PhaseConfig.Phase.REAL) "" else "-" + phase.name.lowercase()
            for (body in logs) {
                service.postLog(apiMode, body).enqueue(object : ApiCallback<JackpotResponse> {
                    override fun onPreExecute() {}
                    override fun onSuccess(response: JackpotResponse) {}
                    override fun onPostExecute(success: Boolean) {
                        if (success) pendingLogs.remove(body)
                        done.countDown()
                    }
                }, object : ErrorHandler {
                    override fun processException(e: Throwable) {
                        logger.log("JackpotLog send failed: %s", e.message)
                    }
                })
            }
            done.await()
        }
    }
}
