/*
 * The constructor assigns three required views to the fragment and unbind() nulls them. With no
 * listeners to remove, target is the only state, and clearing it makes a second unbind() throw.
 */
package com.vellador.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellador.R;

/**
 * Copies the no-record views of content_test_in_tabular_form onto TestSubjectDetailFragment's
 * fields.
 */
public class TestSubjectDetailFragment_ViewBinding implements Unbinder {
  private TestSubjectDetailFragment target;

  public TestSubjectDetailFragment_ViewBinding(TestSubjectDetailFragment target, View source) {
    this.target = target;

    // Fails at bind time, quoting the field, when the layout lacks the id or the view is of
    // another type.
    target.mImgNoRecord = Utils.findRequiredViewAsType(source, R.id.img_hw, "field 'mImgNoRecord'", ImageView.class);
    target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.layout_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.txt_emty_message, "field 'mTxtEmpty'", TextView.class);
  }

  @Override
  public void unbind() {
    TestSubjectDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgNoRecord = null;
    target.mLayoutNoRecord = null;
    target.mTxtEmpty = null;
  }
}
