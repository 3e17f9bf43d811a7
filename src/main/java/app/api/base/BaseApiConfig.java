/*
 * Base for API config classes. It captures the SDK config from AppContextHolder when constructed.
 */
package app.api.base;

import app.sdk.AppContextHolder;
import app.sdk.config.SdkConfig;

public abstract class BaseApiConfig {
    public final SdkConfig config;

    public BaseApiConfig() {
        this.config = AppContextHolder.Companion.getConfig();
    }
}
