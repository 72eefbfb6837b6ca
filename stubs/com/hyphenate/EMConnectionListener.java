// Stand-in for the IM SDK (com.hyphenate): connection state events.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
