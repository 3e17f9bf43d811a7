/*
 * Describes the community board and feed API as an ApiDefinition. It uses the NNG_API environment
 * over HTTPS, and FeedService declares the Retrofit requests. Several reads exist twice: one
 * variant under the nng_naver_sdk path prefix and one under nng_main_sdk, with identical
 * parameters and response types, so callers choose the backend route by choosing the method.
 */
package app.api.service.nng;

import app.api.ApiCall;
import app.api.ServerEnvironment;

import core.api.ApiServer;
import core.api.Protocol;
import core.api.spec.ApiDefinition;

import com.navercorp.nng.android.sdk.api.entity.community.BoardAuthority;
import com.navercorp.nng.android.sdk.api.entity.community.Boards;
import com.navercorp.nng.android.sdk.api.entity.community.FeedId;
import com.navercorp.nng.android.sdk.api.entity.community.FeedSimpleWriteParam;
import com.navercorp.nng.android.sdk.api.entity.community.FeedWriteResponse;
import com.navercorp.nng.android.sdk.api.entity.community.Feeds;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.Map;

public final class BoardApi implements ApiDefinition<BoardApi.FeedService> {
    public static final BoardApi INSTANCE = new BoardApi();
    public static final ServerEnvironment environment = ServerEnvironment.NNG_API;
    public static final Class<FeedService> serviceType = FeedService.class;

    public BoardApi() {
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
    public Class<FeedService> getServiceType() {
        return serviceType;
    }

    public interface FeedService {
        /**
         * Uses the nng_naver_sdk prefix. getBoardList is the same request under nng_main_sdk.
         */
        @GET("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/boards")
        ApiCall<Boards> getBoards(@Path("loungeId") String loungeId);

        @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/{loungeId}/boards")
        ApiCall<Boards> getBoardList(@Path("loungeId") String loungeId);

        /**
         * boardId and orderType are always sent as query parameters. Each entry in options is
         * appended as a further query parameter, so a key that repeats boardId or orderType adds a
         * second value instead of replacing the first. For example, options {"page":"2"} adds
         * page=2.
         */
        @GET("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/feeds")
        ApiCall<Feeds> getFeeds(@Path("loungeId") String loungeId,
                                @Query("boardId") int boardId,
                                @Query("orderType") String orderType,
                                @QueryMap Map<String, String> options);

        /**
         * Same parameters and Feeds result as getFeeds, but routed under the nng_main_sdk prefix.
         */
        @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/{loungeId}/feeds")
        ApiCall<Feeds> getFeedList(@Path("loungeId") String loungeId,
                                   @Query("boardId") int boardId,
                                   @Query("orderType") String orderType,
                                   @QueryMap Map<String, String> options);

        /**
         * Both ids fill path segments. feedId is a long, so it is written in decimal form.
         */
        @GET("/nng_main_sdk/nng_main_sdk/sdk/v1/lounges/{loungeId}/feeds/{feedId}/board-authority")
        ApiCall<BoardAuthority> getBoardAuthority(@Path("loungeId") String loungeId,
                                                  @Path("feedId") long feedId);
        /**
         * Resolves a temporary feed id to a FeedId. This path uses nng_main/v1/community and the
         * singular "lounge", unlike the other routes in this file.
         */
        @GET("/nng_main_sdk/nng_main_sdk/nng_main/v1/community/lounge/{loungeId}/tempFeed/{tempFeedId}/feedId")
        ApiCall<FeedId> getFeedIdForTempFeed(@Path("loungeId") String loungeId, @Path("tempFeedId") long tempFeedId);
        /**
         * POSTs to the same nng_naver_sdk feeds path that getFeeds reads, with the write
         * parameters as the request body. The server's reply is parsed into FeedWriteResponse.
         */
        @POST("/nng_main_sdk/nng_naver_sdk/sdk/v1/lounges/{loungeId}/feeds")
        ApiCall<FeedWriteResponse> writeFeed(@Path("loungeId") String loungeId, @Body FeedSimpleWriteParam feedWriteParam);
    }
}
