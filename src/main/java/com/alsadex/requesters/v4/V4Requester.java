package com.alsadex.requesters.v4;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The v4 content requests of one event, made by RequesterFactory.create.
 */
public class V4Requester {

    /**
     * Paths are relative to the endpoint RequesterFactory.create sets.
     */
    public interface Api {
        @GET("/v4/events/{id}/content")
        Response getContent(@Path("id") long eventId, @Query("version") int version);

        @POST("/v4/events/{id}/cache/{cacheId}")
        Response applyCache(@Path("id") long eventId, @Path("cacheId") String cacheId, @Body String body);
    }

    private final long eventId;
    private final Api api;

    public V4Requester(long eventId, Api api) {
        this.eventId = eventId;
        this.api = api;
    }

    /**
     * The sections stored after version, with the newest "version" and "cacheId".
     */
    public Response getContent(int version) {
        // The id is the event this requester was made with.
        return api.getContent(eventId, version);
    }

    public Response applyCache(long eventId, String cacheId) {
        // The path uses the eventId argument, not the event this requester was made with; the body
        // is an empty string.
        return api.applyCache(eventId, cacheId, "");
    }
}
