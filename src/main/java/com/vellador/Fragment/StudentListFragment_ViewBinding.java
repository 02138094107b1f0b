/*
 * Binding runs once per inflated view. The constructor assigns five required views plus the fab to
 * the fragment and sends fab taps to its OnClick. unbind() clears all six fields and removes the
 * listener so the view tree can be released. target is the only state kept, so a second unbind()
 * throws.
 */
package com.vellador.Fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vellador.R;

/**
 * Wires StudentListFragment's fields and its fab click handler to the inflated
 * activity_all_teacher_timetable layout.
 */
public class StudentListFragment_ViewBinding implements Unbinder {
  private StudentListFragment target;

  /**
   * Held only so unbind() can detach the fab's listener.
   */
  private View fabView;

  public StudentListFragment_ViewBinding(final StudentListFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time, quoting the field, if the id is absent or the view
    // has another type.
    target.mRecyclerTime = Utils.findRequiredViewAsType(source, R.id.recyclerTime, "field 'mRecyclerTime'", RecyclerView.class);
    target.mTxtDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'mTxtDate'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.emptyTxtView, "field 'mTxtEmpty'", TextView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'OnClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // Debounced, so quick repeat taps on the fab are dropped before OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.OnClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    StudentListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerTime = null;
    target.mTxtDate = null;
    target.mRecyclerView = null;
    target.mTxtEmpty = null;
    target.edtSearch = null;
    target.fab = null;

    // Runs after the fields are nulled; fabView still holds the view at this point.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
