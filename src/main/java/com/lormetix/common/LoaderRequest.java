package com.lormetix.common;

/**
 * A list's loader, by id, registered with the EventBus.
 */
public class LoaderRequest {

    public final int loaderId;

    public LoaderRequest(int loaderId) {
        this.loaderId = loaderId;
    }
}
