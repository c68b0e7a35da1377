/*
 * Static entry point that stores the shared game parameters and forwards each call to the
 * TaskMaker or TaskUser singletons, which turn it into a message for the background worker. Calls
 * that reach TaskUser or getReportAssemble() need init() first, because the worker and the
 * assemble are created there. Event methods read the current gameParam at call time, so parameters
 * must be set before events are sent if the events are to carry them.
 */
package com.sylevo.logreport.reporter;

import android.content.Context;

import com.sylevo.logreport.reporter.observer.IReportObserver;
import com.sylevo.logreport.reporter.util.BusObserver;
import com.sylevo.logreport.reporter.util.UrlConfig;
import com.sylevo.sdk.log.Logger;

import org.json.JSONObject;

/**  上报入口面板
 */
public class Reporter {

    private static final String TAG = "Reporter";

    /**
     * The map inside is shared and is changed in place by the setters below. They and every copy
     * of it hold the Reporter class lock, since the heartbeat and the report tasks copy it on
     * their own threads.
     */
    private static volatile IGameParam gameParam;
    /**
     * Created eagerly, so observers can be added with addBusObserver before init().
     */
    private static BusObserver busObserver = new BusObserver();
    public static IGameParam getGameParam() {
        return gameParam;
    }
    public static BusObserver getBusObserver() {
        return busObserver;
    }

    /**
     * The first non-null argument becomes the shared instance itself. Later calls only merge their
     * map into it with putAll, which overwrites duplicate keys and discards the new wrapper. Null
     * arguments, and calls where either map is null, change nothing.
     */
    public static synchronized void setGameParam(IGameParam params) {
        if ((gameParam == null) && (params != null)) {
            gameParam = params;
        } else if (gameParam != null && gameParam.getGameParams() != null &&
                (params != null) && (params.getGameParams() != null) ) {
            gameParam.getGameParams().putAll(params.getGameParams());
        }
    }

    /**
     * TaskMaker.check logs and ignores a second call, or one with a null context or assemble, and
     * does not run the callback in those cases.
     */
    public static void init(Context context, ReportAssemble reportAssemble, TaskMaker.InitCallback callback) {
        TaskMaker.getInstance().check(context, reportAssemble, callback);
    }
    /**
     * Throws a NullPointerException before init(), because no assemble is held until then.
     */
    public static void reSetUrl(UrlConfig urlConfig) {
        TaskMaker.getInstance().getReportAssemble().reSetUrlConfig(urlConfig);
    }

    /**
     * Does nothing unless the assemble was built with justUseHeart or had it set later.
     */
    public static void justOnLine(){
        if (TaskMaker.getInstance().getReportAssemble().isJustUseHeart()) {
            TaskUser.getInstance().justOnLine();
        }
    }
    public static synchronized void onLine( ) {
        TaskUser.getInstance().onLine(gameParam);
    }

    public static void offLine( ) {
        TaskUser.getInstance().offLine();
    }
    public static void offCustomMsgLine( ){TaskUser.getInstance().offCustomMsgLine();}

    public static void onAppInfo() {
        TaskUser.getInstance().onAppInfo();
    }

    public static void enableHeartBeat(boolean enable) {
        TaskUser.getInstance().enable( enable );
    }

    public static synchronized void customMsgOnline() {
        TaskUser.getInstance().customMsg(gameParam);
    }

    /**
     * The keys are written into the shared map, so only events queued after this call carry them.
     * The call does nothing until setGameParam has supplied a map; setFcm and setOaid follow the
     * same rule.
     */
    public static synchronized void setUserUniqueId(String openId, String userName) {
        if (gameParam != null) {
            if (gameParam.getGameParams() != null ) {
                gameParam.getGameParams().put("user_id", openId);
                gameParam.getGameParams().put("user_name" , userName) ;
            }
        }
    }

    public static synchronized void setFcm(String fcm) {
        if (gameParam != null) {
            if (gameParam.getGameParams() != null ) {
                gameParam.getGameParams().put("fcm", fcm) ;
            }
        }
    }

    public static synchronized void setOaid(String oaid) {
        if (gameParam != null) {
            if (gameParam.getGameParams() != null ) {
                gameParam.getGameParams().put("oaid", oaid) ;
            }
        }
    }
    public static void addBusObserver(IReportObserver observer ) {
        busObserver.add(observer);
    }

    /**
     * Only params[0] is read, and it must be a JSONObject or the cast throws ClassCastException.
     * Further elements are ignored, and a null or empty array sends no additional parameters.
     */
    public static synchronized void reportInterval(String clickId, Object... params) {
        Logger.i(TAG,"reportInterval: action= " + clickId);
        JSONObject additionalParameters = null;
        if (params != null && params.length != 0 ) {
            additionalParameters = (JSONObject) params[0];
        }
        TaskUser.getInstance().reportInterval(gameParam, clickId, additionalParameters);
    }

    /**
     * Handles its arguments the same way as reportInterval; only the message type handed to the
     * worker differs.
     */
    public static synchronized void reportRightNow(String clickId, Object... params) {
        Logger.i(TAG,"reportRightNow: action= " + clickId);
        JSONObject additionalParameters = null;
        if (params != null && params.length != 0 ) {
            additionalParameters = (JSONObject) params[0];
        }
        TaskUser.getInstance().reportRightNow(gameParam, clickId, additionalParameters);
    }
}
