/*
 * Schedules ad requests onto a worker pool, with at most 20 running at once and the rest held in a
 * first-in, first-out waiting queue. Each running request calls AdHttpClient, and its outcome
 * becomes either a list of ad infos or an AdError passed to the request's callback. The outcome is
 * then logged and tracked, and failures also upload a diagnosis report. A finished request
 * releases its slot in a finally block, which starts the oldest waiting request. The two queues
 * are shared state, touched only under this instance's monitor.
 */
package com.miui.zeus.mimo.sdk;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.miui.zeus.mimo.sdk.diagnosis.DiagnosisStep;
import com.miui.zeus.mimo.sdk.server.api.AdRequest;
import com.miui.zeus.mimo.sdk.server.api.AdResponse;
import com.miui.zeus.mimo.sdk.server.api.BaseAdInfo;
import com.miui.zeus.mimo.sdk.server.http.URLParser;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import mimo.strings.codec.StringDecoder;

import org.json.JSONObject;

/**
 * 广告拉取的线程控制，负责管理广告请求执行的顺序和最高并发数
 */
public class AdRequestScheduler {
    /**
     * Static hook consulted by every method's PatchProxy.proxy check; a supported proxy result
     * makes the method return early, with its proxied result where it has one.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int CODE_AD_REQUEST_FAILED = 2002;
    public static final int CODE_AD_SERVER_ERROR = 300255;

    /**
     * The log tag and the two JSON keys later read from the response config are decoded once, when
     * the class loads.
     */
    private static final String TAG = StringDecoder.decode(new byte[]{}, "");
    private static final String REFRESH_INTERVAL_KEY = StringDecoder.decode(new byte[]{}, "");
    private static final String CIRCULATION_MAX_TIME_KEY = StringDecoder.decode(new byte[]{}, "");

    /**
     * Upper bound on the size of runningRequests. enqueueRequest compares against it, and
     * onRequestFinished holds the count there by starting at most one waiting request per finished
     * one.
     */
    private final int maxConcurrentRequests = 20; // 最大并发请求数

    // 等待队列
    private final Deque<AdRequest> waitingRequests;

    // 执行中的请求队列
    private final Deque<AdRequest> runningRequests;

    /**
     * Both queues start empty. They are read and changed only inside the synchronized
     * enqueueRequest and onRequestFinished, which share this instance's monitor.
     */
    public AdRequestScheduler() {
        this.waitingRequests = new ArrayDeque<>();
        this.runningRequests = new ArrayDeque<>();
    }

    /**
     * 将广告请求加入队列
     */
    public synchronized void enqueueRequest(AdRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2190, new Class[]{AdRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        // With 19 running, a new request is added and started at once; with 20 running, it waits
        // until a finished request makes room.
        if (runningRequests.size() < maxConcurrentRequests) {
            runningRequests.add(request);
            executeRequest(request);
        } else {
            waitingRequests.add(request);
        }
    }

    /**
     * 请求会维护在请求队列里面，避免并发过高
     * 假设当前并发上限为 20，那么：
     * 第1~20个请求立即并发执行。
     * 第21个请求进入等待队列。
     * 当第5个请求执行完成时：
     * 第5个请求从 runningRequests 中移除。
     * 第21个请求从 waitingRequests 取出，加入执行队列并开始执行。
     * 此时，仍然有20个并发请求在执行
     */
    private void executeRequest(@NonNull final AdRequest request) {
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2191, new Class[]{AdRequest.class}, Void.TYPE).isSupported) {
            return;
        }

        // The network work runs on REQUEST_EXECUTOR, so this method only submits the task. It
        // returns quickly even though its callers still hold the scheduler lock.
        final Runnable executeTask = new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2201, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                try {
                    // This is a blocking call on the worker thread. Its outcome takes one of four
                    // paths: a null result, a failed or invalid response, success, or an
                    // exception. Every path ends in the finally block.
                    ApiResult<AdResponse> adResponseApiResult = AdHttpClient.getInstance().execute(SdkEnvironment.getAppContext(), request);
                    // A null result still gets an AdError with default fields and a synthesized
                    // diagnosis under KEY_EXCEPTION_WHEN_EXECUTE_AD_REQUEST, so handleResponse can
                    // report it.
                    if (adResponseApiResult == null) {
                        String msg = StringDecoder.decode(new byte[]{}, "");
                        AdError adError = new AdError();
                        AdCallback adCallback = request.getCallback();
                        if (adCallback != null) {
                            adCallback.onFailure(adError);
                        }
                        Throwable throwable = new Throwable(StringDecoder.decode(new byte[]{}, ""));
                        handleResponse(request, ApiResult.failure(adError, new DiagnosisResult(DiagnosisStep.KEY_EXCEPTION_WHEN_EXECUTE_AD_REQUEST, msg, throwable)), false);
                    } else if (!adResponseApiResult.isSuccess() || !adResponseApiResult.getData().isValid()) { //请求失败或请求结果的处理为失败
                        AdError adError = new AdError();
                        // When the response body is absent or carries code 0, the error is taken
                        // from the ApiResult's own error; otherwise the server's code and message
                        // are used.
                        if (adResponseApiResult.getData() == null || adResponseApiResult.getData().getCode() == 0) {
                            adError.setCode(adResponseApiResult.getError().getCode());
                            adError.setMessage(adResponseApiResult.getError().getMessage());
                        } else {
                            int adCode = adResponseApiResult.getData().getCode();
                            String msg = adResponseApiResult.getData().getMessage();
                            // A response code of 300255 reaches the callback as 2002, with a
                            // message built from the position id and the event type. Any other
                            // non-zero code passes through unchanged, together with its own
                            // message.
                            if (adCode == CODE_AD_SERVER_ERROR) {// 300255 转为 2002，并附带请求信息
                                adError.setCode(CODE_AD_REQUEST_FAILED);
                                adError.setMessage(formatEventUrl(request.getPositionId(), request.getEventType()));
                            } else {
                                adError.setCode(adCode);
                                adError.setMessage(msg);
                            }
                        }
                        // On every path the callback is notified before handleResponse logs and
                        // tracks, and both steps run on the executor thread.
                        AdCallback adCallback = request.getCallback();
                        if (adCallback != null) {
                            adCallback.onFailure(adError);
                        }
                        handleResponse(request, adResponseApiResult, false);
                    } else {//请求成功
                        // Each ad info is given the request's AdConfig and the response's refresh
                        // settings before onSuccess receives the list.
                        List<BaseAdInfo> baseAdInfos = buildAdInfoList(request.getAdConfig(), adResponseApiResult.getData());
                        AdCallback adCallback = request.getCallback();
                        if (adCallback != null) {
                            adCallback.onSuccess(baseAdInfos);
                        }
                        handleResponse(request, adResponseApiResult, true);
                    }
                } catch (Exception e) {
                    // Any exception from the HTTP call, result handling or callback ends up here
                    // and is reported with the CALLBACK error code and the exception message. So
                    // if onSuccess itself throws, the callback also receives onFailure.
                    AdError adError = new AdError(com.miui.zeus.mimo.sdk.server.http.Error.CALLBACK.value(), e.getMessage());
                    AdCallback adCallback = request.getCallback();
                    if (adCallback != null) {
                        adCallback.onFailure(adError);
                    }
                    handleResponse(request, ApiResult.failure(adError, new DiagnosisResult(DiagnosisStep.KEY_EXCEPTION_WHEN_EXECUTE_AD_REQUEST, null, e)), false);
                } finally {
                    // The slot is released on every path; without this step a request that threw
                    // would keep one of the 20 slots, and waiting requests would stop being
                    // started.
                    onRequestFinished(request);
                }
            }
        };

        ThreadPools.REQUEST_EXECUTOR.execute(executeTask);
    }

    /**
     * 具体请求执行完成的回调
     */
    public void handleResponse(@NonNull AdRequest request, @NonNull ApiResult<AdResponse> result, boolean success) {
        if (PatchProxy.proxy(new Object[]{request, result, Byte.valueOf(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 2192, new Class[]{AdRequest.class, ApiResult.class, Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Exceptions from logging, tracking or reporting are caught here, so they cannot reach the
        // worker's catch block and trigger a second, failure callback.
        try {
            if (success) {
                // The elapsed time is the current time minus the request's start time; a request
                // started at 1000 ms and finished at 1350 ms logs 350.
                Logger.info(TAG, StringDecoder.decode(new byte[]{}, "") + request.getPositionId() + StringDecoder.decode(new byte[]{}, "") + (System.currentTimeMillis() - request.getStartTime()) + StringDecoder.decode(new byte[]{}, ""));
                AdEventTracker.track(request.getPositionId(), request.getAdConfig(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""), request.getStartTime(), StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));

            } else {
                Logger.error(TAG, StringDecoder.decode(new byte[]{}, "") + request.getPositionId() + StringDecoder.decode(new byte[]{}, "") + result.describe());
                // Only failures upload a diagnosis report. The tracking event then carries the
                // result code, plus a detail code and message resolved from the diagnosis result.
                reportResult(request, result);
                AdEventTracker.track(request.getPositionId(), request.getAdConfig(), StringDecoder.decode(new byte[]{}, ""), result.getResultCode(), request.getStartTime(), ApiResult.resolveDetailCode(result.getResponse()), ApiResult.resolveMessage(result.getResponse()));
            }
        } catch (Exception e) {
        }

    }

    /**
     * 上传诊断信息
     */
    private void reportResult(@NonNull AdRequest request, @NonNull ApiResult<AdResponse> result) {
        if (PatchProxy.proxy(new Object[]{request, result}, this, changeQuickRedirect, false, 2193, new Class[]{AdRequest.class, ApiResult.class}, Void.TYPE).isSupported) {
            return;
        }
        DiagnosisResult diagnosisResult = result.getResponse();
        // Nothing is uploaded when there is no diagnosis result or its type is not 0, 1 or 2. Type
        // 0 sends the step alone, type 1 adds the error message, and type 2 adds the detail code
        // and detail message.
        if (diagnosisResult == null) {
            return;
        }
        try {
            if (diagnosisResult.getResultType() == 0) {
                ReportUploader.upload(request.getPositionId(), AdErrorFactory.create(diagnosisResult.getStep()));
            } else if (diagnosisResult.getResultType() == 1) {
                ReportUploader.upload(request.getPositionId(), AdErrorFactory.create(diagnosisResult.getStep(), diagnosisResult.getErrorMessage()));
            } else if (diagnosisResult.getResultType() == 2) {
                ReportUploader.upload(request.getPositionId(), AdErrorFactory.create(diagnosisResult.getStep(), diagnosisResult.getDetailCode(), diagnosisResult.getDetailMessage()));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * 具体请求响应结果
     */
    private List<BaseAdInfo> buildAdInfoList(URLParser.AdConfig adConfig, AdResponse response) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{adConfig, response}, this, changeQuickRedirect, false, 2194, new Class[]{URLParser.AdConfig.class, AdResponse.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        List<BaseAdInfo> result = new ArrayList<>();
        // Returns an empty list for a null or invalid response. An entry that throws while being
        // configured is left out, and the remaining entries are still added in order.
        if (response != null && response.isValid()) {
            List<BaseAdInfo> adInfoList = response.getAdInfos();
            JSONObject config = response.getConfigJson();
            for (int i = 0; i < adInfoList.size(); i++) {
                try {
                    BaseAdInfo info = adInfoList.get(i);
                    info.setAdConfig(adConfig);
                    applyRefreshConfig(config, info);
                    result.add(info);
                } catch (Exception ex) {

                }
            }
        }
        return result;
    }

    /**
     * 从响应配置中读取刷新间隔和循环次数上限
     */
    private void applyRefreshConfig(JSONObject config, BaseAdInfo info) {
        if (PatchProxy.proxy(new Object[]{config, info}, this, changeQuickRedirect, false, 2195, new Class[]{JSONObject.class, BaseAdInfo.class}, Void.TYPE).isSupported) {
            return;
        }
        if (config != null && info != null) {
            try {
                // optLong and optInt return 0 when a key is missing or not numeric, so the ad info
                // then gets a refresh interval and circulation limit of 0.
                long refreshInterval = config.optLong(REFRESH_INTERVAL_KEY);
                int circulationMaxTime = config.optInt(CIRCULATION_MAX_TIME_KEY);
                info.setRefreshInterval(refreshInterval);
                info.setCirculationMaxTime(circulationMaxTime);
            } catch (Exception e) {
                Logger.error(TAG, StringDecoder.decode(new byte[]{}, ""), e);
            }
        }
    }

    /**
     * 请求执行完成后的处理
     */
    private synchronized void onRequestFinished(AdRequest request) {
        // 从执行队列中移除该广告请求
        if (PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 2196, new Class[]{AdRequest.class}, Void.TYPE).isSupported) {
            return;
        }
        if (request == null) {
            return;
        }
        // The finished request is removed before a waiting one is added, so the running count
        // never goes above 20.
        runningRequests.remove(request);

        // 如果等待队列不为空，取出一个并执行
        if (waitingRequests.size() > 0) {
            // The oldest waiting request starts first, and only one is started for each finished
            // request.
            AdRequest waitingRequest = waitingRequests.poll();
            if (waitingRequest != null) {
                runningRequests.add(waitingRequest);
                executeRequest(waitingRequest);
            }
        }
    }

    /**
     * The first argument receives the request's position id at its only call site. Event types "0"
     * and "1" each wrap that id in their own fixed text, and any other type gets fixed text
     * without the id.
     */
    private String formatEventUrl(String url, String eventType) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{url, eventType}, this, changeQuickRedirect, false, 2197, new Class[]{String.class, String.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        if (TextUtils.equals(eventType, String.valueOf(0))) {
            return StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "");
        }

        if (TextUtils.equals(eventType, String.valueOf(1))) {
            return StringDecoder.decode(new byte[]{}, "") + url + StringDecoder.decode(new byte[]{}, "");
        }

        return StringDecoder.decode(new byte[]{}, "");
    }
}
