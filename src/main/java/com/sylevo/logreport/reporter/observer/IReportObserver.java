/*
 * Declares two callbacks: one receives a wrapped message, the other takes no arguments.
 */
package com.sylevo.logreport.reporter.observer;

import com.sylevo.base.model.HeartCallbackWrapper;

/**
 * message处理回调接口
 *
 */
public interface IReportObserver {
    /**
     * 当消息传回的时候会发送通知到接口
     *
     * @param wrapper 消息实体包装类
     */
    void onDataArrived(HeartCallbackWrapper wrapper);


    void onJustOnline();
}
