package core.api.spec

import core.api.ApiServer
import core.api.Protocol

/**
 * Where a Retrofit service interface is served.
 */
interface ApiDefinition<S> {
    val environment: ApiServer
    val protocol: Protocol
    val serviceType: Class<S>
}
