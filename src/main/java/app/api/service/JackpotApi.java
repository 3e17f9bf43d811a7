/*
 * Describes the log-posting API as an ApiDefinition. It pairs the JACKPOT environment and HTTPS
 * with JackpotService, whose Retrofit annotations define the request. The static INSTANCE,
 * environment and serviceType are what the getters hand back.
 */
package app.api.service;

import app.api.ApiCall;
import app.api.ServerEnvironment;

import core.api.ApiServer;
import core.api.Protocol;
import core.api.spec.ApiDefinition;

import com.navercorp.nng.android.core.api.entity.JackpotBody;
import com.navercorp.nng.android.core.api.entity.JackpotResponse;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public final class JackpotApi implements ApiDefinition<JackpotApi.JackpotService> {
    public static final JackpotApi INSTANCE = new JackpotApi();
    public static final ServerEnvironment environment = ServerEnvironment.JACKPOT;
    public static final Class<JackpotService> serviceType = JackpotService.class;

    public JackpotApi() { }

    @Override
    public ApiServer getEnvironment() {
        // The host comes from ServerEnvironment.JACKPOT, whose hosts are the same in every phase.
        return environment;
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.HTTPS;
    }

    @Override
    public Class<JackpotService> getServiceType() {
        return serviceType;
    }

    public interface JackpotService {
        /**
         * With encoded=true, Retrofit inserts apiMode into the path as given, without
         * percent-encoding. For example, "-x" yields /jackpotlog-x/v1/logs, and a slash in the
         * value stays a path separator.
         */
        @POST("/jackpotlog{apiMode}/v1/logs")
        ApiCall<JackpotResponse> postLog(@Path(encoded = true, value = "apiMode") String apiMode,
                                         @Body JackpotBody body);
    }
}
