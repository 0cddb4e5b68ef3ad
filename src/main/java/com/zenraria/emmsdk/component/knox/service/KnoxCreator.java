/*
 * The plain IKnoxCreator: holds the step type and the status code read from one plugin broadcast.
 */
package com.zenraria.emmsdk.component.knox.service;

public class KnoxCreator implements IKnoxCreator {
    private final int creatorType;
    private final int status;

    public KnoxCreator(int creatorType, int status) {
        this.creatorType = creatorType;
        this.status = status;
    }

    @Override
    public int getCreatorType() {
        return creatorType;
    }

    @Override
    public int getStatus() {
        return status;
    }
}
