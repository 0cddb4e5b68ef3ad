/*
 * One result reported by the Samsung plugin during the licence and container set-up chain: which
 * step reported (creator type) and the code it reported (status). KnoxService builds one per
 * plugin broadcast and passes it along SafeLicenseHandler, KnoxLicenseHandler and
 * KnoxContainerHandler until the handler for its type takes it.
 */
package com.zenraria.emmsdk.component.knox.service;

public interface IKnoxCreator {

    /**
     * The step that reported: 1 safe licence injection, 2 knox licence injection, 3 container
     * creation (the *_request constants of KnoxCreateHandler).
     */
    int getCreatorType();

    /**
     * The code the plugin reported for that step: 0 for a successful licence injection, or a
     * container status such as 101, 201, 401 or 501.
     */
    int getStatus();
}
