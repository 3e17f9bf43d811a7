/*
 * Describes the analytics collection API as an ApiDefinition. It combines the NNG_ANALYTICS_API
 * environment, HTTPS and AnalyticsService.
 */
package app.api.service.nng;

import app.api.ApiCall;
import app.api.ServerEnvironment;

import core.api.ApiServer;
import core.api.Protocol;
import core.api.spec.ApiDefinition;

import com.navercorp.nng.android.core.api.entity.JackpotBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public final class AnalyticsApi implements ApiDefinition<AnalyticsApi.AnalyticsService> {
    public static final AnalyticsApi INSTANCE = new AnalyticsApi();

    public static final ServerEnvironment environment = ServerEnvironment.NNG_ANALYTICS_API;

    public static final Class<AnalyticsService> serviceType = AnalyticsService.class;

    public AnalyticsApi() {}

    @Override
    public ApiServer getEnvironment() {
        // NNG_ANALYTICS_API maps REAL, RC and STAGE to one host, with a separate host for TEST and
        // DEV.
        return environment;
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.HTTPS;
    }


    @Override
    public Class<AnalyticsService> getServiceType() {
        return serviceType;
    }

    /**
     * Posts the same JackpotBody type that JackpotApi sends, but to this host. The Void result
     * means callers get no parsed response body.
     */
    public interface AnalyticsService {
        // NNG SDK 로그 수집
        @POST("/g/v1/nng")
        ApiCall<Void> postAnalytics(@Body JackpotBody body);
    }

}
