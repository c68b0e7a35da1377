/*
 * Checks TitleView in two Robolectric tests. One shows it as the content of a DialogFragment and
 * checks the centre text, both arrow images and what clicks on them do. The other builds it from
 * banner attributes and checks text, size, colour and arrow visibility. In the first test the
 * callbacks append to one list, so the order of close and back can be asserted at the end.
 */
package com.sylevo.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovia.hajy2.qm.zb.R;
import com.sylevo.sdk.utils.RUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The title bar of a dialog, built through its XML constructor: title, back (dismiss) and close. */
@RunWith(RobolectricTestRunner.class)
public class TitleViewTest {
    /**
     * onCreateView builds the title itself from an empty attribute set, so title stays null until
     * the fragment's show transaction has run.
     */
    public static class TitledDialog extends DialogFragment {
        TitleView title;

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle b) {
            title = new TitleView(getActivity(), Robolectric.buildAttributeSet().build());
            title.setText("账号登录");
            // A left click dismisses this dialog when no back callback is set, as the first test
            // asserts.
            title.setDismiss(this);
            return title;
        }
    }

    @Test
    public void titleBackAndClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitledDialog dialog = new TitledDialog();
        dialog.show(activity.getFragmentManager(), "title");
        // Runs the show transaction now, so onCreateView has set dialog.title before it is read
        // below.
        activity.getFragmentManager().executePendingTransactions();
        View[] v = new View[3];
        String[] ids = {"sylevo_banner_title_center_tv", "sylevo_banner_title_left_iv", "sylevo_banner_title_right_iv"};
        // Looks each id up by name through RUtils: v[0] is the centre text, v[1] the left arrow
        // and v[2] the right arrow.
        for (int i = 0; i < 3; i++) v[i] = dialog.title.findViewById(RUtils.getResId(activity, "id", ids[i]));

        assertEquals("账号登录", ((TextView) v[0]).getText().toString());
        // An empty title is expected to leave the earlier text in place, as the next assertion
        // checks.
        dialog.title.setText("");
        assertEquals("账号登录", ((TextView) v[0]).getText().toString());
        assertNotNull(((ImageView) v[1]).getDrawable());
        assertNotNull(((ImageView) v[2]).getDrawable());

        List<String> heard = new ArrayList<>();
        dialog.title.setRightCloseCallback(() -> heard.add("close"));
        // performClick returns true only when a click listener is attached, so these asserts also
        // prove that both arrows are wired.
        assertTrue(v[2].performClick());
        // With no back callback yet, the left click falls back to dismissing the dialog. The
        // dismissal is a fragment transaction, so it is run before isAdded is checked.
        assertTrue(v[1].performClick());
        activity.getFragmentManager().executePendingTransactions();
        assertFalse(dialog.isAdded());

        // The view still exists after the dismissal, and its left click should now run this
        // callback. The final list shows that the right click gave close and that the earlier left
        // click added nothing.
        dialog.title.setLeftBackCallback(() -> heard.add("back"));
        v[1].performClick();
        assertEquals(List.of("close", "back"), heard);
    }

    /** The banner attributes of the XML: title, text size and colour, the arrows that show. */
    @Test
    public void bannerAttributesApply() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TitleView title = new TitleView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.banner_title, "充值")
                .addAttribute(R.attr.banner_testsize, "20")
                .addAttribute(R.attr.banner_textcolor, "#ff0000")
                .addAttribute(R.attr.banner_isshowleft, "true").build());
        TextView text = title.findViewById(R.id.sylevo_banner_title_center_tv);
        assertEquals("充值", text.getText().toString());
        // The expected size is 20 sp in pixels under the test device's display metrics; at a scale
        // of 1.5 it would be 30 px. It is compared within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, activity.getResources().getDisplayMetrics()),
                text.getTextSize(), 0.01f);
        // "#ff0000" parses to the same int as Color.RED, opaque red.
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(View.VISIBLE, title.findViewById(R.id.sylevo_banner_title_left_iv).getVisibility());
        // No attribute names the right arrow, so it is expected INVISIBLE rather than GONE, while
        // banner_isshowleft set to true makes the left one VISIBLE.
        assertEquals(View.INVISIBLE, title.findViewById(R.id.sylevo_banner_title_right_iv).getVisibility());
    }
}
