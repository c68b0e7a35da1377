/*
 * Read-only source of domain lists: each getter returns one group's entries as a List of String,
 * and there are no setters.
 */
package com.sylevo.sdk.net.service;

import java.util.List;

public interface IDomain {
    List<String> getAdnotify();

    List<String> getBdlogss();

    List<String> getFaces();

    List<String> getIPV4();

    List<String> getIPV6();

    List<String> getImages();

    List<String> getPoster();
}
