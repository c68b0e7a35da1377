/*
 * Looks up an OAID within 3 seconds, chaining two sources and delivering one result to an
 * OaidUtilListener. getOaid posts a timeout and asks the MDID helper. Each source's callback posts
 * a Message to the handler, so handleMessage runs on the handler's thread and decides whether to
 * finish or try the other source. An empty MDID answer falls back to Tattoo unless Tattoo has
 * already answered. An empty Tattoo answer requested with usebackup retries MDID while the
 * activity is still reachable. onDone cancels the pending messages and the timeout, then hands the
 * listener its single result.
 */
package com.sylevo.oaid;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.sylevo.manager.OAIDManager;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.MDIDHelper;
import com.u2020.sdk.env.Tattoo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

public class OaidUtil implements Handler.Callback
{
    private boolean isMdidOaid;
    private boolean isTattooOAID;

    private WeakReference<Activity> reference;

    public void getOaid(Activity activity) {
        // Held weakly so a pending lookup does not keep the activity alive. handleMessage reads it
        // back when it needs a fallback.
        reference = new WeakReference<Activity>(activity);
        final Runnable MDID_TIMEOUT = new Runnable() {
            @Override
            public void run() {
                onDone("");
            }
        };
        // If no source finishes within 3000 ms, the listener gets an empty string. onDone removes
        // this runnable when an answer arrives first.
        handler.postDelayed(MDID_TIMEOUT,3000);
        getOaidFromMdid(activity);
    }

    private Activity getReActivity(){
        if (reference != null && reference.get() != null) {
            return reference.get();
        }
        return null;
    }

    /**
     * Built in a field initializer with no Looper argument, so it binds to the looper of the
     * thread that constructs OaidUtil, and that thread must have one.
     */
    Handler handler = new Handler(this);
    @Retention(RetentionPolicy.CLASS)
    public @interface OaidSource {
        int OAID_FROM_TATTOO = 100;//从Tattoo获取oaid
        int OAID_FROM_MDID = 101;//从移动安全联盟获取oaid
    }

    public void getOaidFromMdid(Activity activity)
    {
        MDIDHelper mdidHelper = new MDIDHelper(activity, new OAIDManager.MDIDCallBack() {
            @Override
            public void MDIDValid(String oaid, String vaid, String aaid)
            {
                Logger.i("MDIDValid: " + oaid);
                isMdidOaid = true;
                // After clear() there is no handler, and the answer is dropped.
                if (handler == null) return;
                Message msg = Message.obtain(handler);
                msg.what = OaidSource.OAID_FROM_MDID;
                msg.obj = oaid;
                msg.sendToTarget();
            }
        });
        mdidHelper.start();
    }

    public void getOaidFromTattoo(Activity activity, boolean usebackup)
    {
        Tattoo.o(activity, new Tattoo.O() {
            @Override
            public void valid(String oaid) {
                isTattooOAID = true;
                Logger.i("valid: " + oaid);
                if (handler == null) return;
                Message msg = Message.obtain(handler);
                msg.what = OaidSource.OAID_FROM_TATTOO;
                msg.obj = oaid;
                if (usebackup && TextUtils.isEmpty(oaid)) {
                    // Marks an empty answer so that handleMessage tries MDID instead of finishing.
                    msg.arg1 = GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP;
                }
                msg.sendToTarget();
            }
        });
    }

    private final int GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP = 1;


    OaidUtilListener listener;
    public OaidUtil( OaidUtilListener listener) {
        this.listener = listener;
    }
    public interface OaidUtilListener {
        void done(String oaid);
    }
    private void onDone(String oaid) {
        if(handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The first answer, or the timeout's, is the only one the listener gets.
        if(listener != null){
            listener.done(oaid);
            listener = null;
        }
    }


    @Override
    public boolean handleMessage(Message msg)
    {
        int arg1 = msg.arg1;
        String oaid = "";
        if (msg.obj != null) {
            oaid = (String) msg.obj;
        }
        switch (msg.what) {
            case OaidSource.OAID_FROM_TATTOO:
                if (arg1 == GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP) {
                    Activity reActivity = getReActivity();
                    if (reActivity != null){
                        getOaidFromMdid(reActivity);
                    }else {
                        onDone(oaid);
                    }
                } else {
                    Logger.i("handleMessage1 !GET_OAID_FROM_TATTOO_FAIL_USE_BACKUP");
                    onDone(oaid);
                }
                break;
            case OaidSource.OAID_FROM_MDID:
                Logger.i("handleMessage1 OAID_FROM_MDID");
                // If Tattoo has already answered, both sources have been tried, so the MDID result
                // is final even when empty. This stops the two sources from calling each other
                // without end.
                if (!isTattooOAID) {
                    if (TextUtils.isEmpty(oaid)) {
                        getOaidFromTattoo(getReActivity(), false);
                    } else {
                        onDone(oaid);
                    }
                } else {
                    onDone(oaid);
                }
                break;
        }
        return true;
    }

    public void clear(){
        if(handler !=null){
            handler.removeCallbacksAndMessages(null);
            // This also removes the timeout, so after clear the listener may never be called.
            // Callbacks that arrive later find a null handler and return.
            handler = null;
        }
    }
}
