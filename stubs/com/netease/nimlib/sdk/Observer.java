// Stand-in for the IM SDK's observer of state changes.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
