/*
 * Wraps one shared OkHttpClient to send GET, form POST, JSON POST, multipart upload and ranged
 * download requests, and turns each reply into calls on an HttpResponseCallBack. Each request
 * method except downloadFile builds an okhttp3 Request, tags it with BaseConfigHttp.REQUEST_TAG
 * and enqueues it. The reply goes to one of two callBackSuccess methods, which read the body,
 * require a JSON object and check BaseModel's error code. They then hand on a model parsed into
 * the caller's class, or the raw text. The isAsync flag chosen by each public method decides
 * delivery: true calls the callback directly on the OkHttp thread that delivered the reply, while
 * false goes through Messenger. The client, its builder and the two cookie interceptors are
 * singleton state shared by every call. setCert replaces the client, and cancelAll stops calls
 * through its dispatcher.
 */
package com.galdaro.lib_baseutils.net.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galdaro.lib_baseutils.app.Appctx;
import com.galdaro.lib_baseutils.common.utils.LogUtils;
import com.galdaro.lib_baseutils.common.utils.ToastUtils;
import com.galdaro.lib_baseutils.model.BaseModel;
import com.galdaro.lib_baseutils.net.config.BaseConfigHttp;
import com.galdaro.lib_baseutils.net.config.DownloadFileUtils;
import com.galdaro.lib_baseutils.net.config.HttpsUtils;
import com.galdaro.lib_baseutils.net.request.inter.DownloadListener;
import com.galdaro.lib_baseutils.net.request.inter.HttpResponseCallBack;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dispatcher;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientManger {
    /**
     * Timeouts in seconds that Builder.init applies: a read gives up after 20 s without data, a
     * connect after 40 s.
     */
    private static final int READ_TIME_OUT = 20;
    private static final int CONNECT_TIME_OUT = 40;
    /**
     * Content type given to every uploaded file part, whatever the file really holds.
     */
    private static final MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
    /**
     * Content type of every JSON POST body, whether built from params or passed in as a string.
     */
    private static final MediaType MEDIA_TYPE_BODY = MediaType.parse("application/json; charset=utf-8");
    /**
     * Used as the write timeout in Builder.init, so an upload may take up to 100 s on a single
     * write to the connection before it fails.
     */
    private static final int UPLOAD_IMAGE_TIME_OUT = 100;
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static HttpClientManger httpClientManger;
    /**
     * Kept for the life of the singleton so Builder.init can find them already in the builder's
     * interceptor list when setCert runs init again, and not add them twice.
     */
    private ReceivedCookiesInterceptor receivedCookiesInterceptor;
    private AddCookiesInterceptor cookiesInterceptor;
    private OkHttpClient okHttpClient;
    /**
     * The same OkHttpClient.Builder is reused by init and setCert, so interceptors, timeouts and
     * TLS settings put on it carry into every client built later.
     */
    private Builder httpBuilder;
    private OkHttpClient.Builder okHttpBuilder;

    /**
     * Double-checked locking: the first caller builds the instance under the class lock, and later
     * calls return the stored one without locking.
     */
    public static HttpClientManger getInstance() {
        if (httpClientManger == null) {
            synchronized (HttpClientManger.class) {
                if (httpClientManger == null) {
                    httpClientManger = new HttpClientManger();
                }
            }
        }
        return httpClientManger;
    }

    private HttpClientManger() {
        // The constructor is private, so getInstance is the only way to get a client.
        init();
    }

    private void init() {
        // The null check makes a repeated init do nothing; setCert is the only other place that
        // assigns okHttpClient.
        if (okHttpClient == null) {
            cookiesInterceptor = new AddCookiesInterceptor();
            receivedCookiesInterceptor = new ReceivedCookiesInterceptor();
            httpBuilder = new Builder();
            okHttpBuilder = new OkHttpClient.Builder();
            // Interceptors are added first, then the timeouts are set, and builder() creates the
            // client that every request method uses.
            okHttpClient = httpBuilder.init(okHttpBuilder, cookiesInterceptor, receivedCookiesInterceptor)
                    .builder(okHttpBuilder);

        }
    }

    public void setCert(InputStream... cers) {
        // Runs init again on the kept builder, where existing interceptors are skipped. It then
        // installs an SSL socket factory from the given certificate streams, sets the platform
        // default hostname check and builds a new client. Only calls made after this assignment
        // use the new client; calls already enqueued keep the old one. With cers null,
        // Builder.setCert changes nothing, but the client is still rebuilt.
        okHttpClient = httpBuilder.init(okHttpBuilder, cookiesInterceptor, receivedCookiesInterceptor)
                .setCert(okHttpBuilder, cers)
                .useDefaultHostnameVerifier(okHttpBuilder)
                .builder(okHttpBuilder);
    }

    /**
     * get  无参数
     */
    public <T> void get(String url, Class<T> businessModel, final HttpResponseCallBack<T> callBack) {
        // Without RequestParams there is no query string and no header: the URL goes out as given,
        // and isAsync false routes the callbacks through Messenger.
        LogUtils.w("---->url" + url);
        sendGetRequest(url, callBack, businessModel, false);
    }

    /**
     * get  有参数
     */
    public <T> void get(String url, RequestParams params, Class<T> businessModel, final HttpResponseCallBack<T> callBack) {
        // Query parameters are appended to the URL here, so params must not be null; its headers
        // are added later in sendGetRequest.
        final String requestUrl = attachHttpGetParams(url, params);
        LogUtils.w("---->url" + url + ",time" + okHttpClient.readTimeoutMillis() + ",write" + okHttpClient.writeTimeoutMillis());
        // isAsync false: the callbacks are delivered through Messenger.
        sendGetRequest(requestUrl, params, callBack, businessModel, false);
    }

    /**
     * 异步get 无参数
     */
    public <T> void getAsync(String url, Class<T> businessModel, final HttpResponseCallBack<T> callBack) {
        LogUtils.w("---->url" + url);
        // Same as get without params, but isAsync true, so the callback methods run directly on
        // the OkHttp thread that delivered the reply.
        sendGetRequest(url, callBack, businessModel, true);
    }

    /**
     * 异步 get  有参数
     */
    public <T> void getAsync(String url, RequestParams params, Class<T> businessModel, final HttpResponseCallBack<T> callBack) {
        final String requestUrl = attachHttpGetParams(url, params);
        // Only the bare url is logged here; attachHttpGetParams logs the URL with its query.
        LogUtils.w("---->url" + url);
        // Direct delivery on the OkHttp thread, with the headers from params.
        sendGetRequest(requestUrl, params, callBack, businessModel, true);
    }

    /**
     * post 有参数
     */
    public <T> void post(String url, RequestParams params, Class<T> businessModel,
                         final HttpResponseCallBack<T> callBack) {
        LogUtils.w("---->url" + url);
        // sendPostRequest sends a form body, or a multipart body when params holds file
        // parameters.
        sendPostRequest(url, params, callBack, businessModel, false);
    }

    /**
     * 异步 post 有参数
     */
    public <T> void postAsync(String url, RequestParams params, Class<T> businessModel, final HttpResponseCallBack<T> callBack) {
        LogUtils.w("---->url" + url);
        // Same body choice as post, with callbacks run directly on the OkHttp thread.
        sendPostRequest(url, params, callBack, businessModel, true);
    }

    /**
     * post 有参数
     */
    public <T> void postBody(String url, RequestParams params, Class<T> businessModel, final HttpResponseCallBack<T> callBack) {
        LogUtils.w("---->url" + url);
        // The params map is sent as one JSON object body rather than as form fields; headers in
        // params are not sent on this path.
        sendPostJsonRequest(url, params, callBack, businessModel, false);
    }

    /**
     * 异步 post 有参数
     */
    public <T> void postBodyAsync(String url, RequestParams params, Class<T> businessModel, final HttpResponseCallBack<T> callBack) {
        LogUtils.w("---->url" + url);
        // JSON object body as in postBody, delivered directly on the OkHttp thread.
        sendPostJsonRequest(url, params, callBack, businessModel, true);
    }

    /**
     * 异步 post 有参数
     */
    public <T> void postjsonAsync(String url, String parmas, Class<T> businessModel, final HttpResponseCallBack<T> callBack) {
        LogUtils.w("---->url" + url);
        // The string is sent as the body unchanged; it is not checked to be JSON before sending.
        sendPostJsonStringRequest(url, parmas, callBack, businessModel, true);
    }

    /**
     * 上传文件
     */
    public <T> void uploadFile(String url, RequestParams params, Class<T> businessModel,
                               HttpResponseCallBack<T> callBack) {
        // Same path as post: each file in params' file parameters goes out under its own key.
        sendPostRequest(url, params, callBack, businessModel, false);
    }

    /**
     * 上传文件
     */
    public void uploadFile(String url, RequestParams params, HttpResponseCallBack<String> callBack) {
        // Sends the files of the no-key list under the part name "file", and the callback gets the
        // raw response text rather than a parsed model.
        uploadImage(url, params, callBack, false);
    }

    /**
     * 上传文件
     */
    public <T> void uploadFileAsync(String url, RequestParams params, Class<T> businessModel,
                                    HttpResponseCallBack<T> callBack) {
        // Keyed file upload as in uploadFile, with direct delivery on the OkHttp thread.
        sendPostRequest(url, params, callBack, businessModel, true);
    }

    /**
     * 上传文件
     */
    public void uploadFileAsync(String url, RequestParams params, HttpResponseCallBack<String> callBack) {
        // Raw-text upload under "file", delivered directly on the OkHttp thread.
        uploadImage(url, params, callBack, true);
    }

    /**
     * 上传文件
     */
    public <T> void uploadFileNoWithKey(String url, RequestParams params, Class<T> businessModel,
                                        HttpResponseCallBack<T> callBack) {
        // Files from the no-key list go out under "file"; when params has no such list, its fields
        // are sent as a plain form instead.
        uploadImageDefaultKey(url, params, callBack, businessModel, false);
    }

    /**
     * 上传文件
     */
    public <T> void uploadFileNoWithKeyAsync(String url, RequestParams params, Class<T> businessModel,
                                             HttpResponseCallBack<T> callBack) {

        // Same as uploadFileNoWithKey, with direct delivery on the OkHttp thread.
        uploadImageDefaultKey(url, params, callBack, businessModel, true);
    }

    /**
     * GET that adds the headers held by params; query parameters must already be in url. params
     * must not be null, because its headers are read first.
     */
    private <T> void sendGetRequest(String url, final RequestParams params, final HttpResponseCallBack<T> callBack, final Class<T> businessModel, final boolean isAsync) {
        final Request.Builder requestbuilder = new Request.Builder();
        final HashMap<String, String> paramsHeader = params.getParamsHeader();
        //添加header
        if (paramsHeader != null && paramsHeader.size() > 0) {
            Set<Map.Entry<String, String>> entries = paramsHeader.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                LogUtils.w("---->head key" + next.getKey() + ",value" + next.getValue());
                requestbuilder.addHeader(next.getKey(), next.getValue());
            }
        }
        // Every request here gets the shared REQUEST_TAG so that cancelAll(REQUEST_TAG) can find
        // it in the dispatcher.
        final Request request = requestbuilder.url(url).tag(BaseConfigHttp.REQUEST_TAG).build();
        // enqueue returns at once; one of the two Callback methods runs later on an OkHttp worker
        // thread.
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w("----->失败了" + e.getMessage());
                // With a null callback, failures are only logged. On a cancelled call
                // onFailedIsAsync reports onCancel instead of onFailed.
                if (callBack != null)
                    onFailedIsAsync(callBack, e, isAsync, call);

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The typed callBackSuccess also handles a call that was cancelled after the reply
                // arrived.
                callBackSuccess(response, callBack, businessModel, isAsync, call);
            }
        });

    }

    /**
     * GET without headers, used by the overloads that take no RequestParams.
     */
    private <T> void sendGetRequest(String url, final HttpResponseCallBack<T> callBack, final Class<T> businessModel, boolean isAsync) {
        final Request request = new Request.Builder().url(url).tag(BaseConfigHttp.REQUEST_TAG).build();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w("----->失败了" + e.getMessage());
                if (callBack != null)
                    onFailedIsAsync(callBack, e, isAsync, call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callBackSuccess(response, callBack, businessModel, isAsync, call);
            }
        });

    }

    /**
     * 拼接请求参数
     */
    private String attachHttpGetParams(String url, RequestParams params) {
        // A null or empty url is logged, and an empty string is returned instead of a URL.
        if (TextUtils.isEmpty(url)) {
            LogUtils.e("---->url can't be null");
            return "";
        }
        // params must not be null here; a null or empty map leaves url unchanged.
        HashMap<String, Object> paramsMap = params.getParams();
        String requestUrl = getUrl(url, paramsMap);
        LogUtils.w("---->拼接的url" + requestUrl);
        return requestUrl;
    }

    /**
     * For example, "/path" with {a="1", b="2"} gives "/path?a=1&b=2", or b first, since HashMap
     * order is not fixed. Values are appended as their text; null gives "a=null", and 5 gives
     * "a=5". Keys and values are appended as given. The url must not already hold a query,
     * because "?" is always added.
     */
    private String getUrl(String url, HashMap<String, Object> paramsMap) {
        String suffixUrl = url;
        if (paramsMap != null && paramsMap.size() > 0) {
            StringBuffer stringBuffer = null;
            Set<String> keys = paramsMap.keySet();
            for (String key : keys) {
                String value = paramsMap.get(key) + "";
                if (stringBuffer == null) {
                    stringBuffer = new StringBuffer();
                    stringBuffer.append("?");
                } else
                    stringBuffer.append("&");
                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(value);
            }
            suffixUrl = suffixUrl + stringBuffer.toString();
        }
        return suffixUrl;
    }

    /**
     * 判断是否是json数据
     */
    private static boolean isJson(String value) {
        // Only a JSON object passes. "{}" and "{\"a\":1}" return true, while a top-level array
        // such as "[1]" or plain text throws JSONException and returns false.
        try {
            new JSONObject(value);
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Posts a ready JSON string as the body with MEDIA_TYPE_BODY. jsonString must not be null,
     * since its length is read first.
     */
    private <T> void sendPostJsonStringRequest(String url, final String jsonString, final HttpResponseCallBack<T> callBack, final Class<T> businessModel, final boolean isAsync) {
        Request.Builder postBuilder = new Request.Builder();
        // Bodies may hold a patient's or a user's data: only their size goes to the log.
        LogUtils.e("---->jsonObject length" + jsonString.length());
        RequestBody body = RequestBody.create(MEDIA_TYPE_BODY, jsonString.getBytes());
        Request request = postBuilder.url(url).post(body).tag(BaseConfigHttp.REQUEST_TAG).build();
        okHttpClient.newBuilder().connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS);
        // The reply goes through the typed callBackSuccess, so the body must be a JSON object
        // whose error code matches RESPONSE_SUCCESS before it is parsed into businessModel.
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("----->失败了" + e.getMessage());
                if (callBack != null)
                    onFailedIsAsync(callBack, e, isAsync, call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callBackSuccess(response, callBack, businessModel, isAsync, call);
            }
        });
    }

    /**
     * Builds one JSON object from the params map and posts it. When params is null, no request is
     * made and the callback is never called; an empty or null map posts "{}".
     */
    private <T> void sendPostJsonRequest(String url, final RequestParams params, final HttpResponseCallBack<T> callBack, final Class<T> businessModel, final boolean isAsync) {
        JSONObject jsonObject = new JSONObject();
        Request.Builder postBuilder = new Request.Builder();
        if (params != null) {
            HashMap<String, Object> paramsMap = params.getParams();
            if (paramsMap != null && paramsMap.size() > 0) {
                Set<Entry<String, Object>> entries = paramsMap.entrySet();
                for (Entry<String, Object> entry : entries) {
                    try {
                        // A null value leaves its key out. A JSONException, such as one from a NaN
                        // or infinite double, only prints a stack trace and drops that entry.
                        jsonObject.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            LogUtils.e("---->jsonObject length" + jsonObject.toString().length());
            // For example, a map {a=1, b="x"} gives the body {"a":1,"b":"x"}, with keys in the
            // map's iteration order.
            RequestBody body = RequestBody.create(MEDIA_TYPE_BODY, jsonObject.toString().getBytes());
            Request request = postBuilder.url(url).post(body).tag(BaseConfigHttp.REQUEST_TAG).build();
            okHttpClient.newBuilder().connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS);
            okHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtils.e("----->失败了" + e.getMessage());
                    if (callBack != null)
                        onFailedIsAsync(callBack, e, isAsync, call);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callBackSuccess(response, callBack, businessModel, isAsync, call);
                }
            });
        }
    }

    /**
     * Form POST, or multipart POST when params carries file parameters. With params null an empty
     * form is posted with no headers.
     */
    private <T> void sendPostRequest(String url, RequestParams params, final HttpResponseCallBack<T> callBack, final Class<T> businessModel, final boolean isAsync) {
        Request.Builder builder = new Request.Builder();
        RequestBody body;
        // A non-null file map selects multipart even when it is empty. Then only text parts are
        // added, and MultipartBody.Builder.build() throws IllegalStateException if there are none.
        if (params == null || params.getFileParams() == null) {
            FormBody.Builder FormBuilder = new FormBody.Builder();
            postTypeText(params, FormBuilder, builder);
            body = FormBuilder.build();
        } else {
            MultipartBody.Builder MulBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            postTypeMul(params, MulBuilder, builder);
            body = MulBuilder.build();
        }
        Request request = builder.url(url).post(body).tag(BaseConfigHttp.REQUEST_TAG).build();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("----->失败了" + e.getMessage());
                if (callBack != null)
                    onFailedIsAsync(callBack, e, isAsync, call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callBackSuccess(response, callBack, businessModel, isAsync, call);
            }
        });
    }

    /**
     * Multipart upload of the no-key files under "file", answered through the String
     * callBackSuccess, which passes on the raw body text. params must not be null, and build()
     * throws IllegalStateException when neither a text field nor an existing file produced a part.
     */
    private void uploadImage(String url, RequestParams params, final HttpResponseCallBack<String> callBack, final boolean isAsync) {
        Request.Builder builder = new Request.Builder();
        MultipartBody.Builder MulBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        postTypeMulDefaultFileKey(params, MulBuilder, builder);

        MultipartBody body = MulBuilder.build();
        Request request = builder.url(url).post(body).tag(BaseConfigHttp.REQUEST_TAG).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The String variant is used, so a call cancelled at this point gets no callback
                // at all.
                callBackSuccess(response, callBack, isAsync, call);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("----->失败了" + e.getMessage());
                if (callBack != null)
                    onFailedIsAsync(callBack, e, isAsync, call);
            }
        });
    }

    /**
     * Like sendPostRequest, but the branch is chosen by the no-key file list, and every file goes
     * out under "file". A non-null but empty list still takes the multipart branch.
     */
    private <T> void uploadImageDefaultKey(String url, RequestParams params, final HttpResponseCallBack<T> callBack, final Class<T> businessModel, final boolean isAsync) {
        Request.Builder builder = new Request.Builder();
        RequestBody body;
        if (params == null || params.getParamsListNoKeyFile() == null) {
            FormBody.Builder FormBuilder = new FormBody.Builder();
            postTypeText(params, FormBuilder, builder);
            body = FormBuilder.build();
        } else {
            MultipartBody.Builder MulBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            postTypeMulDefaultFileKey(params, MulBuilder, builder);
            body = MulBuilder.build();
        }


        Request request = builder.url(url).post(body).tag(BaseConfigHttp.REQUEST_TAG).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                callBackSuccess(response, callBack, businessModel, isAsync, call);

            }

            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.e("----->失败了" + e.getMessage());
                if (callBack != null)
                    onFailedIsAsync(callBack, e, isAsync, call);
            }
        });
    }

    /**
     * The HTTP status is not checked; success depends on the body alone. body().string() reads the
     * whole body and can run only once per response. A cancelled call here only logs, closes the
     * response and sends no callback.
     */
    private void callBackSuccess(Response response, final HttpResponseCallBack<String> callBack, boolean isAsync, Call call) throws IOException {
        LogUtils.w("---->code" + response.code());
        if (call.isCanceled()) {
            LogUtils.e("---->请求取消");
            response.close();
        } else {
            String data = response.body().string();
            if (TextUtils.isEmpty(data)) {
                onFailedIsAsync(callBack, new IllegalArgumentException("response data is null"), isAsync, call);
            } else if (!isJson(data) && callBack != null) {
                onFailedIsAsync(callBack, new IllegalArgumentException("response data is not json"), isAsync, call);
            } else {
                LogUtils.w("---->data length-->" + data.length());
                Gson gson = new Gson();
                try {
                    // BaseModel is parsed only to read the error code. On success the untouched
                    // text is passed on, so the callback gets the whole body.
                    BaseModel baseModel = gson.fromJson(data, BaseModel.class);
                    // An error code missing from the body reads as null, never equals
                    // RESPONSE_SUCCESS and is reported as a format failure with the parsed
                    // BaseModel.
                    if (!BaseConfigHttp.RESPONSE_SUCCESS.equals(baseModel.getErrorCode())) {
                        if (callBack != null) {
                            onDataFormatFailedIsAsync(callBack, baseModel, isAsync);
                        }
                    } else {
                        if (callBack != null) {
                            onSuccessIsAsync(callBack, data, isAsync);
                        }
                    }
                } catch (JsonSyntaxException e) {
                    // A body that doesn't fit the model fails as one that isn't JSON does.
                    if (callBack != null) {
                        onFailedIsAsync(callBack, e, isAsync, call);
                    }
                }
            }
        }
    }

    /**
     * On a cancelled call, onCancel runs directly whatever isAsync says, and the response is
     * closed. Otherwise the body must be a non-empty JSON object. A BaseModel error code other
     * than RESPONSE_SUCCESS goes to onDataFormatFail, and a matching one parses the same text
     * again into businessModel. A null entity sends no callback.
     */
    private <T> void callBackSuccess(Response response, final HttpResponseCallBack<T> callBack, Class<T> businessModel, boolean isAsync, Call call) throws IOException {
        LogUtils.w("---->code" + response.code());
        if (call.isCanceled()) {
            callBack.onCancel();
            LogUtils.e("---->请求取消");
            response.close();
            return;
        }
        String data = response.body().string();
        if (TextUtils.isEmpty(data)) {
            onFailedIsAsync(callBack, new IllegalArgumentException("response data is null"), isAsync, call);
        } else if (!isJson(data) && callBack != null) {
            onFailedIsAsync(callBack, new IllegalArgumentException("response data is not json"), isAsync, call);
        } else {
            LogUtils.w("---->data length-->" + data.length());
            Gson gson = new Gson();
            try {
                BaseModel baseModel = gson.fromJson(data, BaseModel.class);
                if (!BaseConfigHttp.RESPONSE_SUCCESS.equals(baseModel.getErrorCode())) {
                    if (callBack != null) {
                        onDataFormatFailedIsAsync(callBack, baseModel, isAsync);
                    }
                } else {
                    // The whole body, envelope included, is mapped onto businessModel, so that
                    // class must declare the fields it wants at the top level of the JSON.
                    T entity = gson.fromJson(data, businessModel);
                    if (callBack != null && entity != null) {
                        onSuccessIsAsync(callBack, entity, isAsync);
                    }
                }
            } catch (JsonSyntaxException e) {
                // A body that doesn't fit businessModel fails as one that isn't JSON does.
                if (callBack != null) {
                    onFailedIsAsync(callBack, e, isAsync, call);
                }
            }
        }
    }

    /**
     * 结合paramsListNoKeyFile使用<br>
     * 只能上传图片 ，但是图片的key没有根据后台的需求，而是默认的“file”
     */
    private void postTypeMulDefaultFileKey(RequestParams params, MultipartBody.Builder MulBuilder, Request.Builder builder) {
        // params and its map are read without a null check. Text fields become form parts and
        // headers go on the request. Each existing file in the no-key list becomes a part named
        // "file" carrying its file name. A missing file is logged and skipped, and the loop goes
        // on, unlike postTypeMul, which stops.
        HashMap<String, Object> paramsMap = params.getParams();
        List<File> paramsListNoKeyFile = params.getParamsListNoKeyFile();
        HashMap<String, String> paramsHeader = params.getParamsHeader();
        if (paramsMap != null && paramsMap.size() > 0) {
            Set<Entry<String, Object>> entries = paramsMap.entrySet();
            for (Entry<String, Object> entry : entries) {
                // Values become text by concatenation, so 5 is sent as "5" and null as "null".
                MulBuilder.addFormDataPart(entry.getKey(), entry.getValue() + "");
            }
        }
        if (paramsHeader != null && paramsHeader.size() > 0) {
            Set<Entry<String, String>> paramsHeadEntries = paramsHeader.entrySet();
            for (Entry<String, String> entry : paramsHeadEntries) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (paramsListNoKeyFile != null && paramsListNoKeyFile.size() > 0) {
            for (File paramsFile : paramsListNoKeyFile) {
                if (paramsFile.exists()) {
                    LogUtils.e("--->paramsFile.getName()" + paramsFile.getName());
                    MulBuilder.addFormDataPart("file", paramsFile.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, paramsFile));
                } else {
                    LogUtils.e("---->文件不存在");
                }
            }
        }
    }

    /**
     * 设置post 请求的参数
     */
    private void postTypeText(RequestParams params, FormBody.Builder FormBuilder, Request.Builder builder) {
        // With params null nothing is added, which gives an empty form and no headers. getParams()
        // must not return null here, since its size is read without a check.
        if (params != null) {
            HashMap<String, Object> paramsMap = params.getParams();
            HashMap<String, String> paramsHeader = params.getParamsHeader();
            if (paramsMap.size() > 0) {
                Set<Entry<String, Object>> entries = paramsMap.entrySet();
                for (Entry<String, Object> entry : entries) {
                    LogUtils.e("---->post params-->key" + entry.getKey());
                    // String values go in as they are and others as their string form: true
                    // becomes "true" and null becomes "null".
                    if (entry.getValue() instanceof String) {
                        FormBuilder.add(entry.getKey(), (String) entry.getValue());
                    } else {
                        FormBuilder.add(entry.getKey(), "" + entry.getValue());
                    }
                }
            }
            //添加header
            if (paramsHeader != null && paramsHeader.size() > 0) {
                Set<Entry<String, String>> paramsHeadEntries = paramsHeader.entrySet();
                for (Entry<String, String> entry : paramsHeadEntries) {
                    builder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * 设置post 请求的参数
     */
    private void postTypeMul(RequestParams params, MultipartBody.Builder MulBuilder, Request.Builder builder) {
        // Adds text fields first, then headers, then file parts. It is called only when
        // getFileParams() is non-null, but the other two maps may be null.
        HashMap<String, Object> paramsMap = params.getParams();
        HashMap<String, List<File>> fileParams = params.getFileParams();
        HashMap<String, String> paramsHeader = params.getParamsHeader();

        if (paramsMap != null && paramsMap.size() > 0) {
            Set<Entry<String, Object>> entries = paramsMap.entrySet();
            for (Entry<String, Object> entry : entries) {
                // Strings are added as they are; other values by concatenation, so 7 becomes "7".
                if (entry.getValue() instanceof String) {
                    MulBuilder.addFormDataPart(entry.getKey(), (String) entry.getValue());
                } else {
                    MulBuilder.addFormDataPart(entry.getKey(), entry.getValue() + "");
                }
            }
        }
        if (paramsHeader != null && paramsHeader.size() > 0) {
            Set<Entry<String, String>> paramsHeadEntries = paramsHeader.entrySet();
            for (Entry<String, String> entry : paramsHeadEntries) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        if (fileParams != null && fileParams.size() > 0) {
            Set<Entry<String, List<File>>> fileEntries = fileParams.entrySet();
            for (Entry<String, List<File>> paramsFile : fileEntries) {
                // Every file of a key goes out as its own part under that key. A missing file ends
                // the method here. Files later in iteration order are not added, and the request
                // still goes out with the parts added so far.
                for (File file : paramsFile.getValue()) {
                    if (file.exists()) {
                        LogUtils.e("--->paramsFile.getValue().getName()" + file.getName());
                        MulBuilder.addFormDataPart(paramsFile.getKey(), file.getName(), RequestBody.create(MEDIA_TYPE_IMAGE, file));
                    } else {
                        LogUtils.e("---->文件不存在" + file);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Ranged GET that resumes a download at byte pointSize: pointSize 1024 sends "RANGE:
     * bytes=1024-" and 0 asks for the whole file. The request has no REQUEST_TAG and does not pass
     * through callBackSuccess; results go only to downloadListener.
     */
    public void downloadFile(String TAG, final long pointSize, String url, final String saveName, final DownloadListener downloadListener) {
        Request request = new Request.Builder().url(url)
                .addHeader("RANGE", "bytes=" + pointSize + "-")
                .build();//Range 断点续传的开它
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (downloadListener != null) downloadListener.onFailed(e);
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                LogUtils.w("code  = " + response.code());
                int code = response.code();
                // 200 (full body) or 206 (partial content) hands the open response to
                // DownloadFileUtils along with pointSize. 416 (range not satisfiable) means the
                // range starts at or past the end, so the file is taken as complete and onSuccess
                // runs. Any other code closes the response and fails with an
                // IllegalArgumentException that has no message.
                if (code == 200 || code == 206) {
                    DownloadFileUtils downloadFileUtils = new DownloadFileUtils();
                    downloadFileUtils.writeFiledownload(pointSize, response, saveName, downloadListener);
                } else if (code == 416) {
                    response.close();
                    if (downloadListener != null) downloadListener.onSuccess();
                } else {
                    response.close();
                    if (downloadListener != null) downloadListener.onFailed(new IllegalArgumentException());
                }
            }
        });

    }

    /**
     * Serializes the params map into a JSON object string the same way sendPostJsonRequest builds
     * its body; a null or empty map gives "". params must not be null.
     */
    private String getPostContent(RequestParams params) {
        HashMap<String, Object> paramsMap = params.getParams();
        if (paramsMap != null && paramsMap.size() > 0) {
            JSONObject jsonObject = new JSONObject();
            Set<Entry<String, Object>> entries = paramsMap.entrySet();
            for (Entry<String, Object> entry : entries) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtils.e("---->JSONException");
                }
            }
            return jsonObject.toString();
        }
        return "";
    }

    // 取消一个请求
    public void cancelAll(Object tag) {
        // Holds the dispatcher lock so the queued and running lists are walked in one pass, and
        // cancels each call whose tag equals tag, which must not be null.
        // cancelAll(BaseConfigHttp.REQUEST_TAG) matches every request built here except
        // downloadFile's. A cancelled call then reaches onCancel through onFailedIsAsync or the
        // typed callBackSuccess; the String variant sends no callback.
        Dispatcher dispatcher = okHttpClient.dispatcher();
        synchronized (dispatcher) {
            for (Call call : dispatcher.queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : dispatcher.runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    // 取消全部请求
    public void cancelAll() {
        // Cancels every queued and running call of the current client, downloads and untagged
        // calls included.
        Dispatcher dispatcher = okHttpClient.dispatcher();
        synchronized (dispatcher) {
            dispatcher.cancelAll();
        }
    }

    /**
     * Returns the current client, which is the one setCert built last, if it has run.
     */
    @SuppressWarnings("unused")
    private OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }


    /**
     * Shows a short toast from any thread by posting to handler; a null handler is replaced by one
     * on the main looper. With a handler bound to another looper, the toast runs on that looper's
     * thread.
     */
    public void loopMessageToast(Handler handler, final int message) {
        Looper mainLooper = Looper.getMainLooper();
        if (handler == null) {
            handler = new Handler(mainLooper);
        }
        handler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showShortToast(Appctx.getInstance(), message);
            }
        });

    }

    /**
     * Chainable helper that configures a shared OkHttpClient.Builder. Each setup method returns
     * this, and builder(...) ends the chain with the finished client.
     */
    public static class Builder {

        /**
         * Adds each interceptor not yet in the builder's list, so repeated init calls on one
         * builder don't stack duplicates. It then sets the write timeout to 100 s, read to 20 s
         * and connect to 40 s. A null or empty array only sets the timeouts.
         */
        Builder init(OkHttpClient.Builder builder, Interceptor... interceptors) {
            List<Interceptor> interceptorsList = builder.interceptors();
            if (interceptors != null && interceptors.length > 0) {
                for (int i = 0; i < interceptors.length; i++) {
                    if (!interceptorsList.contains(interceptors[i]))
                        builder.addInterceptor(interceptors[i]);
                }
            }
            builder.writeTimeout(UPLOAD_IMAGE_TIME_OUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS);
            return this;
        }

        /**
         * 使用系统默认方式校验https证书的主机名
         */
        public Builder useDefaultHostnameVerifier(OkHttpClient.Builder builder) {
            // Reads the platform default verifier once and sends each hostname check to it; this
            // replaces any verifier set earlier on the builder.
            final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return defaultVerifier.verify(hostname, session);
                }
            });
            return this;
        }

        /**
         * 设置单向https证书
         */
        public Builder setCert(OkHttpClient.Builder builder, InputStream... cers) {
            // Null cers leaves the TLS settings as they were. Otherwise HttpsUtils builds a socket
            // factory and a trust manager from the certificate streams, with its other two
            // arguments null, and both are installed together.
            if (cers == null) return this;
            HttpsUtils.SSLParams sslParams = HttpsUtils.getSslSocketFactory(cers, null, null);
            builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
            return this;
        }

        /**
         * Builds from the given builder. A null builder gives a plain OkHttpClient with library
         * defaults, without these interceptors or timeouts.
         */
        public OkHttpClient builder(OkHttpClient.Builder builder) {
            if (builder != null) {
                return builder.build();
            }
            return new OkHttpClient();
        }
    }

    /**
     * Cancellation wins: a cancelled call reports onCancel directly, even when isAsync is false.
     * Otherwise onFailed runs directly when isAsync is true, or through Messenger when it is
     * false. callBack must not be null.
     */
    private void onFailedIsAsync(final HttpResponseCallBack callBack, final Throwable e, boolean isAsync, Call call) {
        if (call.isCanceled()) {
            LogUtils.e("---->请求取消");
            callBack.onCancel();
            return;
        }
        if (isAsync) {
            callBack.onFailed(e);
        } else {
            Messenger.onFailed(callBack, e);
        }
    }

    /**
     * Sends on the parsed BaseModel whose error code did not match, directly or through Messenger
     * as isAsync decides.
     */
    private void onDataFormatFailedIsAsync(final HttpResponseCallBack callBack, final BaseModel response, boolean isAsync) {
        if (isAsync) {
            callBack.onDataFormatFail(response);
        } else {
            Messenger.onDataFormatFail(callBack, response);
        }
    }

    /**
     * Delivers the parsed entity, or the raw text for the String variant, directly or through
     * Messenger as isAsync decides.
     */
    private <T> void onSuccessIsAsync(final HttpResponseCallBack<T> callBack, final T response, boolean isAsync) {
        if (isAsync) {
            callBack.onSuccess(response);
        } else {
            Messenger.onSuccess(callBack, response);
        }
    }
}
