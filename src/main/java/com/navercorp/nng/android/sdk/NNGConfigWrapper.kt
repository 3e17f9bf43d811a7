package com.navercorp.nng.android.sdk

import androidx.annotation.Keep
import core.api.PhaseConfig
import core.security.crypto.cipher.util.CryptoUtil
import core.security.crypto.key.KeyType
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException


@Keep
object NNGConfigWrapper {
    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun configuration(apiMode: String) {
        // The phase picks every host, and the key set below.
        PhaseConfig.phase = PhaseConfig.Phase.fromName(apiMode)

        // TEST and DEV use the second key
        val phase = PhaseConfig.phase
        CryptoUtil.setKey(KeyType.KEY, if (phase != PhaseConfig.Phase.TEST && phase != PhaseConfig.Phase.DEV) "ENCRYPTION_KEY_PLACEHOLDER_1" else "ENCRYPTION_KEY_PLACEHOLDER_2")
    }
}
