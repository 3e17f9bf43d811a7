package app.api.support

import core.api.common.RequestPolicy

/**
 * Policy of outside hosts.
 */
object ExternalRequestPolicy : RequestPolicy
