package core.security.crypto.cipher.util

import core.security.crypto.key.KeyType
import java.util.EnumMap

/**
 * Keeps one key per key type.
 */
object CryptoUtil {
    private val keys = EnumMap<KeyType, String>(KeyType::class.java)

    fun setKey(type: KeyType, key: String) {
        keys[type] = key
    }
}
