/*
 * Checks that NNGConfigWrapper.configuration sets the global phase from a mode name in either
 * letter case and that the NNG_API host follows it; tearDown puts back REAL.
 */
package com.navercorp.nng.android.sdk

import app.api.ServerEnvironment
import core.api.PhaseConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

// Plain JUnit, like ServerEnvironmentTest.
class NNGConfigWrapperTest {
    @After
    fun tearDown() {
        PhaseConfig.phase = PhaseConfig.Phase.REAL
    }

    @Test
    fun configurationSwitchesThePhaseAndItsHost() {
        // TEST shares DEV's dev.api host.
        for ((mode, result) in listOf("dev" to "DEV dev.api", "TEST" to "TEST dev.api", "stage" to "STAGE stg.api", "real" to "REAL api")) {
            NNGConfigWrapper.configuration(mode)
            assertEquals(result, "${PhaseConfig.phase} ${ServerEnvironment.NNG_API.host.removeSuffix(".service.example")}")
        }
    }
}
