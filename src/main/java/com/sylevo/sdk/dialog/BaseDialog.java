/*
 * Base class that gives every SDK dialog a title-less light theme and a padded vertical column. It
 * also provides static helpers that create a TextView, a single-line EditText or a Button and
 * append it to a parent. Dismissal does not throw when the dialog is not attached. Each close
 * removes the dialog's FcmManager entry, but only while that entry still points at this instance.
 */
package com.sylevo.sdk.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylevo.sdk.FcmManager;

/**
 * Common base of the SDK dialogs: plain theme and views built in code.
 */
public abstract class BaseDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style takes effect only if it is applied before the dialog
        // window is created.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    /** Safe on an instance that is not shown. */
    @Override
    public void dismiss() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    protected LinearLayout column() {
        LinearLayout l = new LinearLayout(getActivity());
        l.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels, e.g. 48 px at density 3.0; it needs an attached activity, so
        // call it only from onCreateView or later.
        int p = (int) (16 * getActivity().getResources().getDisplayMetrics().density);
        l.setPadding(p, p, p, p);
        return l;
    }

    static TextView text(ViewGroup parent, CharSequence s) {
        TextView t = new TextView(parent.getContext());
        t.setText(s);
        parent.addView(t);
        return t;
    }

    static EditText edit(ViewGroup parent, String hint) {
        EditText e = new EditText(parent.getContext());
        e.setHint(hint);
        e.setSingleLine(true);
        parent.addView(e);
        return e;
    }

    static Button button(ViewGroup parent, String s, View.OnClickListener l) {
        Button b = new Button(parent.getContext());
        b.setText(s);
        b.setOnClickListener(l);
        parent.addView(b);
        return b;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        untrack();
    }

    /** Drops this dialog's FcmManager entry, if that entry is this dialog. */
    void untrack() {
        // Compared by identity, so a newer dialog registered under the same tag is not removed
        // when an older one closes.
        if (FcmManager.getInstance().getFragment(getTag()) == this) {
            FcmManager.getInstance().removeFragment(getTag());
        }
    }
}
