/*
 * A LinearLayout that ignores its parent's measure specs and always measures as a square sized to
 * the shorter screen dimension.
 */
package com.sylevo.sdk.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.sylevo.sdk.utils.RUtils;

public class LoginBaseView_tencent extends LinearLayout {
    public LoginBaseView_tencent(Context context) {
        super(context);
    }

    public LoginBaseView_tencent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginBaseView_tencent(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On a 1080 by 2340 portrait screen the width is smaller, so both specs become exactly
        // 1080; a square screen takes the else branch and uses the width.
        if (RUtils.getScreenWidth(getContext()) > RUtils.getScreenHeight(getContext())) {   //横屏
            widthMeasureSpec = heightMeasureSpec = MeasureSpec.makeMeasureSpec(RUtils.getScreenHeight(getContext()), MeasureSpec.EXACTLY);
        } else {    //竖屏
            widthMeasureSpec = heightMeasureSpec = MeasureSpec.makeMeasureSpec(RUtils.getScreenWidth(getContext()), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
