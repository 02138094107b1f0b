/*
 * The constructor assigns four required views to the fragment's fields and unbind() nulls them,
 * with no click handlers to attach or detach. A null target marks the binding as cleared, so
 * unbind() may run only once.
 */
package com.vellador.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellador.R;

/**
 * Copies the four views of the inflated fragment_list layout onto PreviousNoticeFragment's fields.
 */
public class PreviousNoticeFragment_ViewBinding implements Unbinder {
  private PreviousNoticeFragment target;

  public PreviousNoticeFragment_ViewBinding(PreviousNoticeFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type fails here, at bind time, with the quoted field in
    // the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.layout_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
    target.mImgNoRecord = Utils.findRequiredViewAsType(source, R.id.input_layout, "field 'mImgNoRecord'", ImageView.class);
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.text_view, "field 'mTxtEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviousNoticeFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mLayoutNoRecord = null;
    target.mImgNoRecord = null;
    target.mTxtEmpty = null;
  }
}
