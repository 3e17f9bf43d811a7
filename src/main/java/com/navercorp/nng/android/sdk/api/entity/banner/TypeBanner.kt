package com.navercorp.nng.android.sdk.api.entity.banner

/**
 * FEED (ordinal 1) links to a feed.
 */
enum class TypeBanner {
    LINK, FEED
}
