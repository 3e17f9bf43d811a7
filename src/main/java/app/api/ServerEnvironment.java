/*
 * Maps each backend to a host per deployment phase and to the request policy used when calling it.
 * Each constant passes a default host, three phase hosts and a policy. The constructor turns these
 * into a phase-to-host map. getHost picks an entry by the phase current at call time, so changing
 * PhaseConfig.phase redirects every later lookup without rebuilding anything.
 */
package app.api;

import app.api.support.ExternalRequestPolicy;
import app.api.support.NngRequestPolicy;

import core.api.ApiServer;
import core.api.PhaseConfig;
import core.api.common.RequestPolicy;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public enum ServerEnvironment implements ApiServer {

    /**
     * WEB SERVER - NNG Web
     */
    NNG_WEB("web.service.example", "web.service.example", "beta-web.service.example", "web.dev.service.example", NngRequestPolicy.INSTANCE),

    /**
     * Main API
     */
    NNG_API("api.service.example", "api.service.example", "stg.api.service.example", "dev.api.service.example", NngRequestPolicy.INSTANCE),

    /**
     * Main API - NNG Analytics Collector
     */
    NNG_ANALYTICS_API("analytics.service.example", "analytics.service.example", "analytics.service.example", "analytics.dev.service.example", NngRequestPolicy.INSTANCE),

    /**
     * Photo API
     */
    PHOTO_INFRA_API("photo.service.example", "photo.service.example", "photo.service.example", "test.photo.service.example", NngRequestPolicy.INSTANCE),

    /**
     * The last two constants use ExternalRequestPolicy and the same host for every phase; the
     * others use NngRequestPolicy.
     */
    JACKPOT("jackpot.service.example", "jackpot.service.example", "jackpot.service.example", "jackpot.service.example", ExternalRequestPolicy.INSTANCE),

    GIPHY("api.giphy.com", "api.giphy.com", "api.giphy.com", "api.giphy.com", ExternalRequestPolicy.INSTANCE);

    public final String defaultHost;

    public final RequestPolicy policy;

    public final Map<PhaseConfig.Phase, String> hostsByPhase;

    /**
     * The first argument does two jobs: it is the fallback host and the REAL entry. The fourth
     * argument serves both TEST and DEV, so those two phases can never reach different hosts.
     */
    ServerEnvironment(String defaultHost, String rHost, String sHost, String tHost, RequestPolicy policy) {
        this.defaultHost = defaultHost;
        this.policy = policy;
        // Each constant gets its own mutable map holding all five phases. For NNG_API in STAGE,
        // the lookup yields the third constructor argument.
        this.hostsByPhase = MapsKt.<PhaseConfig.Phase, String>mutableMapOf(
                TuplesKt.<PhaseConfig.Phase, String>to(PhaseConfig.Phase.REAL, defaultHost),
                TuplesKt.<PhaseConfig.Phase, String>to(PhaseConfig.Phase.RC, rHost),
                TuplesKt.<PhaseConfig.Phase, String>to(PhaseConfig.Phase.STAGE, sHost),
                TuplesKt.<PhaseConfig.Phase, String>to(PhaseConfig.Phase.TEST, tHost),
                TuplesKt.<PhaseConfig.Phase, String>to(PhaseConfig.Phase.DEV, tHost)
        );
    }

    @Override
    public String getHost() {
        // The phase is read from the static PhaseConfig.phase on every call, not cached.
        String host = this.hostsByPhase.get(PhaseConfig.phase);
        // Falls back to defaultHost if the phase has no entry, such as a phase value that is null
        // or absent from the map.
        return host == null ? defaultHost : host;
    }

    @Override
    public RequestPolicy getPolicy() {
        return policy;
    }
}
