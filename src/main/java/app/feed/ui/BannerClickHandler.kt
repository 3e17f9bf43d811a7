/*
 * Handles a banner API response by asking the web-view API for a board-detail URL for a FEED
 * banner's feed and passing that URL to onUrlReady. If no FEED group has items, or the response
 * has no groups, onUrlReady is not called.
 */
package app.feed.ui

import core.ApiFactory
import core.api.ApiOptions
import app.api.SimpleApiCallback
import app.api.service.nng.WebViewApi
import app.sdk.AppContextHolder
import app.sdk.config.ServiceProvider
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse
import com.navercorp.nng.android.sdk.api.entity.banner.TypeBanner

class BannerClickHandler(private val onUrlReady: (String) -> Unit) : SimpleApiCallback<BannerResponse>() {
    override fun onSuccess(result: BannerResponse) {
        if (result.bannerGroups.isEmpty()) {
            return
        }

        var feedUrl: String? = null

        // Each FEED group with items overwrites feedUrl. With two such groups, the second one's
        // URL is delivered.
        for (group in result.bannerGroups) {
            // Only a FEED banner links to a feed
            if (group.bannerType == TypeBanner.FEED) {
                if (!group.bannerItems.isEmpty()) {
                    // An attached activity is required here
                    SdkHost.activity!!
                    // Only the first item's feedId is used. The region name comes from the NNG
                    // provider's config.
                    val feedId = group.bannerItems[0].feedId

                    val config = AppContextHolder.config

                    feedUrl = ApiFactory.factory.get()
                        .create(WebViewApi.INSTANCE, ApiOptions.DEFAULT)
                        .getBoardDetail(config.forProvider(ServiceProvider.NNG).regionName, feedId)
                        .url
                }
            }
        }

        if (feedUrl != null) {
            onUrlReady(feedUrl)
        }
    }
}
