/*
 * Describes the lounge banner API as an ApiDefinition. It uses the NNG_API environment over HTTPS,
 * with BannerService declaring the GET requests.
 */
package app.api.service.nng;

import app.api.ApiCall;
import app.api.ServerEnvironment;

import core.api.ApiServer;
import core.api.Protocol;
import core.api.spec.ApiDefinition;

import com.navercorp.nng.android.sdk.api.entity.banner.BannerResponse;

import retrofit2.http.GET;
import retrofit2.http.Path;

public final class BannerApi implements ApiDefinition<BannerApi.BannerService> {
    public static final BannerApi INSTANCE = new BannerApi();
    public static final ServerEnvironment environment = ServerEnvironment.NNG_API;
    public static final Class<BannerService> serviceType = BannerService.class;

    public BannerApi() {
    }

    @Override
    public ApiServer getEnvironment() {
        // NNG_API resolves to a different host for REAL/RC, STAGE and TEST/DEV.
        return environment;
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.HTTPS;
    }

    @Override
    public Class<BannerService> getServiceType() {
        return serviceType;
    }

    public interface BannerService {
        /**
         * loungeId fills the path segment. Retrofit percent-encodes it by default, so a slash in
         * an id cannot change the path.
         */
        @GET("/nng_main_sdk/nng_main_sdk/sdk/v2/lounges/{loungeId}/banners")
        ApiCall<BannerResponse> getBanners(@Path("loungeId") String loungeId);

        /**
         * Same lounge path as getBanners, ending in downtime instead. Both parse into
         * BannerResponse, so callers tell them apart only by the method they called.
         */
        @GET("/nng_main_sdk/nng_main_sdk/sdk/v2/lounges/{loungeId}/downtime")
        ApiCall<BannerResponse> getDowntime(@Path("loungeId") String loungeId);
    }
}
