package com.pelmebex.base.module;

import com.pelmebex.common.log.Logger2;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/** A listener of the back end's web socket; it logs what happens, subclasses act on it. */
public class BaseSocketListener extends WebSocketListener {
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        Logger2.log("socket open");
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        Logger2.logDebug("socket message " + text);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        Logger2.log("socket closed " + code + " " + reason);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        Logger2.log("socket failure " + t);
    }
}
