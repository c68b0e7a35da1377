/*
 * Package check settings: a check_root int, a long check_root_time and a list of package names.
 * Unlike the list getters in AuthenMsg and LoginInitConfig, getPackage_list can return null.
 */
package com.sylevo.sdk.model;

import java.io.Serializable;
import java.util.List;

public class Package_config implements Serializable {
    private int check_root;
    private long check_root_time;
    private List<String> package_list;

    public int getCheck_root() {
        return check_root;
    }

    public long getCheck_root_time() {
        return check_root_time;
    }

    public List<String> getPackage_list() {
        return package_list;
    }
}
