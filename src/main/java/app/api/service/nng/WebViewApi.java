/*
 * Describes web page routes on the NNG_WEB host as an ApiDefinition over HTTPS.
 */
package app.api.service.nng;

import app.api.ServerEnvironment;

import core.api.ApiServer;
import core.api.Protocol;
import core.api.spec.ApiDefinition;

import com.navercorp.nng.android.core.api.entity.WebViewCall;

import retrofit2.http.GET;
import retrofit2.http.Path;

public final class WebViewApi implements ApiDefinition<WebViewApi.WebViewService> {
    public static final WebViewApi INSTANCE = new WebViewApi();
    /**
     * NNG_WEB maps REAL and RC to one host, STAGE to another, and TEST/DEV to a third.
     */
    public static final ServerEnvironment environment = ServerEnvironment.NNG_WEB;
    public static final Class<WebViewService> serviceType = WebViewService.class;

    public WebViewApi() {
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
    public Class<WebViewService> getServiceType() {
        return serviceType;
    }

    /**
     * These methods return WebViewCall instead of ApiCall like the other services here. Whatever
     * turns a WebViewCall into a page address decides how they are used.
     */
    public interface WebViewService {
        @GET("/sdkDetail")
        WebViewCall getSdkDetail();

        /**
         * loungeId and feedId fill path segments, with feedId written as a decimal long.
         */
        @GET("/sdk_lounge/{loungeId}/board/detail/{feedId}")
        WebViewCall getBoardDetail(@Path("loungeId") String loungeId, @Path("feedId") long feedId);
    }
}
