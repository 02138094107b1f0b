/*
 * Builds its whole layout in code, with a spinner beside the message. dismissDialog is the way to
 * close it that tolerates the owning activity being gone.
 */
package com.vellador.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a message, shown while a server call runs.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, String message) {
        super(context);
        // requestWindowFeature has to run before setContentView, which is why the title is removed
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp in pixels; at density 2.0 this is 32px, used around the row and between the spinner
        // and the message.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(context);
        layout.addView(progressBar);

        TextView text = new TextView(context);
        text.setText(message);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);

        setContentView(layout);
        // Taps outside the dialog do nothing, while the back key still cancels it, because Dialog
        // is cancelable by default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Dismisses the dialog if it is showing, unless the activity it belongs to is already
     * destroyed (its window is gone then).
     */
    public void dismissDialog(Context context) {
        if (context instanceof Activity && ((Activity) context).isDestroyed())
            return;
        if (isShowing())
            dismiss();
    }
}
