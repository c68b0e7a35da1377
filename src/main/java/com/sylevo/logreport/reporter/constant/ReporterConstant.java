/*
 * Holds one mutable static flag, initialised to true per process.
 */
package com.sylevo.logreport.reporter.constant;

public class ReporterConstant {

    public static boolean isCurrentLifeFirstMax_id = true;//每次应用启动判断第一次max_id

}
