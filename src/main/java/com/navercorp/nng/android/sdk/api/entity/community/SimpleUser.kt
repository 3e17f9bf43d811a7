package com.navercorp.nng.android.sdk.api.entity.community

/**
 * The signed-in member as a lounge sees it.
 */
class SimpleUser(val restricted: Boolean, val restrictStatus: RestrictStatus?) {
    class RestrictStatus(val reason: String?)
}
