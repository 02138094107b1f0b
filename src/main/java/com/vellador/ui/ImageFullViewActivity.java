/*
 * Shows one image full screen. Glide loads the URL from the EXTRA_IMAGE_URL intent extra into
 * imgFullView, under a toolbar titled Image when the layout has one.
 */
package com.vellador.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.vellador.R;
import com.vellador.utils.AppUtils;

public class ImageFullViewActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_full_view);

        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);

        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Image");
            toolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        final ImageView imgFullView = findViewById(R.id.imgFullView);

        // With no extras nothing is loaded, and the image view stays empty.
        if (getIntent().getExtras() != null)
        {

            Glide.with(this)
                    .load(getIntent().getExtras().getString(AppUtils.EXTRA_IMAGE_URL))
                    .into(imgFullView);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Returning true lets the options menu be shown, even though no items are inflated here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home)
        {
         // finish() closes the screen, but the call still falls through to super and returns its
         // result.
         finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
