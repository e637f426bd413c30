/*
 * Shared pipeline for all engines. send takes a sequence number, runs exchange on a daemon pool
 * thread, and routes the outcome to the subclass. exchange builds a Request with a head and a
 * serialized body, encodes and packages it, and posts it to the address the environment chose for
 * the command. It then reports the timing back to the environment, decodes the reply, and parses
 * the body into the response struct matching the request. Any non-zero code along the way stops
 * the exchange and becomes the failure code.
 */
package com.tencent.huanji.module;

import com.qq.taf.jce.JceStruct;
import com.tencent.huanji.net.NetworkUtils;
import com.tencent.huanji.protocol.CodecResult;
import com.tencent.huanji.protocol.ProtocolPackage;
import com.tencent.huanji.protocol.environment.BaseEnvironment;
import com.tencent.huanji.protocol.environment.EnvironmentManager;
import com.tencent.huanji.protocol.environment.model.EnvironmentReport;
import com.tencent.huanji.protocol.jce.PkgReq;
import com.tencent.huanji.protocol.jce.ReqHead;
import com.tencent.huanji.protocol.jce.Request;
import com.tencent.huanji.protocol.jce.Response;
import com.tencent.huanji.protocol.scu.RequestResponePair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * Base of the backend engines: send() posts JCE requests through ProtocolPackage to the backend on a
 * worker thread and returns the request id at once; the answer comes back on that thread through
 * onRequestSuccessed / onRequestFailed with the same id.
 */
public abstract class RequestManager {
    public static final int ERROR_NO_NETWORK = -800;
    public static final int ERROR_NETWORK = -801;
    public static final int ERROR_PROTOCOL = -802;
    /**
     * Static and shared by all engines, so ids are unique across the process; the first id is 1.
     */
    private static final AtomicInteger seqNo = new AtomicInteger();
    /**
     * Cached pool: it creates a thread for each concurrent request and reuses idle ones. Daemon
     * threads do not keep the process alive.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "RequestManager");
        thread.setDaemon(true);
        return thread;
    });

    protected abstract void onRequestSuccessed(int requestId, JceStruct request, JceStruct response);

    /** errorCode: one of the ERROR_ codes, the head's or the response's non-zero ret; response may be null. */
    protected abstract void onRequestFailed(int requestId, int errorCode, JceStruct request, JceStruct response);

    /**
     * The default splits a batch into one single-pair callback per pair, all under the same id,
     * unless a subclass overrides it.
     */
    protected void onRequestSuccessed(int requestId, List<RequestResponePair> pairs) {
        for (RequestResponePair pair : pairs)
            onRequestSuccessed(requestId, pair.request, pair.response);
    }

    protected void onRequestFailed(int requestId, int errorCode, List<RequestResponePair> pairs) {
        for (RequestResponePair pair : pairs)
            onRequestFailed(requestId, errorCode, pair.request, pair.response);
    }

    public int send(JceStruct request) {
        int requestId = seqNo.incrementAndGet();
        executor.execute(() -> {
            // The pair starts with no response; exchange fills it only when a reply is decoded and
            // parsed.
            RequestResponePair pair = new RequestResponePair(request, null);
            int code = exchange(requestId, pair);
            if (code == 0)
                onRequestSuccessed(requestId, request, pair.response);
            else
                onRequestFailed(requestId, code, request, pair.response);
        });
        // The id is returned before the worker runs, so the answer can reach the callbacks before
        // the caller has stored it.
        return requestId;
    }

    /** The requests go one after another under one id; the pairs come back together, failed with the first error. */
    public int send(List<JceStruct> requests) {
        int requestId = seqNo.incrementAndGet();
        executor.execute(() -> {
            List<RequestResponePair> pairs = new ArrayList<>();
            // Keeps the first non-zero code, and the remaining requests are still sent. Example:
            // codes 0, -801, -802 give -801, with all three pairs.
            int error = 0;
            for (JceStruct request : requests) {
                RequestResponePair pair = new RequestResponePair(request, null);
                int code = exchange(requestId, pair);
                if (error == 0)
                    error = code;
                pairs.add(pair);
            }
            if (error == 0)
                onRequestSuccessed(requestId, pairs);
            else
                onRequestFailed(requestId, error, pairs);
        });
        return requestId;
    }

    /** One round trip; fills pair.response when an answer was decoded and returns 0 or an error code. */
    private static int exchange(int requestId, RequestResponePair pair) {
        // Checked before any encoding, so nothing is sent and updateNac is not called while
        // offline.
        if (!NetworkUtils.isNetworkActive())
            return ERROR_NO_NETWORK;
        try {
            int cmdId = ProtocolPackage.getCmdId(pair.request);
            BaseEnvironment environment = EnvironmentManager.getInstance().getNetworkEnvironment();
            EnvironmentReport report = environment.getEnvironment(cmdId);
            Request request = new Request();
            request.head = new ReqHead();
            request.head.requestId = requestId;
            request.head.cmdId = cmdId;
            request.body = ProtocolPackage.serialize(pair.request);
            // Completes the head with network information from this command's environment report.
            ProtocolPackage.fillRequestHead(request, report.net);
            CodecResult encoded = ProtocolPackage.encodeRequest(request);
            // An encoding failure returns the codec's own code.
            if (encoded.code != 0)
                return encoded.code;
            long start = System.currentTimeMillis();
            byte[] answer = null;
            try {
                HttpPost post = new HttpPost(report.address);
                post.setEntity(new ByteArrayEntity(ProtocolPackage.buildPackage((PkgReq) encoded.data)));
                HttpResponse httpResponse = environment.getHttpClient().execute(post);
                answer = EntityUtils.toByteArray(httpResponse.getEntity());
                // A non-200 reply counts as a network failure even when it has a body.
                if (httpResponse.getStatusLine().getStatusCode() != 200)
                    answer = null;
            } catch (IOException e) {
                // An IO error leaves answer null and falls through to the same failure path.
                e.printStackTrace();
            }
            // The timing covers only the HTTP round trip and is reported for success and failure
            // alike.
            environment.updateNac(answer != null, System.currentTimeMillis() - start, cmdId);
            if (answer == null)
                return ERROR_NETWORK;
            CodecResult decoded = ProtocolPackage.decodeResponse(ProtocolPackage.parsePkgRsp(answer));
            if (decoded == null)
                return ERROR_PROTOCOL;
            if (decoded.code != 0)
                return decoded.code;
            Response response = (Response) decoded.data;
            // A decoded response without a head is treated as a protocol error.
            if (response.head == null)
                return ERROR_PROTOCOL;
            // The head is applied to the environment before ret is checked, so it takes effect
            // even when the request is rejected.
            environment.applyRspHead(response.head);
            if (response.head.ret != 0)
                return response.head.ret;
            // Parses the body into the response struct type for this request; null means the body
            // could not be parsed.
            pair.response = ProtocolPackage.parseResponseStruct(pair.request, response.body, null);
            // A non-zero ret inside the struct is a failure with that ret. pair.response stays
            // set, so the failure callback still receives it.
            return pair.response == null ? ERROR_PROTOCOL : resultCode(pair.response);
        } catch (RuntimeException e) {
            // Any runtime error, such as a cast to an unexpected decoded type, becomes
            // ERROR_PROTOCOL instead of ending the worker task.
            e.printStackTrace();
            return ERROR_PROTOCOL;
        }
    }

    /** The response's own ret field, where it has one. */
    private static int resultCode(JceStruct response) {
        try {
            // getField finds only public fields, so a struct without a public ret counts as
            // success. A non-numeric ret throws ClassCastException, which exchange turns into
            // ERROR_PROTOCOL.
            return ((Number) response.getClass().getField("ret").get(response)).intValue();
        } catch (ReflectiveOperationException e) {
            return 0;
        }
    }
}
