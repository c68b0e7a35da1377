/*
 * Adds a mutable static debug switch, false by default, to Logger.
 */
package com.sylevo.logreport.reporter.util;

import com.sylevo.sdk.log.Logger;

/**
 * 描述:日志代码可变注释
 */

public class LoggerReport extends Logger {

    public static boolean isDebug = false;

}
