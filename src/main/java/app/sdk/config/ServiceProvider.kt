package app.sdk.config

/**
 * Keys of SdkConfig's provider map; NNG is the only constant.
 */
enum class ServiceProvider {
    NNG
}
