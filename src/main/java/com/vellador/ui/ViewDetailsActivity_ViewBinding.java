/*
 * Finds each view of ViewDetailsActivity's layout by id in source, checks its type and stores it
 * in the activity's field. For seven ids it also installs a listener that forwards to
 * target.onClick, so that single method must tell the views apart by id. Each clickable view is
 * also kept in a private field here, which is how unbind reaches it to detach the listener. unbind
 * nulls every field and listener, and the activity must not use these views afterwards.
 */
package com.vellador.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vellador.R;

/**
 * Binds the 27 annotated fields of ViewDetailsActivity and routes the seven @OnClick ids to
 * target.onClick(View). img_copy has no field; only its click is wired.
 */
public class ViewDetailsActivity_ViewBinding implements Unbinder {
  private ViewDetailsActivity target;

  /**
   * The seven *View fields exist only for unbind. Six of them hold the same objects as activity
   * fields; imgCopyView holds img_copy, which the activity has no field for.
   */
  private View mBtnSaveView;

  private View mBtnCancelView;

  private View mTxtDownloadSolutionView;

  private View btnSubmitHomeworkView;

  private View imgYouTubeView;

  private View imgStudyLinkView;

  /**
   * This is the only reference to img_copy in the binding; without it, unbind could not remove
   * that listener.
   */
  private View imgCopyView;

  /**
   * target is final so the anonymous listeners can capture it. They call the captured target, not
   * this.target, so they keep working until unbind detaches them.
   */
  public ViewDetailsActivity_ViewBinding(final ViewDetailsActivity target, View source) {
    this.target = target;

    // One local variable is reused for each clickable view: the raw view is found, stored and
    // given its listener before the next lookup overwrites it.
    View view;
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'mTxtTitle'", TextView.class);
    target.mTxtFromDate = Utils.findRequiredViewAsType(source, R.id.txtFromDate, "field 'mTxtFromDate'", TextView.class);
    target.mTxtTitleDetail = Utils.findRequiredViewAsType(source, R.id.txtTitleDetail, "field 'mTxtTitleDetail'", TextView.class);
    // Field names and ids differ in places: mTxtTime is bound to txtDummyDate and mTxtCreatedDate
    // to txtDummyDateCreated. Renaming a layout id means editing the matching line here.
    target.mTxtTime = Utils.findRequiredViewAsType(source, R.id.txtDummyDate, "field 'mTxtTime'", TextView.class);
    target.mTxtCreatedDate = Utils.findRequiredViewAsType(source, R.id.txtDummyDateCreated, "field 'mTxtCreatedDate'", TextView.class);
    target.mTxtType = Utils.findRequiredViewAsType(source, R.id.txtType, "field 'mTxtType'", TextView.class);
    target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edtContent, "field 'mEdtContent'", EditText.class);
    target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'mTxtContent'", TextView.class);
    target.mTxtSubject = Utils.findRequiredViewAsType(source, R.id.txtSubject, "field 'mTxtSubject'", TextView.class);
    target.mTxtTeacher = Utils.findRequiredViewAsType(source, R.id.txtTeacher, "field 'mTxtTeacher'", TextView.class);
    target.mTxtClass = Utils.findRequiredViewAsType(source, R.id.txtTClass, "field 'mTxtClass'", TextView.class);
    // The description names both the field and onClick, so an error for a missing view says which
    // binding failed.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = Utils.castView(view, R.id.btnSave, "field 'mBtnSave'", Button.class);
    mBtnSaveView = view;
    // Debouncing listeners drop repeated taps that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel' and method 'onClick'");
    target.mBtnCancel = Utils.castView(view, R.id.btnCancel, "field 'mBtnCancel'", Button.class);
    mBtnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // mTxtlblTime is bound to txtDate, not to a time id, and mTxtDateFrom to txtDateFrom.
    target.mTxtlblTime = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'mTxtlblTime'", TextView.class);
    target.mTxtDateFrom = Utils.findRequiredViewAsType(source, R.id.txtDateFrom, "field 'mTxtDateFrom'", TextView.class);
    // The ids text_send_to and layout_send_to use underscores while most others here do not; each
    // string must match the layout exactly.
    target.mTxtSendTo = Utils.findRequiredViewAsType(source, R.id.text_send_to, "field 'mTxtSendTo'", TextView.class);
    // textDownload is stored as mTxtDownloadSolution and is clickable like the buttons, so onClick
    // also receives taps on this text.
    view = Utils.findRequiredView(source, R.id.textDownload, "field 'mTxtDownloadSolution' and method 'onClick'");
    target.mTxtDownloadSolution = Utils.castView(view, R.id.textDownload, "field 'mTxtDownloadSolution'", TextView.class);
    mTxtDownloadSolutionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Two notice texts go to separate fields: txtDummyNotice to mtxtDummyNoticeFor (lower-case t)
    // and textNoticeFor to mTxtNoticeFor.
    target.mtxtDummyNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtDummyNotice, "field 'mtxtDummyNoticeFor'", TextView.class);
    target.mTxtNoticeFor = Utils.findRequiredViewAsType(source, R.id.textNoticeFor, "field 'mTxtNoticeFor'", TextView.class);
    target.layoutFromDate = Utils.findRequiredViewAsType(source, R.id.layoutFromDate, "field 'layoutFromDate'", LinearLayout.class);
    target.mLayoutSendTo = Utils.findRequiredViewAsType(source, R.id.layout_send_to, "field 'mLayoutSendTo'", LinearLayout.class);
    target.mLinearImage = Utils.findRequiredViewAsType(source, R.id.llImage, "field 'mLinearImage'", LinearLayout.class);
    // txtDetailsPhoto is bound to the id text_detail_2.
    target.txtDetailsPhoto = Utils.findRequiredViewAsType(source, R.id.text_detail_2, "field 'txtDetailsPhoto'", TextView.class);
    target.txtNote = Utils.findRequiredViewAsType(source, R.id.txtNote, "field 'txtNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSubmitHomework, "field 'btnSubmitHomework' and method 'onClick'");
    target.btnSubmitHomework = Utils.castView(view, R.id.btnSubmitHomework, "field 'btnSubmitHomework'", Button.class);
    btnSubmitHomeworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgYouTube, "field 'imgYouTube' and method 'onClick'");
    target.imgYouTube = Utils.castView(view, R.id.imgYouTube, "field 'imgYouTube'", ImageView.class);
    imgYouTubeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgStudyLink, "field 'imgStudyLink' and method 'onClick'");
    target.imgStudyLink = Utils.castView(view, R.id.imgStudyLink, "field 'imgStudyLink'", ImageView.class);
    imgStudyLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // img_copy has no activity field, so there is no cast and the description names only the
    // method. The view must still exist in the layout, or binding throws.
    view = Utils.findRequiredView(source, R.id.img_copy, "method 'onClick'");
    imgCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ViewDetailsActivity target = this.target;
    // A second unbind() throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the order they were bound; the order has no effect beyond making the
    // two lists easy to compare.
    target.mTxtTitle = null;
    target.mTxtFromDate = null;
    target.mTxtTitleDetail = null;
    target.mTxtTime = null;
    target.mTxtCreatedDate = null;
    target.mTxtType = null;
    target.mEdtContent = null;
    target.mTxtContent = null;
    target.mTxtSubject = null;
    target.mTxtTeacher = null;
    target.mTxtClass = null;
    target.mBtnSave = null;
    target.mBtnCancel = null;
    target.mTxtlblTime = null;
    target.mTxtDateFrom = null;
    target.mTxtSendTo = null;
    target.mTxtDownloadSolution = null;
    target.mtxtDummyNoticeFor = null;
    target.mTxtNoticeFor = null;
    target.layoutFromDate = null;
    target.mLayoutSendTo = null;
    target.mLinearImage = null;
    target.txtDetailsPhoto = null;
    target.txtNote = null;
    target.btnSubmitHomework = null;
    target.imgYouTube = null;
    target.imgStudyLink = null;

    // Each listener is removed before its holder is nulled; reversing the two lines would call
    // setOnClickListener on null.
    mBtnSaveView.setOnClickListener(null);
    mBtnSaveView = null;
    mBtnCancelView.setOnClickListener(null);
    mBtnCancelView = null;
    mTxtDownloadSolutionView.setOnClickListener(null);
    mTxtDownloadSolutionView = null;
    btnSubmitHomeworkView.setOnClickListener(null);
    btnSubmitHomeworkView = null;
    imgYouTubeView.setOnClickListener(null);
    imgYouTubeView = null;
    imgStudyLinkView.setOnClickListener(null);
    imgStudyLinkView = null;
    // img_copy's listener is removed as well, even though the activity never held that view.
    imgCopyView.setOnClickListener(null);
    imgCopyView = null;
  }
}
