package com.navercorp.nng.android.sdk

import androidx.annotation.Keep
import core.game.sdk.base.api.config.ApiConfig
import core.security.crypto.cipher.util.CryptoUtil
import core.security.crypto.key.KeyType
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException


@Keep
object NNGConfigWrapper {
    @Throws(IOException::class, InvalidKeyException::class, NoSuchAlgorithmException::class)
    fun configuration(apiMode: String) {
        // The key chosen below depends on this mode's ordinal, so reordering ApiMode entries
        // changes which key is set.
        ApiConfig.mode = ApiConfig.ApiMode.fromName(apiMode)

        // the modes at ordinals 3 and 4 use the second key
        val ordinal = ApiConfig.mode.ordinal
        CryptoUtil.setKey(KeyType.KEY, if (ordinal != 3 && ordinal != 4) "ENCRYPTION_KEY_PLACEHOLDER_1" else "ENCRYPTION_KEY_PLACEHOLDER_2")
    }
}
