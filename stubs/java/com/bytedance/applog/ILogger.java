// Stand-in for the ad-attribution SDK's AppLog logger interface (outside code, not served): the member the SDK calls.
package com.bytedance.applog;

public interface ILogger {
    void log(String msg, Throwable t);
}
