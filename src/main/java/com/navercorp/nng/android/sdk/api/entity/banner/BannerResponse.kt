/*
 * Banner groups, each pairing a TypeBanner with items that carry a feed id.
 */
package com.navercorp.nng.android.sdk.api.entity.banner

class BannerResponse(val bannerGroups: List<BannerGroup>)

class BannerGroup(val bannerType: TypeBanner, val bannerItems: List<BannerItem>)

class BannerItem(val feedId: Long)
