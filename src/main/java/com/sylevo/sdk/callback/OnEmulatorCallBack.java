/*
 * Callback that receives an Emulator result through onResult.
 */
package com.sylevo.sdk.callback;

import com.sylevo.sdk.model.Emulator;

public interface OnEmulatorCallBack {
    void onResult(Emulator emulator);
}
