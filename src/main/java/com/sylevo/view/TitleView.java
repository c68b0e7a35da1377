/*
 * Custom title bar built from XML: the constructor inflates a banner layout whose resources are
 * looked up by name through RUtils. It then reads the banner attributes to set the title text, its
 * size and color, and whether the left back icon and the right close icon are shown. Callers then
 * attach click behaviour to the two icons through the setters, each wrapping a callback or a
 * DialogFragment dismiss, and may replace the title with setText.
 */
package com.sylevo.view;

import android.app.DialogFragment;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylevo.sdk.log.Logger;
import com.sylevo.sdk.utils.RUtils;

import java.lang.reflect.Field;

public class TitleView extends RelativeLayout {

    /**
     * 居中的标题,左右返回关闭小图标
     */
    private TextView title_tv;
    private ImageView leftBack_iv, rightClose_iv, start, tip, icon;

    private FrameLayout doingLayout;

    /**
     * Only the XML constructor exists. initView runs here so the child view fields are set before
     * any setter is called, and initData then applies the banner attributes to them.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData(context, attrs);
    }


    /**
     * Finds the app's R class by reflection from the package name, searches its nested class named
     * layoutName for a public field named fieldName, and returns that field's value as an int
     * array; no match, or any lookup or cast failure, gives null.
     */
    private static int[] getResourceId(Context context, String layoutName, String fieldName) {
        String packageName = context.getPackageName();
        String rpackageName = packageName + ".R";
        try {
            Class<?> mClass = Class.forName(rpackageName);
            Class<?>[] innerClass = mClass.getClasses();
            for (Class<?> mClas : innerClass) {
                if (mClas.getSimpleName().equals(layoutName)) {
                    Field[] fieldlist = mClas.getFields();
                    for (Field field : fieldlist) {
                        String name = field.getName();
                        if (name.equals(fieldName)) {
                            System.out.println(name);
                            return (int[]) field.get(null);//使用反射获取资源ID的方法
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    // 返回value在数组中的下标，找不到时返回0
    private static int getIndex(int[] customAttributes, int value) {
        int i = 0;
        for (int attrId : customAttributes) {
            if (value == attrId) {
                return i;
            }
            i++;
        }
        return 0;
    }
    private void initData(Context context, AttributeSet attrs) {
        // The order here sets the TypedArray layout: obtainStyledAttributes returns one slot per
        // entry at the same position, so banner_title is read at 0 and banner_textcolor at 4.
        int[] custom_attrs = new int[]{
        RUtils.getResId(context, "attr", "banner_title"),
        RUtils.getResId(context, "attr", "banner_testsize"),
        RUtils.getResId(context, "attr", "banner_isshowleft"),
        RUtils.getResId(context, "attr", "banner_isshowright"),
        RUtils.getResId(context, "attr", "banner_textcolor"),
        };
        Logger.i("custom_attrs" + custom_attrs[0]);
        Logger.i("custom_attrs" + custom_attrs[1]);
        Logger.i("custom_attrs" + custom_attrs[2]);
        Logger.i("custom_attrs" + custom_attrs[3]);
        Logger.i("custom_attrs" + custom_attrs[4]);
        TypedArray ty = context.obtainStyledAttributes(attrs, custom_attrs);
        Logger.i("banner_title indes is " + getIndex(custom_attrs,RUtils.getResId(context, "attr", "banner_title")));
        Logger.i("banner_testsize indes is " + getIndex(custom_attrs,RUtils.getResId(context, "attr", "banner_testsize")));
        Logger.i("banner_textcolor indes is " + getIndex(custom_attrs,RUtils.getResId(context, "attr", "banner_textcolor")));
        Logger.i("banner_isshowleft indes is " + getIndex(custom_attrs,RUtils.getResId(context, "attr", "banner_isshowleft")));
        Logger.i("banner_isshowright indes is " + getIndex(custom_attrs,RUtils.getResId(context, "attr", "banner_isshowright")));
        String title = ty.getString(getIndex(custom_attrs,RUtils.getResId(context, "attr", "banner_title")));
        int color = ty.getColor(getIndex(custom_attrs,RUtils.getResId(context, "attr", "banner_textcolor")), Color.BLACK); // 未设置该属性时使用默认值
        // 0X0C is 12, and setTextSize with one argument treats its value as sp, so an unset
        // banner_testsize gives 12sp text.
        int size = ty.getInt(getIndex(custom_attrs,RUtils.getResId(context, "attr", "banner_testsize")), 0X0C); // 未设置该属性时使用默认值
        boolean leftarrow = ty.getBoolean(getIndex(custom_attrs,RUtils.getResId(context, "attr", "banner_isshowleft")), false);
        boolean rightarrow = ty.getBoolean(getIndex(custom_attrs,RUtils.getResId(context, "attr", "banner_isshowright")), false);
        // An empty or missing title leaves whatever text the inflated layout already has.
        if (!TextUtils.isEmpty(title))
            title_tv.setText(title);
        title_tv.setTextSize(size);
        title_tv.setTextColor(color);
        // INVISIBLE rather than GONE, so a hidden icon still takes its space in the layout.
        if (!leftarrow){
            leftBack_iv.setVisibility(INVISIBLE);
        }

        if (!rightarrow){
            rightClose_iv.setVisibility(INVISIBLE);
        }
        // The TypedArray is returned to the pool only after every value has been read, and it must
        // not be used afterwards.
        ty.recycle();

    }

    private void initView(Context context) {
            // Inflating with this as the root attaches the layout's views to TitleView itself, so
            // the findViewById calls below search those children.
            View v = LayoutInflater.from(context).inflate(RUtils.getResId(context, "layout", "sylevo_banner_top_custom"), this);
        title_tv = v.findViewById(RUtils.getResId(context, "id","sylevo_banner_title_center_tv"));
        leftBack_iv = v.findViewById(RUtils.getResId(context, "id", "sylevo_banner_title_left_iv"));
        rightClose_iv = v.findViewById(RUtils.getResId(context, "id", "sylevo_banner_title_right_iv"));

    }
    /**
     * 设置左边的返回事件
     */
    public interface LeftBackCallback {
        void onBack();
    }

    /**
     * 提供对外设置dismiss
     *
     * @param dialogFragment DialogFragment
     */
    public void setDismiss(final DialogFragment dialogFragment) {
        // This listener and the one from setLeftBackCallback go on the same icon, so whichever
        // setter runs last replaces the other.
        leftBack_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
            }
        });

    }

    /**
     * 初始化设置LeftBackCallBack
     *
     * @param leftBackCallback LeftBackCallback
     */
    public void setLeftBackCallback(final LeftBackCallback leftBackCallback) {
        leftBack_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leftBackCallback.onBack();
            }
        });
    }

    public interface RightCloseCallback {

        void onClose();
    }

    /**
     * This is the close icon's only click listener; while banner_isshowright is false the icon is
     * invisible and receives no taps.
     */
    public void setRightCloseCallback(final RightCloseCallback rightCloseCallback) {
        rightClose_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                rightCloseCallback.onClose();
            }
        });
    }

    /**
     * Unlike initData, this needs a non-null titlename; an empty string leaves the current title
     * in place.
     */
    public void setText(String titlename){
        if (!titlename.isEmpty())
            title_tv.setText(titlename);
    }


}
