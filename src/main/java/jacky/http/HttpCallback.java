package jacky.http;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import jacky.util.Logger;

/**
 * Receives the payload that HttpClient.get() hands on; onFinish runs after the answer and after an
 * error alike. It observes Object, because the chains that reach it are typed loosely.
 */
public abstract class HttpCallback<T> implements Observer<Object> {

    public abstract void onResponse(T response);

    public void onFinish() {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(Object o) {
        onResponse((T) o);
    }

    @Override
    public void onError(Throwable e) {
        Logger.e(e);
        onFinish();
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    /**
     * Maps the payload with f when the code is 1000; code and msg are kept, so an error code still
     * reaches HttpClient.get() as one.
     */
    public static <A, B> Function<ResponseBody<A>, ResponseBody<B>> mapResponseBody(final Function<A, B> f) {
        return body -> {
            ResponseBody<B> mapped = new ResponseBody<>();
            mapped.code = body.code;
            mapped.msg = body.msg;
            if (body.code == HttpClient.CODE_OK) {
                mapped.data = f.apply(body.data);
            }
            return mapped;
        };
    }

    /** The number under key, or 0 when it is missing or null. */
    protected static double optDouble(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? 0 : element.getAsDouble();
    }
}
