/*
 * Declares the callback that receives the collected list of installed-app details.
 */
package com.sylevo.logreport.reporter.util.apkinfo;

import java.util.List;

public interface PkgSizeCallback {
    /**
     * 成功回调
     * @param appInfos
     */
    void onSuccess(List<AppInfo> appInfos);
}
