/*
 * Adds a shared set of parameters to outgoing OkHttp requests: app version, app id, OS type,
 * channel and, when one is stored, the device id. Form POST bodies are rebuilt with the common
 * values appended. Other non-multipart POSTs get a form body holding only those values. Multipart
 * POSTs keep their body and get the values in the URL only when the "url-get" header is "append",
 * and all other methods get them as query parameters. In each path, a parameter the request
 * already carries is kept and the common value for that name is skipped.
 */
package jacky.http;

import com.ralledex.app.fushibao.config.Config;
import com.ralledex.app.fushibao.utils.PreferenceUtils;

import jacky.util.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 给每个请求增加参数
 * 版本号、渠道、设备号
 */
class ParamInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        if (request.method().equals("POST")) {
            RequestBody body = request.body();
            FormBody newBody = null;
            if (body instanceof FormBody) {
                newBody = formToNew((FormBody) body);
            } else if (body instanceof MultipartBody) {
                String append = request.header("url-get");
                Logger.d(append);
                if ("append".equals(append)) {
                    HttpUrl httpUrl = request.url();
                    builder = request.newBuilder();
                    builder.url(newUrl(httpUrl));
                }
            } else {
                // A POST whose body is neither form nor multipart, including one with no body, has
                // its body replaced by a form holding only the common params.
                newBody = formToNew(null);
            }
            if (newBody != null) {
                builder.method(request.method(), newBody);
            }
        } else {
            HttpUrl httpUrl = request.url();
            builder.url(newUrl(httpUrl));
        }

        return chain.proceed(builder.build());
    }

    // 追加url
    private HttpUrl newUrl(HttpUrl httpUrl) {
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        // The TreeMap only tracks names already present, so an existing query value wins: a GET
        // with ?page=2&channel=x keeps channel=x and gains app_v, appid, os_type and, if set, did.
        TreeMap<String, String> params = new TreeMap<>();

        int size = httpUrl.querySize();
        for (int i = 0; i < size; i++) {
            params.put(httpUrl.queryParameterName(i), httpUrl.queryParameterValue(i));
        }

        Map<String, String> needParams = getNeedParam();

        for (Map.Entry<String, String> entry : needParams.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            if (!params.containsKey(key)) {
                // Added parameters follow HashMap iteration order, so their order in the URL is
                // not fixed.
                urlBuilder.addQueryParameter(key, val);
                params.put(key, val);
            }
        }

        return urlBuilder.build();
    }

    // 追加参数
    private FormBody formToNew(FormBody oldBody) {
        TreeMap<String, String> params = new TreeMap<>();

        FormBody.Builder formBuilder = new FormBody.Builder();

        int size = oldBody == null ? 0 : oldBody.size();
        for (int i = 0; i < size; i++) {
            // Existing pairs are copied in encoded form with addEncoded so they are not encoded a
            // second time. The common names are plain ASCII words, so comparing them with encoded
            // names still finds duplicates.
            String key = oldBody.encodedName(i);
            String val = oldBody.encodedValue(i);
            params.put(key, val);
            formBuilder.addEncoded(key, val);
        }
        Map<String, String> needParams = getNeedParam();

        for (Map.Entry<String, String> entry : needParams.entrySet()) {
            String key = entry.getKey();
            String val = entry.getValue();
            if (!params.containsKey(key)) {
                params.put(key, val);
                formBuilder.add(key, val);
            }
        }

        return formBuilder.build();
    }

    // 设备号、版本、渠道
    private Map<String, String> getNeedParam() {
        Map<String, String> map = new HashMap<>();
        // app_v and channel are fixed literals sent with every request.
        map.put("app_v", String.valueOf(130));
        map.put("appid", String.valueOf(Config.Device.APP_ID));
        map.put("os_type", String.valueOf(Config.Device.OS_TYPE));
        map.put("channel", "xiaomi");
        int did = PreferenceUtils.getInt(Config.PREF_DID);
        // A stored did of zero or below is left out rather than sent.
        if (did > 0) {
            map.put("did", String.valueOf(did));
        }
        return map;
    }

    private String signParam(TreeMap<String, String> params) {
        return "";
    }
}
