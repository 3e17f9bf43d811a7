/*
 * Runs JackpotLogCollectJobService against a local mock server that answers each upload with a
 * scripted status code. setUp schedules job 7, checks that the service is declared with the
 * BIND_JOB_SERVICE permission, and builds the service and the JobParameters that go to onStartJob
 * and onStopJob. startServer sets the phase, which selects the request path, and scripts the
 * replies. The phase is global, so tearDown restores it.
 */
package com.navercorp.nng.android.core.jackpot

import android.Manifest
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import app.api.LocalServer
import app.api.ServerEnvironment
import app.sdk.AppContextHolder
import com.navercorp.nng.android.core.api.entity.JackpotBody
import core.api.PhaseConfig
import game.sdk.core.module.internal.jackpot.JackpotLogManager
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class JackpotLogCollectJobServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val savedPhase = PhaseConfig.phase
    /**
     * Every test must call startServer, because tearDown shuts server down and would fail on an
     * unset lateinit.
     */
    private lateinit var server: MockWebServer
    private lateinit var service: JackpotLogCollectJobService
    private lateinit var params: JobParameters

    @Before
    fun setUp() {
        AppContextHolder.context = app
        // pendingLogs is shared static state, so logs left by an earlier test would change the
        // counts.
        JackpotLogManager.pendingLogs.clear()
        // The system runs a scheduled job by binding the declared service and starting it.
        val scheduler = app.getSystemService(JobScheduler::class.java)
        scheduler.schedule(JobInfo.Builder(7, ComponentName(app, JackpotLogCollectJobService::class.java)).build())
        val job = scheduler.getPendingJob(7)
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, app.packageManager.getServiceInfo(job.service, 0).permission)
        service = Robolectric.buildService(JackpotLogCollectJobService::class.java).create().get()
        // Only the job id and extras come from the pending job; the remaining arguments are null
        // or false.
        params = JobParameters(null, null, job.id, job.extras, job.transientExtras, null, 0,
            false, false, false, null, null, null)
    }

    @After
    fun tearDown() {
        server.shutdown()
        PhaseConfig.phase = savedPhase
    }

    private fun startServer(phase: PhaseConfig.Phase, vararg codes: Int, release: CountDownLatch? = null) {
        PhaseConfig.phase = phase
        server = LocalServer.start(ServerEnvironment.JACKPOT)
        // Each request takes the next code in the given order, and running out makes next() throw
        // inside the dispatcher. The lock is there because the server dispatches on its own
        // threads.
        val next = codes.iterator()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                // Holding every reply until release lets a test act while a send is in flight.
                release?.await()
                return MockResponse().setResponseCode(synchronized(next) { next.next() }).setBody("{}")
            }
        }
    }

    private fun awaitJobFinished() {
        // Polls for up to ten seconds, because the send finishes on another thread.
        val end = System.currentTimeMillis() + 10_000
        while (!shadowOf(service).isJobFinished) {
            check(System.currentTimeMillis() < end) { "job not finished" }
            Thread.sleep(20)
        }
    }

    @Test
    fun sendsPendingLogsAndDropsThoseTaken() {
        startServer(PhaseConfig.Phase.REAL, 200, 500)
        JackpotLogManager.pendingLogs.addAll(listOf(JackpotBody(), JackpotBody()))

        // Returning true tells the scheduler that the work goes on after return. With replies 200
        // then 500, one of the two logs stays pending and no reschedule is asked for.
        assertTrue(service.onStartJob(params))
        awaitJobFinished()

        assertEquals(2, server.requestCount)
        repeat(2) { assertEquals("/jackpotlog/v1/logs", server.takeRequest().path) }
        assertEquals(1, JackpotLogManager.pendingLogs.size)
        assertFalse(shadowOf(service).isRescheduleNeeded)
    }

    @Test
    fun startDuringSendIsQueuedForExactlyOneMoreSend() {
        val release = CountDownLatch(1)
        startServer(PhaseConfig.Phase.STAGE, 500, 500, 500, release = release)
        JackpotLogManager.pendingLogs.add(JackpotBody())

        service.onStartJob(params)
        assertEquals("/jackpotlog-stage/v1/logs", server.takeRequest(5, TimeUnit.SECONDS)?.path)
        // A start while a send is blocked returns false but is remembered: after release exactly
        // one more send follows, and the log stays pending after its 500.
        assertFalse(service.onStartJob(params))
        release.countDown()
        awaitJobFinished()

        assertEquals(2, server.requestCount)
        assertEquals(1, JackpotLogManager.pendingLogs.size)
    }

    @Test
    fun stopJobEndsTheSendSoANewStartSendsAtOnce() {
        val release = CountDownLatch(1)
        startServer(PhaseConfig.Phase.REAL, 200, 200, release = release)
        JackpotLogManager.pendingLogs.add(JackpotBody())

        service.onStartJob(params)
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS))
        // Returning false asks for no reschedule; the next start sends its own request while the
        // first is still held by the latch.
        assertFalse(service.onStopJob(params))
        service.onStartJob(params)
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS))
        release.countDown()
        awaitJobFinished()
    }
}
