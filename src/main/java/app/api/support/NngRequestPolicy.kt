package app.api.support

import core.api.common.RequestPolicy

/**
 * Policy of the SDK's own hosts.
 */
object NngRequestPolicy : RequestPolicy
