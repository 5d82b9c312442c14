// Stand-in for the Klevin ad SDK (com.tencent.klevin): the start-up callback.
package com.tencent.klevin.listener;

public interface InitializationListener {
    void onSuccess();

    void onError(int code, String message);

    void onIdentifier(boolean supported, String identifier);
}
