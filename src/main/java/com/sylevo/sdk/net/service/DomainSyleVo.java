/*
 * Supplies the fallback domain set that DomainFactory uses for any CommonNetPlatform value other
 * than 1, including when the meta-data is absent.
 */
package com.sylevo.sdk.net.service;

import java.util.Arrays;
import java.util.List;

public class DomainSyleVo implements IDomain {
    /**
     * Each single entry is the same string as the matching BaseService COMMON_DOMAIN_* default, so
     * selecting this provider leaves the built URLs as they were before initDomain.
     */
    @Override
    public List<String> getAdnotify() {
        String[] str = {"https://adnotify.provider-one.example"};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getBdlogss() {
        String[] str = {"https://bdlogs.provider-one.example"};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getFaces() {
        String[] str = {"https://face.provider-two.example"};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getIPV4() {
        String[] str = {"https://getipaddrv4.provider-one.example"};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getIPV6() {
        String[] str = {"https://getipaddrv6.provider-one.example"};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getImages() {
        String[] str = {"https://image.provider-one.example"};
        return Arrays.asList(str);
    }

    @Override
    public List<String> getPoster() {
        String[] str = {"https://poster.provider-one.example"};
        return Arrays.asList(str);
    }
}
