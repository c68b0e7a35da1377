/*
 * Returns an empty fixed-size list for every service type.
 */
package com.sylevo.sdk.net.service;

import java.util.Arrays;
import java.util.List;

public class DomainSeze implements IDomain {
    /**
     * An empty list leaves BaseService's cache empty, so its getDOMAIN_* getters would query again
     * on each call and initDomain's get(0) would throw; DomainFactory's createDomain never selects
     * this provider.
     */
    @Override
    public List<String> getAdnotify() {
        String[] str = {};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getBdlogss() {
        String[] str = {};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getFaces() {
        String[] str = {};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getIPV4() {
        String[] str = {};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getIPV6() {
        String[] str = {};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getImages() {
        String[] str = {};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getPoster() {
        String[] str = {};
        return Arrays.asList(str);
    }
}
