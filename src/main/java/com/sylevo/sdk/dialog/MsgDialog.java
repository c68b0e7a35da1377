/*
 * Fluent builder base for message dialogs. The setters store the title, the content and the button
 * mode, and return the concrete subclass type through self(), so subclass methods stay available
 * in a chain. The view is built from these fields in onCreateView, so they must be set before
 * show. A showing flag makes repeated show calls on one instance do nothing until onDismiss clears
 * it. onDismiss then calls closed(), which lets the subclass forget its shared instance.
 */
package com.sylevo.sdk.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Title, content and one or two buttons; base of CommonDialog and ShowDefaultDialog.
 * The first button fires the left listener (or just closes), the second closes.
 */
abstract class MsgDialog<T extends MsgDialog<T>> extends BaseDialog {
    String title;
    String content;
    boolean showOneBtn;
    View.OnClickListener titleListener;
    View.OnClickListener leftListener;
    private boolean showing;

    @SuppressWarnings("unchecked")
    private T self() {
        // The cast is unchecked but holds, because each subclass passes itself as T.
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setContent(String content) {
        this.content = content;
        return self();
    }

    public T setShowOneBtn(boolean showOneBtn) {
        this.showOneBtn = showOneBtn;
        return self();
    }

    public T setDiaCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return self();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = column();
        // With a null titleListener, tapping the title does nothing.
        text(root, title).setOnClickListener(titleListener);
        text(root, content);
        LinearLayout row = new LinearLayout(getActivity());
        root.addView(row);
        button(row, "确定", leftListener != null ? leftListener : v -> dismiss());
        if (!showOneBtn) {
            button(row, "取消", v -> dismiss());
        }
        return root;
    }

    /** Shows once; a call while this instance is showing does nothing. */
    @Override
    public void show(FragmentManager manager, String tag) {
        if (showing) {
            return;
        }
        showing = true;
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        showing = false;
        closed();
    }

    /** Lets the subclass drop its shared instance. */
    abstract void closed();
}
