package core.api

import core.api.common.RequestPolicy

/**
 * A server: the host for the current phase and its request policy.
 */
interface ApiServer {
    val host: String
    val policy: RequestPolicy
}
