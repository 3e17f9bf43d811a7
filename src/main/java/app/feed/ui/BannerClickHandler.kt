package app.feed.ui

import core.ApiFactory
import core.api.ApiOptions
import app.api.SimpleApiCallback
import app.api.service.nng.WebViewApi
import app.sdk.AppContextHolder
import app.sdk.config.ServiceProvider
import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse

/**
 * Passes a feed URL to onUrlReady only when some group yields one. Otherwise the callback is never
 * called.
 */
class BannerClickHandler(private val onUrlReady: (String) -> Unit) : SimpleApiCallback<BannerResponse>() {
    override fun onSuccess(result: BannerResponse) {
        if (result.bannerGroups.isEmpty()) {
            return
        }

        var feedUrl: String? = null

        // Every matching group overwrites feedUrl, so the last qualifying group with items wins.
        for (group in result.bannerGroups) {
            // Only the TypeBanner constant at ordinal 1 links to a feed
            if (group.bannerType.ordinal == 1) {
                if (!group.bannerItems.isEmpty()) {
                    // An attached activity is required here
                    SdkHost.activity!!
                    // Only the first item's feedId is used. Later items are ignored.
                    val feedId = group.bannerItems[0].feedId

                    val adServiceProvider = AppContextHolder.config
                    // The config is read a second time; the result is not used
                    AppContextHolder.config

                    feedUrl = ApiFactory.factory.get()
                        .create(WebViewApi.INSTANCE, ApiOptions.DEFAULT)
                        .getBoardDetail(adServiceProvider.forProvider(ServiceProvider.NNG).regionName, feedId)
                        .url
                }
            }
        }

        if (feedUrl != null) {
            onUrlReady(feedUrl)
        }
    }
}
