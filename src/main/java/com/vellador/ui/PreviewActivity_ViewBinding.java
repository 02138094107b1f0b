package com.vellador.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vellador.R;

/**
 * Binds the 18 annotated fields of PreviewActivity. It sets no click handlers.
 */
public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    target.mTxtType = Utils.d(source, R.id.txtType, "field 'mTxtType'", TextView.class);
    target.mTxtTime = Utils.d(source, R.id.txtDummyDate, "field 'mTxtTime'", TextView.class);
    target.mTxtlblTime = Utils.d(source, R.id.txtDate, "field 'mTxtlblTime'", TextView.class);
    target.mTxtCreatedDate = Utils.d(source, R.id.txtDummyDateCreated, "field 'mTxtCreatedDate'", TextView.class);
    target.mtxtDummyNoticeFor = Utils.d(source, R.id.txtDummyNotice, "field 'mtxtDummyNoticeFor'", TextView.class);
    target.mLinearImage = Utils.d(source, R.id.llImage, "field 'mLinearImage'", LinearLayout.class);
    target.mTxtSendTo = Utils.d(source, R.id.text_send_to, "field 'mTxtSendTo'", TextView.class);
    target.mTxtSendLayout = Utils.d(source, R.id.layout_send_to, "field 'mTxtSendLayout'", LinearLayout.class);
    target.mTxtTitleDetail = Utils.d(source, R.id.txtTitleDetail, "field 'mTxtTitleDetail'", TextView.class);
    target.mTxtTitle = Utils.d(source, R.id.txtTitle, "field 'mTxtTitle'", TextView.class);
    target.mTxtSubject = Utils.d(source, R.id.txtSubject, "field 'mTxtSubject'", TextView.class);
    target.mTxtTeacher = Utils.d(source, R.id.txtTeacher, "field 'mTxtTeacher'", TextView.class);
    target.mTxtClass = Utils.d(source, R.id.txtTClass, "field 'mTxtClass'", TextView.class);
    target.mTxtNoticeFor = Utils.d(source, R.id.textNoticeFor, "field 'mTxtNoticeFor'", TextView.class);
    target.mTxtFromDate = Utils.d(source, R.id.txtFromDate, "field 'mTxtFromDate'", TextView.class);
    target.mTxtDateFrom = Utils.d(source, R.id.txtDateFrom, "field 'mTxtDateFrom'", TextView.class);
    target.mTxtContent = Utils.d(source, R.id.txtContent, "field 'mTxtContent'", TextView.class);
    target.txtDetailsPhoto = Utils.d(source, R.id.text_detail_2, "field 'txtDetailsPhoto'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // A second unbind() throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled, so the activity no longer holds its views. Any later use of
    // these fields throws NullPointerException.
    target.mTxtType = null;
    target.mTxtTime = null;
    target.mTxtlblTime = null;
    target.mTxtCreatedDate = null;
    target.mtxtDummyNoticeFor = null;
    target.mLinearImage = null;
    target.mTxtSendTo = null;
    target.mTxtSendLayout = null;
    target.mTxtTitleDetail = null;
    target.mTxtTitle = null;
    target.mTxtSubject = null;
    target.mTxtTeacher = null;
    target.mTxtClass = null;
    target.mTxtNoticeFor = null;
    target.mTxtFromDate = null;
    target.mTxtDateFrom = null;
    target.mTxtContent = null;
    target.txtDetailsPhoto = null;
  }
}
