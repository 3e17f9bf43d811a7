/*
 * Sends jackpot logs from a scheduled job, one send task at a time on a single-thread executor. A
 * job start while no task runs begins a send and keeps the job alive. A start during a running
 * send only adds a PendingSend marker to a queue. Each completed send consumes one marker and
 * starts another send, and once the queue is empty the service shuts the executor down and
 * finishes the first job's params.
 */
package com.navercorp.nng.android.core.jackpot

import android.annotation.TargetApi
import android.app.job.JobParameters
import android.app.job.JobService

import core.logging.Logger

import game.sdk.core.module.internal.jackpot.JackpotLogManager
import game.sdk.core.module.internal.jackpot.JackpotLogSendCallback
import game.sdk.core.module.internal.jackpot.JackpotLogSendTask

import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Jackpot 로그 전송 서비스
 */
@TargetApi(21)
internal class JackpotLogCollectJobService : JobService(), JackpotLogSendCallback {

    private val logger = Logger.create("JackpotLogCollectJobService")
    private var jobParams: JobParameters? = null
    private var currentTask: JackpotLogSendTask? = null
    /**
     * Holds only a count of job starts that arrived during a running send; each entry causes one
     * extra send.
     */
    private val sendWaitQueue = ConcurrentLinkedQueue<PendingSend>()

    private var workExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    override fun onSendCompleted(taskKey: Long) {

        logger.log("JackpotLog Send Completed. Task key=%s,SendWaitQueue Size=%s ",taskKey, sendWaitQueue.size)
        // Example: two starts queued during a send leave size 2, so two more sends run, and the
        // third completion finds the queue empty and stops.
        if (sendWaitQueue.isEmpty() || sendWaitQueue.poll() == null) {
            stopSendService()
        } else
        {
            startSend()
        }
    }

    private fun startSend() {
        logger.log("JackpotLog start SendTask.")
        val sendTask =
            JackpotLogSendTask(
                System.currentTimeMillis(),
                JackpotLogManager.jackpotLogSender,
                this
            )

        // stopSendService and onStopJob shut the executor down, so a later send needs a fresh one.
        if (workExecutor.isShutdown) { workExecutor = Executors.newSingleThreadExecutor() }
        else if (workExecutor.isTerminated) { workExecutor = Executors.newSingleThreadExecutor() }

        workExecutor.submit(sendTask)
        currentTask = sendTask

    }

    private fun stopSendService() {
        logger.log("JackpotLog stop SendService.")
        currentTask = null
        workExecutor.shutdown()
        // The false argument asks the scheduler not to reschedule; these params are the ones saved
        // by the starting job.
        jobFinished(jobParams, false)
    }

    override fun onStartJob(params: JobParameters): Boolean {
        if (currentTask == null) {
            jobParams = params
            startSend()
            // true keeps the job, and its wakelock, until stopSendService calls jobFinished.
            return true
        } else {
            // This job returns false below and ends at once; its send runs later under the first
            // job's params.
            sendWaitQueue.add(PendingSend())
            logger.log("JackpotLog add SendWaitQueue. size=%s", sendWaitQueue.size)
        }
        return false
    }

    override fun onStopJob(params: JobParameters): Boolean {
        logger.log("JackpotLog stop by system.")
        currentTask = null
        workExecutor.shutdown()
        // Returning false means the stopped job is not rescheduled.
        return false
    }

    internal inner class PendingSend

}
