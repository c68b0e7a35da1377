/*
 * Supplies a single-domain list for each service type; DomainFactory selects this provider when
 * the CommonNetPlatform meta-data is 1.
 */
package com.sylevo.sdk.net.service;

import java.util.Arrays;
import java.util.List;

public class DomainJiaWan implements IDomain {

    /**
     * Each method builds a new fixed-size list with Arrays.asList on every call, and BaseService
     * only copies its entries into its own lists with addAll.
     */
    @Override
    public List<String> getAdnotify() {
        String[] str = {"https://adnotify.provider-three.example"};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getBdlogss() {
        String[] str = {"https://bdlogs.provider-three.example"};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getFaces() {
        String[] str = {"https://face.provider-three.example"};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getIPV4() {
        String[] str = {"https://getipaddrv4.provider-three.example"};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getIPV6() {
        String[] str = {"https://getipaddrv6.provider-three.example"};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getImages() {
        String[] str = {"https://image.provider-three.example"};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getPoster() {
        String[] str = {"https://poster.provider-three.example"};
        return Arrays.asList(str);
    }
}
