package app.sdk.config

/**
 * Settings per service provider. A provider's regionName is the lounge id used in API paths.
 */
class SdkConfig(private val providers: Map<ServiceProvider, ProviderConfig>) {
    fun forProvider(provider: ServiceProvider): ProviderConfig = providers.getValue(provider)

    class ProviderConfig(val regionName: String)
}
