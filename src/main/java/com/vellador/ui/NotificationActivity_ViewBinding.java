/*
 * Connects NotificationActivity's annotated fields and click method to its views. The constructor
 * looks up the no-record layout, the list and the floating button, and sends button clicks through
 * a debouncing listener to the activity's OnClick. unbind clears those references and the
 * listener, and may be called only once.
 */
package com.vellador.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellador.R;

public class NotificationActivity_ViewBinding implements Unbinder {
  private NotificationActivity target;

  private View fabView;

  public NotificationActivity_ViewBinding(NotificationActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing view id or a view of the wrong type makes binding fail
    // instead of leaving the field null.
    target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
    target.mRecyclerNotification = Utils.findRequiredViewAsType(source, R.id.recyclerNotification, "field 'mRecyclerNotification'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.fab, "method 'OnClick'");
    this.fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    NotificationActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLayoutNoRecord = null;
    target.mRecyclerNotification = null;

    // The listener is removed before the reference is dropped, so the view no longer points back
    // to the activity.
    fabView.setOnClickListener(null);
    this.fabView = null;
  }
}
