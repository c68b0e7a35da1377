/*
 * Declares one callback that receives data back as a string.
 */
package com.sylevo.logreport.heartbeat.observe;

public interface IHeartBury {
    void onDataBack(String data);
}
