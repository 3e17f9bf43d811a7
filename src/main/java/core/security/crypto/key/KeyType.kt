/*
 * The key types CryptoUtil keeps one key for each; KEY is the only one.
 */
package core.security.crypto.key

enum class KeyType {
    KEY
}
