/*
 * Assigns four views found by id in source to TimeTableActivity's fields, throwing if any is
 * absent or has the wrong type. unbind later nulls them, so the activity keeps no views after
 * unbinding.
 */
package com.vellador.ui;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellador.R;

/**
 * Binds TimeTableActivity's two lists, date text and empty text by id. It sets no click
 * handlers; the activity sets the date click itself.
 */
public class TimeTableActivity_ViewBinding implements Unbinder {
  private TimeTableActivity target;

  public TimeTableActivity_ViewBinding(TimeTableActivity target, View source) {
    this.target = target;

    // Two RecyclerViews are bound, recycler_view to mRecyclerView and recycler_view_time to
    // mRecyclerViewTime; swapping the ids would swap the two lists.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mTxtDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'mTxtDate'", TextView.class);
    target.mRecyclerViewTime = Utils.findRequiredViewAsType(source, R.id.recycler_view_time, "field 'mRecyclerViewTime'", RecyclerView.class);
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'mTxtEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    TimeTableActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only fields are cleared, because this binding attaches no listeners.
    target.mRecyclerView = null;
    target.mTxtDate = null;
    target.mRecyclerViewTime = null;
    target.mTxtEmpty = null;
  }
}
