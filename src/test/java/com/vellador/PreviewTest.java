/*
 * Drives PreviewActivity and ImageFullViewActivity under Robolectric, starting each from an intent
 * built by Harness and then reading back what the window shows. A fresh Harness in the teacher
 * session is made before each test and stopped after it, so started screens and server state do
 * not carry over between tests. The preview tests check which labelled rows appear for the extras
 * given, that HTML in the description becomes styled text, and that the attachment strip has one
 * tile per image plus a PDF tile. The full-view test checks the title, the loaded image and that
 * the toolbar's up button finishes the screen.
 */
package com.vellador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.vellador.ui.ImageFullViewActivity;
import com.vellador.ui.PreviewActivity;
import com.vellador.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Issue 2 part 8 and issue 7 jobs 5-6: PreviewActivity and ImageFullViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * Prefix that Harness uses for most extra keys; keys from AppUtils constants and
     * "extra_entity_for" are passed unprefixed.
     */
    private static final String X = Harness.EXTRA;
    private Harness h;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test gets its own harness in the teacher session;
        // tearDown stops it.
        h = new Harness("teacher");
    }

    @After
    public void tearDown() {
        h.stop();
    }

    private String image(String name) {
        // Builds the URL on the harness server's base URL so the activities load images from it;
        // e.g. image("sports.png") ends in "NoticeImages/VEL01/sports.png".
        return h.server.baseUrl() + "NoticeImages/VEL01/" + name;
    }

    @Test
    public void showsEveryExtraWithImageRowsAndAPdfTileAndOpensATappedImage() {
        // Two images plus a PDF path should give three strip tiles, with the images first in list
        // order.
        ArrayList<Uri> images = new ArrayList<>(Arrays.asList(Uri.parse(image("holiday.png")), Uri.parse(image("sports.png"))));
        Intent intent = Harness.intent(PreviewActivity.class, X + "CALL_FROM", "Notice", AppUtils.EXTRA_TITLE, "Sports day",
                X + "DATE", "Jun 15, 2024", X + "FROM_DATE", "Jun 14, 2024", X + "SELECTED_DATE", "Jun 11, 2024",
                X + "DESCRIPTION", "Come in <b>house colours</b>", X + "SUBJECT", "Physical Education",
                X + "TEACHER", "Anita Sharma", X + "CLASS_NAME", "VI-A", "extra_entity_for", "School",
                AppUtils.EXTRA_PDF_PATH, "/sdcard/circular.pdf")
                .putParcelableArrayListExtra(X + "IMAGES", images);
        PreviewActivity a = h.start(PreviewActivity.class, intent);

        // Harness.texts lists visible texts in view order: each label precedes its value, the
        // selected date sits after "Preview", and the description appears without its tags.
        assertEquals(Arrays.asList("Preview", "Jun 11, 2024", "Title", "Sports day", "Date", "Jun 15, 2024", "From date",
                "Jun 14, 2024", "Physical Education", "Anita Sharma", "VI-A", "School", "Come in house colours", "Attachments"),
                Harness.texts(a.getWindow().getDecorView()));
        Spanned description = (Spanned) ((TextView) a.findViewById(R.id.txtContent)).getText();
        // Exactly one StyleSpan shows the <b> markup was parsed as HTML and not shown as literal
        // text.
        assertEquals(1, description.getSpans(0, description.length(), StyleSpan.class).length);

        ViewGroup strip = a.findViewById(R.id.llImage);
        assertEquals(3, strip.getChildCount());
        // Child 2 is the tile after the two image tiles; its first child must have been created
        // from the pdf drawable.
        ImageView pdf = (ImageView) ((ViewGroup) strip.getChildAt(2)).getChildAt(0);
        assertEquals(R.drawable.pdf, shadowOf(pdf.getDrawable()).getCreatedFromResId());

        ((ViewGroup) strip.getChildAt(1)).getChildAt(0).performClick();
        // Tile 1 is the second image, so the intent must carry the sports.png URL, which proves
        // the tap passes the tapped image and not the first one.
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageFullViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(image("sports.png"), started.getStringExtra(AppUtils.EXTRA_IMAGE_URL));
    }

    @Test
    public void missingTitleAndDatesHideTheirRowsAndLabels() {
        PreviewActivity a = h.start(PreviewActivity.class, Harness.intent(PreviewActivity.class, X + "CALL_FROM", "Notice",
                X + "DESCRIPTION", "PTM on Saturday", X + "SUBJECT", "English", X + "TEACHER", "Anita Sharma", X + "CLASS_NAME", "VI-A"));

        // Without title, DATE or FROM_DATE extras, both each label and its value view must be
        // GONE, not just left empty.
        for (int id : new int[]{R.id.txtTitle, R.id.txtTitleDetail, R.id.txtDate, R.id.txtDummyDate, R.id.txtDateFrom, R.id.txtFromDate, R.id.text_detail_2})
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        // With no IMAGES and no PDF path the strip stays empty, and "Attachments" is absent from
        // the texts below.
        assertEquals(0, ((ViewGroup) a.findViewById(R.id.llImage)).getChildCount());
        assertEquals(Arrays.asList("Preview", "English", "Anita Sharma", "VI-A", "PTM on Saturday"), Harness.texts(a.getWindow().getDecorView()));

        // Neither CALL_FROM nor a description: the rest still shows.
        PreviewActivity bare = h.start(PreviewActivity.class, Harness.intent(PreviewActivity.class, X + "SUBJECT", "English"));
        assertEquals(Arrays.asList("Preview", "English"), Harness.texts(bare.getWindow().getDecorView()));
    }

    @Test
    public void fullViewShowsTheImageTitledImageAndUpClosesIt() {
        ImageFullViewActivity a = h.start(ImageFullViewActivity.class,
                Harness.intent(ImageFullViewActivity.class, AppUtils.EXTRA_IMAGE_URL, image("holiday.png")));

        assertEquals("Image", a.getSupportActionBar().getTitle());
        assertNotNull(((ImageView) a.findViewById(R.id.imgFullView)).getDrawable());

        Toolbar toolbar = a.findViewById(R.id.toolbar_actionbar);
        // The toolbar's up button is an ImageButton child, so clicking every ImageButton reaches
        // it without needing its id.
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton)
                toolbar.getChildAt(i).performClick();
        assertTrue(a.isFinishing());
    }
}
