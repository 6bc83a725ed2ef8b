/*
 * Retrofit declaration of the download transaction endpoints: listing, starting, deleting,
 * cancelling and batch-updating transactions, plus fetching an initialisation token for a
 * protection type. Each call sets Content-Type and accept to the same vendor media type, and each
 * operation has its own type even where several share one path.
 */
package com.sky.sps.network.service;

import com.sky.sps.api.common.payload.SpsBaseProtectionPayload;
import com.sky.sps.api.downloads.SpsDownloadStatus;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLRequestPayload;
import com.sky.sps.api.downloads.batch.SpsBatchUpdateDLResponsePayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLRequestPayload;
import com.sky.sps.api.downloads.cancel.SpsCancelDLResponsePayload;
import com.sky.sps.api.downloads.delete.SpsDeleteDLResponsePayload;
import com.sky.sps.api.downloads.get.SpsGetDLResponsePayload;
import com.sky.sps.api.downloads.init.SpsInitDLRequestPayload;
import com.sky.sps.api.downloads.init.SpsInitDLResponsePayload;
import com.sky.sps.api.play.payload.SpsProtectionType;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DownloadService {

    /**
     * Both filters are optional: a null status or day count is omitted from the query string, and
     * the status enum is written in its string form by Retrofit's default conversion.
     */
    @Headers({"Content-Type: application/vnd.transactions.v1+json", "accept: application/vnd.transactions.v1+json"})
    @GET("/download/transactions")
    Call<SpsGetDLResponsePayload> getDownloads(@Query("status") SpsDownloadStatus status,
                                              @Query("numberOfDaysSinceModified") Integer numberOfDaysSinceModified);

    @Headers({"Content-Type: application/vnd.initiatetransaction.v1+json",
            "accept: application/vnd.initiatetransaction.v1+json"})
    @POST("/download/transactions")
    Call<SpsInitDLResponsePayload> initDownload(@Body SpsInitDLRequestPayload downloadRequestPayload);

    /**
     * Deletion and cancellation both address a single transaction by id, but cancel is a PUT with
     * a body while delete sends none.
     */
    @Headers({"Content-Type: application/vnd.deletetransaction.v1+json",
            "accept: application/vnd.deletetransaction.v1+json"})
    @retrofit2.http.DELETE("/download/transactions/{transactionId}")
    Call<SpsDeleteDLResponsePayload> notifyDeletedDownload(@Path("transactionId") String transactionId);

    @Headers({"Content-Type: application/vnd.updatetransaction.v1+json",
            "accept: application/vnd.updatetransaction.v1+json"})
    @PUT("/download/transactions/{transactionId}")
    Call<SpsCancelDLResponsePayload> notifyCanceledDownload(@Path("transactionId") String transactionId, @Body SpsCancelDLRequestPayload cancelDLRequestPayload);

    /**
     * Same path as listing and starting, told apart by the PUT method and the updatetransactions
     * media type.
     */
    @Headers({"Content-Type: application/vnd.updatetransactions.v1+json",
            "accept: application/vnd.updatetransactions.v1+json"})
    @PUT("/download/transactions")
    Call<SpsBatchUpdateDLResponsePayload> batchUpdateDownloads(@Body SpsBatchUpdateDLRequestPayload spsBatchDLRequestPayload);

    /**
     * The protection type enum is inserted into the path in its string form.
     */
    @Headers({"Content-Type: application/vnd.initialisationtoken.v1+json",
            "accept: application/vnd.initialisationtoken.v1+json"})
    @GET("/download/initialisation-token/{protectionType}")
    Call<SpsBaseProtectionPayload> getInitDownloadToken(@Path("protectionType") SpsProtectionType type);

}
