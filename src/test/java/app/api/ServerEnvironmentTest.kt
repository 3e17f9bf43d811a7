package app.api

import core.api.PhaseConfig
import core.api.PhaseConfig.Phase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

// Plain JUnit: these host maps are not the ones the Robolectric tests point at a local server.
class ServerEnvironmentTest {
    @After
    fun tearDown() {
        PhaseConfig.phase = Phase.REAL
    }

    @Test
    fun hostFollowsThePhase() {
        val hosts = listOf("api.", "api.", "stg.api.", "dev.api.", "dev.api.", "web.", "web.", "beta-web.", "web.dev.", "web.dev.")
        for (phase in Phase.values()) {
            PhaseConfig.phase = phase
            assertEquals(hosts[phase.ordinal] + "service.example", ServerEnvironment.NNG_API.host)
            assertEquals(hosts[phase.ordinal + 5] + "service.example", ServerEnvironment.NNG_WEB.host)
        }
        // A phase missing from the map falls back to the default host.
        val stage = ServerEnvironment.NNG_API.hostsByPhase.remove(Phase.STAGE)
        PhaseConfig.phase = Phase.STAGE
        try {
            assertEquals("api.service.example", ServerEnvironment.NNG_API.host)
        } finally {
            ServerEnvironment.NNG_API.hostsByPhase[Phase.STAGE] = stage
        }
    }
}
