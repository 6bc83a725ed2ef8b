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

import e.b_2;
import e.c.a_2;
import e.c.f_2;
import e.c.k;
import e.c.o;
import e.c.p;
import e.c.s;
import e.c.t;

public interface DownloadService {

    /**
     * Both filters are nullable; passing null leaves that filter out of the query.
     */
    @k(a = {"Content-Type: application/vnd.transactions.v1+json", "accept: application/vnd.transactions.v1+json"})
    @f_2(a = "/download/transactions")
    b_2<SpsGetDLResponsePayload> getDownloads(@t(a = "status") SpsDownloadStatus status,
                                              @t(a = "numberOfDaysSinceModified") Integer numberOfDaysSinceModified);

    @k(a = {"Content-Type: application/vnd.initiatetransaction.v1+json",
            "accept: application/vnd.initiatetransaction.v1+json"})
    @o(a = "/download/transactions")
    b_2<SpsInitDLResponsePayload> initDownload(@a_2 SpsInitDLRequestPayload downloadRequestPayload);

    /**
     * DELETE reports to the server that a download was removed on the device.
     */
    @k(a = {"Content-Type: application/vnd.deletetransaction.v1+json",
            "accept: application/vnd.deletetransaction.v1+json"})
    @e.c.b_2(a = "/download/transactions/{transactionId}")
    b_2<SpsDeleteDLResponsePayload> notifyDeletedDownload(@s(a = "transactionId") String transactionId);

    /**
     * PUT with a body to a single transaction reports a cancelled download.
     */
    @k(a = {"Content-Type: application/vnd.updatetransaction.v1+json",
            "accept: application/vnd.updatetransaction.v1+json"})
    @p(a = "/download/transactions/{transactionId}")
    b_2<SpsCancelDLResponsePayload> notifyCanceledDownload(@s(a = "transactionId") String transactionId, @a_2 SpsCancelDLRequestPayload cancelDLRequestPayload);

    /**
     * PUT to the collection updates many transactions in one call.
     */
    @k(a = {"Content-Type: application/vnd.updatetransactions.v1+json",
            "accept: application/vnd.updatetransactions.v1+json"})
    @p(a = "/download/transactions")
    b_2<SpsBatchUpdateDLResponsePayload> batchUpdateDownloads(@a_2 SpsBatchUpdateDLRequestPayload spsBatchDLRequestPayload);

    /**
     * The protection type is sent as a path segment, using the enum's string form.
     */
    @k(a = {"Content-Type: application/vnd.initialisationtoken.v1+json",
            "accept: application/vnd.initialisationtoken.v1+json"})
    @f_2(a = "/download/initialisation-token/{protectionType}")
    b_2<SpsBaseProtectionPayload> getInitDownloadToken(@s(a = "protectionType") SpsProtectionType type);

}
