/*
 * Shows a preview of a notice built only from the launching intent's extras. onCreate binds the
 * views, sets up the toolbar titled Preview when there is one, and passes any extras to
 * bindNoticeDetails. That method fills the text fields, hides the optional title and date rows
 * whose values are missing or empty, and renders the description as HTML with clickable links.
 * Images and an optional PDF become rows in one container; tapping an image opens it full screen,
 * and tapping the PDF opens it with an ACTION_VIEW intent.
 */
package com.vellador.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import core.base.ui.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.vellador.R;
import com.vellador.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends BaseActivity {

    @BindView(R.id.txtType)
    TextView mTxtType;

    @BindView(R.id.txtDummyDate)
    TextView mTxtTime;

    @BindView(R.id.txtDate)
    TextView mTxtlblTime;

    @BindView(R.id.txtDummyDateCreated)
    TextView mTxtCreatedDate;

    @BindView(R.id.txtDummyNotice)
    TextView mtxtDummyNoticeFor;

    @BindView(R.id.llImage)
    LinearLayout mLinearImage;

    @BindView(R.id.text_send_to)
    TextView mTxtSendTo;

    @BindView(R.id.layout_send_to)
    LinearLayout mLayoutSendTo;

    @BindView(R.id.txtTitleDetail)
    TextView mTxtTitleDetail;

    @BindView(R.id.txtTitle)
    TextView mTxtTitle;

    @BindView(R.id.txtSubject)
    TextView mTxtSubject;

    @BindView(R.id.txtTeacher)
    TextView mTxtTeacher;

    @BindView(R.id.txtTClass)
    TextView mTxtClass;

    @BindView(R.id.textNoticeFor)
    TextView mTxtNoticeFor;

    @BindView(R.id.txtFromDate)
    TextView mTxtFromDate;

    @BindView(R.id.txtDateFrom)
    TextView mTxtDateFrom;

    @BindView(R.id.txtContent)
    TextView mTxtContent;

    @BindView(R.id.text_detail_2)
    TextView txtDetailsPhoto;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before bindNoticeDetails, which uses the view fields.
        ButterKnife.bind(this);

        if (isToolbarEnabled()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Preview");
        }
        Bundle bundle = getIntent().getExtras();
        // Without extras every view keeps what the layout gives it.
        if (bundle != null) {
            bindNoticeDetails(bundle);
        }
    }

    private void bindNoticeDetails(Bundle bundle) {
        // The title label and value are shown together only for a non-empty title; otherwise both
        // are hidden.
        if (bundle.containsKey(AppUtils.EXTRA_TITLE)
                && !TextUtils.isEmpty(bundle.getString(AppUtils.EXTRA_TITLE))) {
            mTxtTitleDetail.setText(bundle.getString(AppUtils.EXTRA_TITLE));
            mTxtTitle.setVisibility(View.VISIBLE);
            mTxtTitleDetail.setVisibility(View.VISIBLE);
        } else {
            mTxtTitle.setVisibility(View.GONE);
            mTxtTitleDetail.setVisibility(View.GONE);
        }

        // Unlike the title, a present date only sets text and leaves the rows at their layout
        // visibility. A missing or empty date hides both value and label, and the from-date pair
        // below works the same way.
        if (bundle.containsKey("vellador.intent.extra.DATE")
                && !TextUtils.isEmpty(bundle.getString("vellador.intent.extra.DATE"))) {
            mTxtTime.setText(bundle.getString("vellador.intent.extra.DATE"));
        } else {
            mTxtTime.setVisibility(View.GONE);
            mTxtlblTime.setVisibility(View.GONE);
        }

        if (bundle.containsKey("vellador.intent.extra.FROM_DATE")
                && !TextUtils.isEmpty(bundle.getString("vellador.intent.extra.FROM_DATE"))) {
            mTxtFromDate.setText(bundle.getString("vellador.intent.extra.FROM_DATE"));
        } else {
            mTxtFromDate.setVisibility(View.GONE);
            mTxtDateFrom.setVisibility(View.GONE);
        }

        // The empty default keeps null away from Html.fromHtml; the movement method makes links in
        // the HTML tappable.
        mTxtContent.setText(Html.fromHtml(bundle.getString("vellador.intent.extra.DESCRIPTION", "")));
        mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
        // These are set unchecked, so a missing extra leaves the view blank rather than hidden.
        mTxtCreatedDate.setText(bundle.getString("vellador.intent.extra.SELECTED_DATE"));

        mTxtSubject.setText(bundle.getString("vellador.intent.extra.SUBJECT"));
        mTxtTeacher.setText(bundle.getString("vellador.intent.extra.TEACHER"));
        mTxtClass.setText(bundle.getString("vellador.intent.extra.CLASS_NAME"));
        mtxtDummyNoticeFor.setText(bundle.getString("extra_entity_for"));
        // Images go first because showImages clears the container and would remove a PDF row added
        // before it.
        showImages(bundle.getParcelableArrayList("vellador.intent.extra.IMAGES"));

        if (bundle.containsKey(AppUtils.EXTRA_PDF_PATH) && !TextUtils.isEmpty(bundle.getString(AppUtils.EXTRA_PDF_PATH))) {
            addPdfView(bundle.getString(AppUtils.EXTRA_PDF_PATH));
        }
    }

    /**
     * Rebuilds the container with one row per URI, each showing a placeholder until Glide loads
     * the image. A null or empty list leaves the container empty and the photo header at its
     * layout visibility. With three URIs the image views get ids 0, 1 and 2, and each click opens
     * the URI at its own index.
     */
    private void showImages(ArrayList<Uri> imageUris) {
        mLinearImage.removeAllViews();
        if (imageUris != null && imageUris.size() > 0) {
            txtDetailsPhoto.setVisibility(View.VISIBLE);
            for (int j = 0; j < imageUris.size(); j++) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(R.layout.image_view_home_work, null);
                final ImageView imageviewMain = rowView.findViewById(R.id.imageviewMain);
                final View btnCross = rowView.findViewById(R.id.btnCross);
                btnCross.setVisibility(View.GONE);
                imageviewMain.setId(j);
                imageviewMain.setImageDrawable(AppUtils.getDrawable(this, R.drawable.gallery_info));
                // The listener cannot capture the changing j, so each row gets its own final copy.
                final int position = j;

                Glide.with(this).load(imageUris.get(j)).into(imageviewMain);
                imageviewMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The full-screen viewer receives the URI as a string, not a Uri.
                        startActivity(new Intent(PreviewActivity.this, ImageFullViewActivity.class).putExtra(AppUtils.EXTRA_IMAGE_URL, String.valueOf(imageUris.get(position))));
                    }
                });
                mLinearImage.addView(rowView);
            }
        }
    }

    /**
     * Appends one PDF row and shows the photo header even when there are no images. The path is
     * checked only on tap, so a file that no longer exists makes the tap do nothing.
     */
    private void addPdfView(final String path) {
        txtDetailsPhoto.setVisibility(View.VISIBLE);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.image_view_home_work, null);
        final ImageView imageviewMain = rowView.findViewById(R.id.imageviewMain);
        final View btnCross = rowView.findViewById(R.id.btnCross);
        btnCross.setVisibility(View.GONE);

        imageviewMain.setImageDrawable(AppUtils.getDrawable(this, R.drawable.pdf));

        imageviewMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File pdfFile = new File(path);

                    if (pdfFile.exists()) //Checking for the file is exist or not
                    {

                        // The viewer gets a content URI from the app's FileProvider, whose
                        // authority is the package name plus .provider, along with a read grant. A
                        // file outside the provider's configured paths makes getUriForFile throw,
                        // and the outer catch only logs that.
                        Uri uri = FileProvider.getUriForFile(PreviewActivity.this,
                                getApplicationContext().getPackageName() + ".provider", pdfFile);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setDataAndType(uri, "application/pdf");
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(PreviewActivity.this, "There is no application to view this document.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mLinearImage.addView(rowView);
    }
}
