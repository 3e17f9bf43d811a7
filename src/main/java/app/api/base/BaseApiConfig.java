package app.api.base;

import app.sdk.AppContextHolder;
import app.sdk.config.SdkConfig;
import app.sdk.config.ServiceProvider;

public abstract class BaseApiConfig {
    public final SdkConfig config;

    /**
     * The config is read once at construction, so subclasses keep the value that was current then.
     */
    public BaseApiConfig() {
        AppContextHolder.Companion companion = AppContextHolder.Companion;
        this.config = companion.getConfig();
        companion.getConfig();
        ServiceProvider provider = ServiceProvider.NNG;
    }
}
