/*
 * Describes the photo upload API as an ApiDefinition. It sends one multipart request over HTTPS,
 * with PhotoUploadService declaring it.
 */
package app.api.service.nng;

import app.api.ApiCall;
import app.api.ServerEnvironment;

import core.api.ApiServer;
import core.api.Protocol;
import core.api.spec.ApiDefinition;

import com.navercorp.nng.android.sdk.api.entity.photo.PhotoUploadResponse;

import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

import java.util.List;

public final class PhotoUploadApi implements ApiDefinition<PhotoUploadApi.PhotoUploadService> {

    public static final PhotoUploadApi INSTANCE = new PhotoUploadApi();
    /**
     * Uses the main NNG_API host, not PHOTO_INFRA_API, so uploads follow the NNG_API host for the
     * current phase.
     */
    public static final ServerEnvironment environment = ServerEnvironment.NNG_API;
    public static final Class<PhotoUploadService> serviceType = PhotoUploadService.class;

    public PhotoUploadApi() {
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
    public Class<PhotoUploadService> getServiceType() {
        return serviceType;
    }

    public interface PhotoUploadService {
        @Multipart
        @POST("/nng_main_sdk/nng_naver_sdk/nng_main/v1/remote/photo/upload")
        ApiCall<List<PhotoUploadResponse>> uploadPhoto(@Part MultipartBody.Part file);
    }
}
