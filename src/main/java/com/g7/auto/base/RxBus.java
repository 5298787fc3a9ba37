/*
 * Process-wide event bus keyed by tag. Each register call creates a new subject for that tag and
 * returns it. post pushes an item to every subject under the tag, and unregister removes one
 * subject. A post to a tag with no registrations is dropped, and a subject receives only posts
 * made after it was registered.
 */
package com.g7.auto.base;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 按事件名分发的事件总线
 */
public class RxBus {
    private static final RxBus instance = new RxBus();
    private final Map<String, List<Subject<Object>>> subjects = new ConcurrentHashMap<>();

    public static RxBus getInstance() {
        return instance;
    }

    public Observable<Object> register(String tag) {
        // toSerialized lets post be called from several threads at once without interleaving calls
        // on the subject.
        Subject<Object> subject = PublishSubject.create().toSerialized();
        List<Subject<Object>> list = subjects.get(tag);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            subjects.put(tag, list);
        }
        list.add(subject);
        return subject;
    }

    public void unregister(String tag, Observable<?> observable) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list != null) {
            // Removal matches only the exact object that register returned.
            list.remove(observable);
        }
    }

    public void post(String tag, Object content) {
        List<Subject<Object>> list = subjects.get(tag);
        if (list != null) {
            for (Subject<Object> subject : list) {
                subject.onNext(content);
            }
        }
    }
}
