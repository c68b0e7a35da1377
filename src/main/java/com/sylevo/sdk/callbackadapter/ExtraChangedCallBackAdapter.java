/*
 * Listener notified with a data type code, a parameter string and a Bundle.
 */
package com.sylevo.sdk.callbackadapter;

import android.os.Bundle;

public interface ExtraChangedCallBackAdapter {
    void onExtraChanged(int dataType, String parameters, Bundle bundle);
}
