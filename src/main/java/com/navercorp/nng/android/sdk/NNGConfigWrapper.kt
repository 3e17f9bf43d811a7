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
        // The phase picks every host. The key chosen below depends on this phase's ordinal, so
        // reordering Phase entries changes which key is set.
        PhaseConfig.phase = PhaseConfig.Phase.fromName(apiMode)

        // the phases at ordinals 3 and 4 (TEST and DEV) use the second key
        val ordinal = PhaseConfig.phase.ordinal
        CryptoUtil.setKey(KeyType.KEY, if (ordinal != 3 && ordinal != 4) "ENCRYPTION_KEY_PLACEHOLDER_1" else "ENCRYPTION_KEY_PLACEHOLDER_2")
    }
}
