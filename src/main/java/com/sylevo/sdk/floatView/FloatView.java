/*
 * Keeps a single floating icon in a PopupWindow on the current game activity, at a position that
 * survives dismissals. startFloatView binds an activity and marks the view started; show then
 * posts the window onto that activity's decor view. resumePop and startFloatView also require
 * BaseInfo.isShowFloatView, while showFloatView needs only started. Hiding merely dismisses the
 * window, but onDestroyFloatView also clears started, so show calls do nothing until the next
 * start. A tap opens the user-centre dialog and a drag moves the window, updating x and y.
 */
package com.sylevo.sdk.floatView;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.sylevo.sdk.dialog.UserCenterDialog;
import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.net.status.BaseInfo;
import com.sylevo.sdk.utils.CommonUtils;

/** Draggable ball in a PopupWindow on the game activity; a tap opens the user centre. */
public class FloatView {
    /**
     * Created lazily, without synchronisation.
     */
    private static FloatView instance;
    private Activity activity;
    private PopupWindow pop;
    private ImageView ivIcon;
    /**
     * Kept from setIcon so that a window built later still uses it instead of the app icon.
     */
    private Drawable icon;
    private boolean started;
    /**
     * x and y give the window's top-left in pixels; drags update them and show reuses them, so the
     * icon comes back where it was left, starting at the left edge 300 px down.
     */
    private int x = 0;
    private int y = 300;

    public static FloatView getInstance() {
        if (instance == null) {
            instance = new FloatView();
        }
        return instance;
    }

    public void startFloatView(Activity activity) {
        if (activity == null) {
            return;
        }
        // A window built on an old activity cannot be reused on a new one, so it is dismissed and
        // dropped and the next show builds a fresh one; the same activity keeps its window.
        if (this.activity != activity) {
            dismissPop();
            pop = null;
            this.activity = activity;
        }
        started = true;
        if (BaseInfo.isShowFloatView) {
            show();
        }
    }

    public void showFloatView() {
        if (started) {
            show();
        }
    }

    public void hideFloatView() {
        dismissPop();
    }

    public void onDismiss() {
        dismissPop();
    }

    public void resumePop() {
        if (started && BaseInfo.isShowFloatView) {
            show();
        }
    }

    public void onDestroyFloatView() {
        started = false;
        dismissPop();
    }

    /** Icon from the red-packet activity (HBManager). */
    public void setIcon(Drawable drawable) {
        icon = drawable;
        if (ivIcon != null) {
            ivIcon.setImageDrawable(drawable);
        }
    }

    private void show() {
        final Activity act = activity;
        if (act == null || act.isFinishing()) {
            return;
        }
        if (pop == null) {
            pop = createPop(act);
        }
        final View decor = act.getWindow().getDecorView();
        // Posting to the decor view defers showing until the view is processed; started and
        // isFinishing are checked again inside because they may have changed, and showAtLocation
        // can throw when the window token is not yet valid.
        decor.post(() -> {
            try {
                if (started && pop != null && !pop.isShowing() && !act.isFinishing()) {
                    pop.showAtLocation(decor, Gravity.LEFT | Gravity.TOP, x, y);
                }
            } catch (Exception e) {
                Logger.e("FloatView show: " + e.getMessage());
            }
        });
    }

    private PopupWindow createPop(final Activity act) {
        // 48 dp in pixels; for example, density 3.0 gives a 144 px square.
        int size = (int) (48 * act.getResources().getDisplayMetrics().density);
        ivIcon = new ImageView(act);
        // Icon choice runs: the drawable from setIcon, then the app icon, then a plain
        // ColorDrawable when both are null.
        Drawable d = icon != null ? icon : CommonUtils.getAppIcon(act);
        ivIcon.setImageDrawable(d != null ? d : new ColorDrawable(0xC0FF8800));
        ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        final PopupWindow window = new PopupWindow(ivIcon, size, size);
        ivIcon.setOnClickListener(v -> {
            // Looking up the tag first keeps repeated taps from stacking several user-centre
            // dialogs.
            if (act.getFragmentManager().findFragmentByTag("userCenterDialog") == null) {
                new UserCenterDialog().show(act.getFragmentManager(), "userCenterDialog");
            }
        });
        ivIcon.setOnTouchListener(new View.OnTouchListener() {
            private float downX, downY;
            private int startX, startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent e) {
                switch (e.getAction()) {
                    // Returning false on down lets the click listener still receive the gesture;
                    // the raw touch point and the current window position are saved as the drag
                    // origin.
                    case MotionEvent.ACTION_DOWN:
                        downX = e.getRawX();
                        downY = e.getRawY();
                        startX = x;
                        startY = y;
                        moved = false;
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (e.getRawX() - downX);
                        int dy = (int) (e.getRawY() - downY);
                        // A drag starts only once the finger has travelled more than 15 px in
                        // total (|dx| + |dy|); for example, dx 10 and dy 6 give 16, so the window
                        // follows. Once set, moved stays true until the next down.
                        moved = moved || Math.abs(dx) + Math.abs(dy) > 15;
                        if (moved) {
                            x = startX + dx;
                            y = startY + dy;
                            // Width and height of -1 keep the current size and move only the
                            // position.
                            window.update(x, y, -1, -1);
                        }
                        return moved;
                    // On up, true is returned after a drag, which consumes the event so the tap
                    // does not also open the user centre.
                    default:
                        return moved; // a drag is no tap
                }
            }
        });
        return window;
    }

    private void dismissPop() {
        try {
            // Only a window that is showing is dismissed; the PopupWindow object is kept for reuse
            // unless startFloatView switches activity.
            if (pop != null && pop.isShowing()) {
                pop.dismiss();
            }
        } catch (Exception e) {
            Logger.e("FloatView dismiss: " + e.getMessage());
        }
    }
}
