// Stand-in helper of the IM SDK: the observers registered for one kind of change.
package com.netease.nimlib.sdk;

import java.util.ArrayList;
import java.util.List;

public class ObserverList<T> {
    private final List<Observer<T>> observers = new ArrayList<>();

    public void observe(Observer<T> observer, boolean register) {
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }

    public void notify(T event) {
        for (Observer<T> observer : new ArrayList<>(observers)) {
            observer.onEvent(event);
        }
    }
}
