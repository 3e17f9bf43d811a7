/*
 * Describes the lounge membership API as an ApiDefinition. It uses the NNG_API environment over
 * HTTPS, and LoungeService declares the requests. Two of its methods share one path and differ
 * only in HTTP method and response type, so the method annotation alone decides which result comes
 * back.
 */
package app.api.service.nng;

import app.api.ApiCall;
import app.api.ServerEnvironment;

import core.api.ApiServer;
import core.api.Protocol;
import core.api.spec.ApiDefinition;

import com.navercorp.nng.android.sdk.api.entity.community.GameIdParam;
import com.navercorp.nng.android.sdk.api.entity.community.SimpleLounge;
import com.navercorp.nng.android.sdk.api.entity.community.SimpleUser;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public final class LoungeApi implements ApiDefinition<LoungeApi.LoungeService> {
    public static final LoungeApi INSTANCE = new LoungeApi();
    public static final ServerEnvironment environment = ServerEnvironment.NNG_API;
    public static final Class<LoungeService> serviceType = LoungeService.class;

    public LoungeApi() {
    }

    @Override
    public ApiServer getEnvironment() {
        return environment;
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.HTTPS;
    }

    @Override
    public Class<LoungeService> getServiceType() {
        return serviceType;
    }

    public interface LoungeService {
        /**
         * A POST with no body to the member path. It returns SimpleLounge, while the GET below on
         * the same path returns SimpleUser.
         */
        @POST("/nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/{loungeId}/me")
        ApiCall<SimpleLounge> getSimpleLounge(@Path("loungeId") String loungeId);

        /**
         * A GET on the same member path as getSimpleLounge, parsed as SimpleUser instead.
         */
        @GET("/nng_main_sdk/nng_naver_sdk/sdk/v1/member/lounges/{loungeId}/me")
        ApiCall<SimpleUser> getSimpleUser(@Path("loungeId") String loungeId);

        /**
         * Sends GameIdParam as the request body. The Void result means only success or failure
         * reaches the caller.
         */
        @POST("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/gameUsers")
        ApiCall<Void> postGameUsers(@Path("loungeId") String loungeId, @Body GameIdParam gameIdParam);
    }
}
