/*
 * Binding happens once per inflated view. The constructor pushes five views onto the fragment and
 * routes fab taps to its OnClick. unbind() nulls those fields again and detaches the listener, so
 * the fragment keeps no views once its own view is gone; a second unbind() throws.
 */
package com.vellador.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vellador.R;

/**
 * Wires HomeworkNoticeFragment's fields and its fab click handler to the inflated fragment_list
 * layout.
 */
public class HomeworkNoticeFragment_ViewBinding implements Unbinder {
  private HomeworkNoticeFragment target;

  /**
   * Kept only so unbind() can remove the click listener from the fab.
   */
  private View fabView;

  public HomeworkNoticeFragment_ViewBinding(final HomeworkNoticeFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time, naming the quoted field, if the layout lacks the id or holds
    // a view of another type.
    target.mImgNoRecord = Utils.findRequiredViewAsType(source, R.id.img_hw, "field 'mImgNoRecord'", ImageView.class);
    target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.layout_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'mTxtEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'OnClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // Taps reach OnClick through ButterKnife's debouncing listener, which drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    HomeworkNoticeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgNoRecord = null;
    target.mLayoutNoRecord = null;
    target.mRecyclerView = null;
    target.mTxtEmpty = null;
    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
