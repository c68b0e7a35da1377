/*
 * Callback that delivers one string result, named model.
 */
package com.sylevo.logreport.reporter;

public interface OnEmulatorListener {
    void onResult(String model);

}
