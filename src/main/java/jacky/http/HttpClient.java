package jacky.http;

import com.ralledex.app.fushibao.FinanceApp;
import com.ralledex.app.fushibao.config.Config;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit services (Gson, RxJava2, the common parameters of ParamInterceptor) and the
 * transformer that unwraps their ResponseBody.
 */
public class HttpClient {
    static final int CODE_OK = 1000;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .addInterceptor(new ParamInterceptor())
            .build();

    /**
     * The base URL is read at every call: the api.server setting when set, otherwise the root of
     * Config.Api.FORMAL_SERVER_URI.
     */
    public static <T> T create(Class<T> service) {
        String server = System.getProperty(FinanceApp.API_SERVER);
        String baseUrl = server == null || server.isEmpty() ? String.format(Config.Api.FORMAL_SERVER_URI, "")
                : server.endsWith("/") ? server : server + "/";
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }

    /**
     * Hands on the payload of a code-1000 body; any other code becomes onError. The call runs on
     * the io scheduler and the result comes on the main thread.
     */
    public static <T> ObservableTransformer<ResponseBody<?>, T> get() {
        return upstream -> upstream.map(body -> {
            if (body.code != CODE_OK) {
                throw new Exception("rs_code " + body.code + ": " + body.msg);
            }
            @SuppressWarnings("unchecked")
            T data = (T) body.data;
            return data;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
