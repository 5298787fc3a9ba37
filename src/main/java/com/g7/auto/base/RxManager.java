/*
 * Per-screen helper over RxBus. on registers a subject for an event name, records the name and
 * subject, and subscribes a consumer that runs on the main thread. clear disposes those
 * subscriptions and unregisters each subject, so the owner must call clear to stop callbacks and
 * free the bus entries.
 */
package com.g7.auto.base;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 订阅 RxBus 事件, 在主线程回调; clear() 取消全部订阅
 */
public class RxManager {
    /**
     * Scheduler that posts each task to the main looper, so consumers can update views.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    });

    private final List<Object[]> registrations = new CopyOnWriteArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    @SuppressWarnings("unchecked")
    public <T> void on(String eventName, final Consumer<T> consumer) {
        Observable<Object> observable = RxBus.getInstance().register(eventName);
        // Index 0 holds the event name and index 1 holds the observable, the pair that clear
        // passes to unregister.
        registrations.add(new Object[]{eventName, observable});
        disposables.add(observable.observeOn(MAIN_THREAD).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                consumer.accept((T) o);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // If the consumer throws, the exception arrives here and this subscription ends,
                // so later posts under that name no longer reach it.
                throwable.printStackTrace();
            }
        }));
    }

    public void clear() {
        disposables.clear();
        for (Object[] registration : registrations) {
            RxBus.getInstance().unregister((String) registration[0], (Observable<?>) registration[1]);
        }
        registrations.clear();
    }
}
