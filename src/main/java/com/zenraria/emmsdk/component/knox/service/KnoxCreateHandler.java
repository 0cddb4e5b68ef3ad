/*
 * Base of a chain of responsibility. Each handler owns one request type from the constants below
 * and processes a creator whose getCreatorType equals it; otherwise it forwards the creator to the
 * next handler. A creator that no handler matches is dropped without notice.
 */
package com.zenraria.emmsdk.component.knox.service;

import android.content.Context;

public abstract class KnoxCreateHandler {
    public static final String TAG = "KnoxCreateHandler";
    public static final int safe_license_inject_request = 1;
    public static final int knox_license_inject_request = 2;
    public static final int knox_container_create_request = 3;

    private int request = 0;
    private KnoxCreateHandler nextHandler;

    public KnoxCreateHandler(int request) {
        this.request = request;
    }

    public final void handlerMessage(Context context, IKnoxCreator creator) {
        if (creator.getCreatorType() == request) {
            processCreateRequest(context, creator);
        } else {
            if (nextHandler != null) {
                nextHandler.handlerMessage(context, creator);
            }
        }
    }

    /**
     * Replaces any earlier successor rather than appending to the chain.
     */
    public void setNext(KnoxCreateHandler handler) {
        nextHandler = handler;
    }

    protected abstract void processCreateRequest(Context context, IKnoxCreator creator);

}
