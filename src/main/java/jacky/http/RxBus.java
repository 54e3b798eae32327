/*
 * Process-wide event bus: send wraps an event code and optional payload into an EventType and
 * pushes it through one serialized PublishSubject, so events can be sent from any thread. Each
 * subscribe call registers a listener that receives only events sent after it subscribed, on the
 * Android main thread. The caller keeps the returned Disposable and passes it to release to stop
 * delivery.
 */
package jacky.http;

import com.ralledex.app.fushibao.EventCode;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static class EventType {
        private int code;

        private Object object;

        EventType(@EventCode int code, Object object) {
            this.code = code;
            this.object = object;
        }
    }

    private static RxBus rxBus = new RxBus();

    public static RxBus get() {
        return rxBus;
    }

    private RxBus() {
    }

    /**
     * toSerialized makes concurrent onNext calls from several threads deliver one at a time.
     */
    private Subject<Object> bus = PublishSubject.create().toSerialized();


    public void send(@EventCode int code) {
        send(code, null);
    }

    public void send(@EventCode int code, Object object) {
        bus.onNext(new EventType(code, object));
    }

    private Observable<EventType> toObservable() {
        // ofType passes only EventType items, the one kind that send pushes.
        return bus.ofType(EventType.class);
    }

    public interface OnEventListener {
        void onEventAccept(@EventCode int code, Object object);
    }

    public Disposable subscribe(@NonNull final OnEventListener listener) {
        return toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<EventType>() {
            @Override
            public void accept(EventType e) throws Exception {
                listener.onEventAccept(e.code, e.object);
            }
        });
    }

    public static void release(Disposable disposable) {
        // A null or already disposed handle is ignored, so release can be called more than once.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
