/*
 * Response envelope whose info block is an SDKUser; there is no setter, so info is filled only
 * when the response is parsed.
 */
package com.sylevo.sdk.model;

public class ExtLoginResult extends BaseData {
    private SDKUser info;

    public SDKUser getInfo() {
        return info;
    }
}
