package com.navercorp.nng.android.sdk

import app.api.ServerEnvironment
import core.api.PhaseConfig
import core.security.crypto.cipher.util.CryptoUtil
import core.security.crypto.key.KeyType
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
    fun configurationSwitchesThePhaseAndItsKey() {
        for ((mode, result) in listOf("dev" to "DEV dev.api 2", "TEST" to "TEST dev.api 2", "stage" to "STAGE stg.api 1", "real" to "REAL api 1")) {
            NNGConfigWrapper.configuration(mode)
            assertEquals("$result", "${PhaseConfig.phase} ${ServerEnvironment.NNG_API.host.removeSuffix(".service.example")} " +
                CryptoUtil.getKey(KeyType.KEY)!!.removePrefix("ENCRYPTION_KEY_PLACEHOLDER_"))
        }
    }
}
