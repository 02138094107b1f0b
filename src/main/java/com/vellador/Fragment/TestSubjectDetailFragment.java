/*
 * Builds a table of test results for one subject from a JSON string passed in the fragment
 * arguments. onCreateView does all the work in a single pass. It binds the no-record widgets and
 * copies the argument extras into fields. It then parses the JSON, takes the test list from
 * "ListOfAllTest" or else "ClassResults", and picks one of two tables. The per-student table shows
 * marks obtained, highest marks, rank and total. The class summary table shows average, maximum,
 * lowest and highest, and its rows open AddTestActivity or TestDetailActivity using the stored
 * class and subject values. A "Term" test type hides the date column, and user type 2 hides the
 * highest-marks column, and the rank column in the student table.
 */
package com.vellador.Fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.vellador.R;
import com.vellador.ui.AddTestActivity;
import com.vellador.ui.TestDetailActivity;
import com.vellador.utils.AppUtils;
import com.vellador.utils.DateUtils;
import com.vellador.utils.SessionPrefs;

import core.base.ui.BaseFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The only state is the bound no-record views and the values read from the arguments in
 * onCreateView. Every table row is built during that call and not rebuilt afterwards.
 */
public class TestSubjectDetailFragment extends BaseFragment {
    /**
     * Image in the no-record layout. onCreateView gives it a tinted private copy of the
     * performance drawable instead of the shared one.
     */
    @BindView(R.id.img_hw)
    ImageView mImgNoRecord;
    @BindView(R.id.layout_no_record)
    RelativeLayout mLayoutNoRecord;
    /**
     * Empty-state message. It is set before the arguments are read, so it is already in place for
     * every path that shows the no-record layout.
     */
    @BindView(R.id.txt_emty_message)
    TextView mTxtEmpty;
    /**
     * Parsed root of the results JSON. It is kept as a field because the Term totals row reads
     * ObtainedMarks, Percentage and TotalMarks from this root object, not from any test entry.
     */
    private JsonObject results;
    /**
     * The ids and names are forwarded as intent extras when a summary row is clicked, and testType
     * selects the Term layout. The "" initializer belongs to testType alone and is overwritten by
     * getString, which yields null for a missing key; that is why every Term check calls isEmpty
     * first.
     */
    private String subjectId, classId, className, subject, testType = "";

    /**
     * Rows are inflated one by one and appended to tableLayout1 as they are built, header first.
     * The order of the addView calls is therefore the order of the rows on screen.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.content_test_in_tabular_form, container, false);

        // The @BindView fields are used on the very next lines, so this call has to come before
        // any of them.
        bindView(view);

        // newDrawable().mutate() on the constant state gives a copy whose state is not shared with
        // other users of R.drawable.performance. The color filter below then tints only this copy.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.performance).getConstantState().newDrawable().mutate();
        // MULTIPLY multiplies each pixel's color by the orange, so white areas take that orange
        // and dark areas stay dark.
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#FC4C02"), PorterDuff.Mode.MULTIPLY));
        mImgNoRecord.setBackground(drawable);
        mTxtEmpty.setText("Test details not found.");
        // Without arguments no table is built, and the no-record layout keeps the visibility it
        // was inflated with.
        if (getArguments() != null) {
            // The whole results payload arrives as one string. A missing or empty string leads to
            // the final else branch, which shows the no-record layout.
            String testResults = getArguments().getString(AppUtils.RESULTS_JSON_KEY);

            // Compared with "TeacherPerformance" and "ParentPerformance" when the table type is
            // chosen below.
            String activityFrom = getArguments().getString("extra_activity_from");
            subjectId = getArguments().getString("vellador.intent.extra.SUBID");
            classId = getArguments().getString("vellador.intent.extra.CLASS_ID");
            className = getArguments().getString("vellador.intent.extra.CLASS_NAME");
            subject = getArguments().getString("vellador.intent.extra.SUBJECT");
            testType = getArguments().getString("vellador.intent.extra.TYPE");

            // Header and data rows of both table types all go into this one TableLayout.
            final TableLayout stk = (TableLayout) view.findViewById(R.id.tableLayout1);

            if (!TextUtils.isEmpty(testResults)) {
                // Hidden up front. Each branch shows it again only when the test list turns out to
                // be empty.
                mLayoutNoRecord.setVisibility(View.GONE);

                results = AppUtils.parseJson(testResults);
                JsonArray jArr;
                // When both keys are present, "ListOfAllTest" wins. The root must hold one of the
                // two, because get on a missing key returns null before getAsJsonArray is called.
                if (results.has("ListOfAllTest")) {
                    jArr = results.get("ListOfAllTest").getAsJsonArray();
                } else
                    jArr = results.get("ClassResults").getAsJsonArray();
                // Student view unless the user type is 1 or the screen was opened from teacher performance
                if (SessionPrefs.getUserType(getActivity()) != 1 && !activityFrom.equalsIgnoreCase("TeacherPerformance") || activityFrom.equalsIgnoreCase("ParentPerformance")) {
                    // Because && binds tighter than ||, this branch is reached when the user type
                    // is not 1 and the screen is not from TeacherPerformance, or whenever it comes
                    // from ParentPerformance. For example, user type 1 opened from
                    // ParentPerformance still gets the student table.
                    if (jArr.size() > 0) {

                        // The header uses the same table_row layout as the data rows, so the
                        // columns line up. text1 through text7 hold date, name, obtained, highest,
                        // rank, total and grade.
                        View v = View.inflate(getActivity(), R.layout.table_row, null);
                        TableRow row = (TableRow) v.findViewById(R.id.row);


                        TextView testDate = (TextView) v.findViewById(R.id.text1);
                        TextView testName = (TextView) v.findViewById(R.id.text2);
                        TextView marks = (TextView) v.findViewById(R.id.text3);
                        TextView highMarks = (TextView) v.findViewById(R.id.text4);
                        TextView rank = (TextView) v.findViewById(R.id.text5);
                        TextView maxMarks = (TextView) v.findViewById(R.id.text6);
                        TextView grade = (TextView) v.findViewById(R.id.text7);
                        // The grade cell is also hidden in every data row below, so this table
                        // never shows a grade column.
                        grade.setVisibility(View.GONE);

                        testDate.setText("Test Date");
                        testDate.setTypeface(null, Typeface.BOLD);

                        // For Term results the name column is labelled "Subject" and the date cell
                        // is hidden. Data rows and the totals row hide their date cell too, which
                        // keeps the columns aligned.
                        if (!TextUtils.isEmpty(testType) && testType.equalsIgnoreCase("Term")) {
                            testName.setText("Subject");
                            testDate.setVisibility(View.GONE);
                        } else {
                            testName.setText("Test Name");
                        }
                        testName.setTypeface(null, Typeface.BOLD);
                        marks.setText("Marks Obt.");
                        marks.setTypeface(null, Typeface.BOLD);

                        highMarks.setText("Highest Marks");
                        highMarks.setTypeface(null, Typeface.BOLD);

                        // The user-type-2 checks here are repeated in every data row and in the
                        // totals row. If a header cell and a data cell disagree, the columns
                        // shift.
                        if (SessionPrefs.getUserType(getActivity()) == 2)
                            highMarks.setVisibility(View.GONE);
                        else
                            highMarks.setVisibility(View.VISIBLE);

                        rank.setText("Rank");
                        // Unlike highMarks, rank is only ever hidden, never set visible. For other
                        // user types it keeps the visibility given by the layout.
                        if (SessionPrefs.getUserType(getActivity()) == 2)
                            rank.setVisibility(View.GONE);

                        rank.setTypeface(null, Typeface.BOLD);
                        maxMarks.setText("Total Marks");
                        maxMarks.setTypeface(null, Typeface.BOLD);

                        // Added before the loop so the header is the first row.
                        stk.addView(row);
                        // Each test in list order gets a row, though a test can still be left out
                        // by the HighestMarks check further down.
                        for (int i = 0; i < jArr.size(); i++) {

                            View v1 = View.inflate(getActivity(), R.layout.table_row, null);
                            final JsonObject test = jArr.get(i).getAsJsonObject();

                            TableRow trow = (TableRow) v1.findViewById(R.id.row);
                            TextView testDate1 = (TextView) v1.findViewById(R.id.text1);
                            double obtmarks, totalMarks;
                            // Every test needs an "IsGrade" key. When it is false, TotalMarks, and
                            // ObtainedMarks unless it is "-1", must parse as doubles, because a
                            // NumberFormatException here escapes onCreateView.
                            if (!test.get("IsGrade").getAsBoolean()) {
                                totalMarks = Double.parseDouble(test.get("TotalMarks").getAsString());
                                if (!test.get("ObtainedMarks").getAsString().equalsIgnoreCase("-1"))
                                    obtmarks = Double.parseDouble(test.get("ObtainedMarks").getAsString());
                            }

                            // Matches the header, which hides its date cell for Term results.
                            if (!TextUtils.isEmpty(testType) && testType.equalsIgnoreCase("Term")) {
                                testDate1.setVisibility(View.GONE);
                            }
                            TextView test1 = (TextView) v1.findViewById(R.id.text2);
                            TextView marks1 = (TextView) v1.findViewById(R.id.text3);
                            TextView highMarks1 = (TextView) v1.findViewById(R.id.text4);
                            if (SessionPrefs.getUserType(getActivity()) == 2)
                                highMarks1.setVisibility(View.GONE);
                            else
                                highMarks1.setVisibility(View.VISIBLE);
                            TextView rank1 = (TextView) v1.findViewById(R.id.text5);
                            if (SessionPrefs.getUserType(getActivity()) == 2)
                                rank1.setVisibility(View.GONE);

                            TextView maxMarks1 = (TextView) v1.findViewById(R.id.text6);
                            TextView grade1 = (TextView) v1.findViewById(R.id.text7);
                            grade1.setVisibility(View.GONE);

                            // DateOfTest is parsed as MM/dd/yyyy after every whitespace character
                            // is removed, then reformatted as "MMM dd, yyyy", so the month appears
                            // as a short name.
                            String dateOfTest = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", test.get("DateOfTest").getAsString().replaceAll("\\s+", "")));


                            trow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SessionPrefs.getUserType(getActivity());
                                }
                            });
                            testDate1.setText(dateOfTest);

                            testDate1.setTypeface(Typeface.DEFAULT_BOLD);
                            // The title is wrapped in <u> and rendered through Html.fromHtml, so
                            // it appears underlined with a plain period after it.
                            String test1Title = "<u>" + test.get("TestTitle").getAsString() + "</u>.";

                            test1.setGravity(Gravity.CENTER_HORIZONTAL);
                            test1.setText(Html.fromHtml(test1Title));
                            // Rows without "IsFinalize" keep the layout's own backgrounds. A false
                            // value paints all six visible cells yellow, and a true value gives
                            // each of them the table_row_border drawable.
                            if (test.has("IsFinalize")) {
                                if (!test.get("IsFinalize").getAsBoolean()) {
                                    testDate1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                    test1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                    maxMarks1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                    highMarks1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                    marks1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                    rank1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));

                                } else {
                                    testDate1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                    test1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                    maxMarks1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                    highMarks1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                    marks1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                    rank1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                }
                            }

                            // This block is the only place a student row is added to the table. A
                            // test whose "HighestMarks" is JSON null is left out entirely,
                            // not shown with blank cells.
                            if (!test.get("HighestMarks").isJsonNull()) {
                                // The comparison is on text. "-1" is shown as "Ab", while "-1.0"
                                // does not match and is shown unchanged.
                                String obtMarks = test.get("ObtainedMarks").getAsString();
                                if (obtMarks.equalsIgnoreCase("-1"))
                                    obtMarks = "Ab";
                                marks1.setText(obtMarks);
                                marks1.setTextColor(Color.BLACK);
                                marks1.setGravity(Gravity.CENTER_HORIZONTAL);
                                // TotalMarks is shown exactly as sent, not as the double parsed
                                // earlier. For example, "100" stays "100" rather than becoming
                                // "100.0".
                                maxMarks1.setText(test.get("TotalMarks").getAsString());
                                maxMarks1.setGravity(Gravity.CENTER_HORIZONTAL);
                                highMarks1.setText(test.get("HighestMarks").getAsString());
                                highMarks1.setGravity(Gravity.CENTER_HORIZONTAL);
                                // Rank has no null check, unlike HighestMarks, so it must hold a
                                // value whenever HighestMarks does.
                                rank1.setText(test.get("Rank").getAsString());
                                rank1.setGravity(Gravity.CENTER_HORIZONTAL);

                                stk.addView(trow);
                            }
                        }

                        // After all test rows, a Term result gets one more row holding totals from
                        // the root object. It uses the same cell layout as the rows above, with
                        // date, rank and grade hidden.
                        if (!TextUtils.isEmpty(testType) && testType.equalsIgnoreCase("Term")) {

                            View v1 = View.inflate(getActivity(), R.layout.table_row, null);
                            TableRow trow = (TableRow) v1.findViewById(R.id.row);
                            TextView highMarks1 = (TextView) v1.findViewById(R.id.text4);
                            if (SessionPrefs.getUserType(getActivity()) == 2)
                                highMarks1.setVisibility(View.GONE);
                            else
                                highMarks1.setVisibility(View.VISIBLE);
                            TextView rank1 = (TextView) v1.findViewById(R.id.text5);
                            if (SessionPrefs.getUserType(getActivity()) == 2)
                                rank1.setVisibility(View.GONE);
                            TextView grade1 = (TextView) v1.findViewById(R.id.text7);
                            grade1.setVisibility(View.GONE);
                            TextView testDate1 = (TextView) v1.findViewById(R.id.text1);

                            testDate1.setVisibility(View.GONE);

                            TextView marks1 = (TextView) v1.findViewById(R.id.text3);
                            TextView maxMarks1 = (TextView) v1.findViewById(R.id.text6);
                            // If the root lacks ObtainedMarks, Percentage or TotalMarks, or holds
                            // a non-number, the exception is caught. Because addView is the last
                            // statement, the totals row is then simply not added. For example,
                            // 450, 90 and 500 give "Obtained Marks = 450.0(90.0%)" and "Total
                            // Marks = 500.0", since the doubles are concatenated with their
                            // default formatting.
                            try {
                                marks1.setText("Obtained Marks = " + results.get("ObtainedMarks").getAsDouble() + "(" + results.get("Percentage").getAsDouble() + "%)");
                                maxMarks1.setText("Total Marks = " + results.get("TotalMarks").getAsDouble());
                                stk.addView(trow);
                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                    } else {
                        // An empty list adds no header and shows the no-record layout instead.
                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                    }
                } else {

                    if (jArr.size() > 0) {
                        // The class summary uses table_row_admin, whose six cells are date, name,
                        // average, maximum, lowest and highest. It has no rank or grade cells.
                        View v = View.inflate(getActivity(), R.layout.table_row_admin, null);
                        TableRow row = (TableRow) v.findViewById(R.id.row);
                        TextView testDate = (TextView) v.findViewById(R.id.text1);
                        TextView test = (TextView) v.findViewById(R.id.text2);
                        TextView avgMarks = (TextView) v.findViewById(R.id.text3);
                        TextView totalMarks = (TextView) v.findViewById(R.id.text4);
                        TextView lowMarks = (TextView) v.findViewById(R.id.text5);
                        TextView highMarks = (TextView) v.findViewById(R.id.text6);

                        // In this table only the highest-marks column depends on user type 2. The
                        // lowest and average columns always stay.
                        if (SessionPrefs.getUserType(getActivity()) == 2)
                            highMarks.setVisibility(View.GONE);
                        else
                            highMarks.setVisibility(View.VISIBLE);

                        testDate.setText("Test Date");
                        testDate.setTypeface(null, Typeface.BOLD);

                        // Same Term handling as the student header: the name column becomes
                        // "Subject" and the date cell is hidden.
                        if (!TextUtils.isEmpty(testType) && testType.equalsIgnoreCase("Term")) {
                            testDate.setVisibility(View.GONE);
                            test.setText("Subject");
                        } else {
                            test.setText("Test Name");
                        }
                        test.setTypeface(null, Typeface.BOLD);
                        lowMarks.setText("Lowest Marks");
                        lowMarks.setTypeface(null, Typeface.BOLD);
                        highMarks.setText("Highest Marks");
                        highMarks.setTypeface(null, Typeface.BOLD);
                        avgMarks.setText("Avg.Marks Obt.");
                        avgMarks.setTypeface(null, Typeface.BOLD);
                        totalMarks.setText("Maximum Marks");
                        totalMarks.setTypeface(null, Typeface.BOLD);


                        // Header first, then one row per test from the loop below.
                        stk.addView(row);
                        for (int i = 0; i < jArr.size(); i++) {
                            View v1 = View.inflate(getActivity(), R.layout.table_row_admin, null);
                            final JsonObject test1 = jArr.get(i).getAsJsonObject();
                            // Which branch a test takes depends on has("IsPublic"). The red bullet
                            // further down depends on that key's boolean value, so the two are
                            // separate checks on one key.
                            boolean hasPublicFlag = test1.has("IsPublic");
                            // Both branches fill the same cells. They differ in click handling and
                            // in the red bullet. They also differ in how null values are shown and
                            // in whether a test can be left out of the table.
                            if (hasPublicFlag) {
                                TableRow trow = (TableRow) v1.findViewById(R.id.row);
                                TextView testDate1 = (TextView) v1.findViewById(R.id.text1);
                                if (!TextUtils.isEmpty(testType) && testType.equalsIgnoreCase("Term")) {
                                    testDate1.setVisibility(View.GONE);
                                }
                                TextView test2 = (TextView) v1.findViewById(R.id.text2);
                                TextView avgMarks1 = (TextView) v1.findViewById(R.id.text3);
                                TextView totalMarks1 = (TextView) v1.findViewById(R.id.text4);
                                TextView lowMarks1 = (TextView) v1.findViewById(R.id.text5);
                                TextView highMarks1 = (TextView) v1.findViewById(R.id.text6);
                                if (SessionPrefs.getUserType(getActivity()) == 2)
                                    highMarks1.setVisibility(View.GONE);
                                else
                                    highMarks1.setVisibility(View.VISIBLE);
                                // Same yellow-or-border scheme as the student rows, applied to the
                                // six summary cells. A missing key leaves the layout backgrounds
                                // as they are.
                                if (test1.has("IsFinalize")) {
                                    if (!test1.get("IsFinalize").getAsBoolean()) {
                                        testDate1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                        test2.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                        lowMarks1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                        totalMarks1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                        avgMarks1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                        highMarks1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));

                                    } else {
                                        testDate1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                        test2.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                        lowMarks1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                        totalMarks1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                        avgMarks1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                        highMarks1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                    }
                                }
                                // Only space characters are removed here, unlike the \\s+ pattern
                                // in the student table. Tabs or line breaks would remain in the
                                // string passed to parseDate.
                                String testDateTemp = test1.get("DateOfTest").getAsString().replaceAll(" +", "");
                                String testDateStr = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", testDateTemp));


                                testDate1.setText(testDateStr);

                                // Captured by the click listener so TestDetailActivity receives
                                // the already formatted date, not the raw MM/dd/yyyy text.
                                final String finalTestDate = testDateStr;

                                trow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // For user type 2 the click does nothing. Otherwise an
                                        // unfinalized test (IsFinalize present and false) opens
                                        // AddTestActivity with its TestID. Every other test,
                                        // including one with no IsFinalize key, opens
                                        // TestDetailActivity with the date, title, maximum and
                                        // average marks.
                                        if (SessionPrefs.getUserType(getActivity()) != 2) {
                                            Intent intent;
                                            if (test1.has("IsFinalize") && !test1.get("IsFinalize").getAsBoolean()) {
                                                intent = new Intent(getActivity(), AddTestActivity.class);
                                                intent.putExtra("vellador.intent.extra.CLASS_ID", classId);
                                                intent.putExtra("vellador.intent.extra.SUBID", subjectId);
                                                intent.putExtra("vellador.intent.extra.SUBJECT", subject);
                                                intent.putExtra("vellador.intent.extra.CLASS_NAME", className);
                                                intent.putExtra("vellador.intent.extra.TEST_ID", test1.get("TestID").getAsString());

                                            } else {
                                                intent = new Intent(getActivity(), TestDetailActivity.class);
                                                intent.putExtra("vellador.intent.extra.TEST_ID", test1.get("TestID").getAsString());
                                                intent.putExtra("TestDate", finalTestDate);
                                                intent.putExtra(AppUtils.Title, test1.get("TestTitle").getAsString());
                                                intent.putExtra("MaxMarks", test1.get("TotalMarks").getAsString());
                                                // A JSON null average is sent as "0", the same
                                                // fallback the average cell uses below.
                                                intent.putExtra("AvgMarks", !test1.get("AvgMarksObtained").isJsonNull() ? test1.get("AvgMarksObtained").getAsString() : "0");
                                                intent.putExtra("vellador.intent.extra.CLASS_ID", classId);
                                                intent.putExtra("vellador.intent.extra.SUBID", subjectId);
                                                intent.putExtra("vellador.intent.extra.SUBJECT", subject);
                                                intent.putExtra("vellador.intent.extra.CLASS_NAME", className);
                                            }
                                            // Both targets use request code 101. The result is
                                            // delivered to onActivityResult at the end of this
                                            // class.
                                            startActivityForResult(intent, 101);
                                        }
                                    }
                                });

                                // The date cell is bolded in data rows as well as in the header.
                                testDate1.setTypeface(Typeface.DEFAULT_BOLD);
                                // When "IsPublic" is false, the title gets a red bullet in
                                // front. The trailing period sits outside the underline.
                                String test2Title = test1.get("IsPublic").getAsBoolean() ? "<u>" + test1.get("TestTitle").getAsString() + "</u>." : "<font color='#FF0000'>\u25cf</font> <u>" + test1.get("TestTitle").getAsString() + "</u>.";
                                test2.setText(Html.fromHtml(test2Title));

                                test2.setGravity(Gravity.CENTER_HORIZONTAL);
                                // In this branch null values become empty cells instead of
                                // dropping the row, so every test with "IsPublic" is added. The
                                // HighestMarks, AvgMarksObtained and TotalMarks keys must still
                                // exist, although their values may be null.
                                highMarks1.setText(!test1.get("HighestMarks").isJsonNull() ? test1.get("HighestMarks").getAsString() : "");
                                highMarks1.setGravity(Gravity.CENTER_HORIZONTAL);
                                // A test without "LowestMarks", or whose value is JSON null, shows an
                                // empty cell rather than "0".
                                lowMarks1.setText(test1.has("LowestMarks") ? !test1.get("LowestMarks").isJsonNull() ? test1.get("LowestMarks").getAsString() : "" : "");
                                lowMarks1.setGravity(Gravity.CENTER_HORIZONTAL);
                                // A null average shows "0", while a null highest, lowest or total
                                // shows an empty cell.
                                avgMarks1.setText(!test1.get("AvgMarksObtained").isJsonNull() ? test1.get("AvgMarksObtained").getAsString() : "0");
                                avgMarks1.setGravity(Gravity.CENTER_HORIZONTAL);

                                totalMarks1.setText(!test1.get("TotalMarks").isJsonNull() ? test1.get("TotalMarks").getAsString() : "");
                                totalMarks1.setGravity(Gravity.CENTER_HORIZONTAL);

                                // Added unconditionally, unlike the other branch, which can leave
                                // a test out.
                                stk.addView(trow);
                            } else {
                                // Tests without "IsPublic" get no red bullet and a narrower click
                                // action. They are also left out entirely when HighestMarks is
                                // null.
                                TableRow trow = (TableRow) v1.findViewById(R.id.row);
                                TextView testDate1 = (TextView) v1.findViewById(R.id.text1);
                                // As above, a Term row hides its date cell like the header.
                                if (!TextUtils.isEmpty(testType) && testType.equalsIgnoreCase("Term")) {
                                    testDate1.setVisibility(View.GONE);
                                }
                                TextView test2 = (TextView) v1.findViewById(R.id.text2);
                                TextView avgMarks1 = (TextView) v1.findViewById(R.id.text3);
                                TextView totalMarks1 = (TextView) v1.findViewById(R.id.text4);
                                TextView lowMarks1 = (TextView) v1.findViewById(R.id.text5);
                                TextView highMarks1 = (TextView) v1.findViewById(R.id.text6);
                                // The same user-type-2 rule as the header, written as one
                                // expression.
                                highMarks1.setVisibility(SessionPrefs.getUserType(getActivity()) == 2 ? View.GONE : View.VISIBLE);
                                String testDateText = test1.get("DateOfTest").getAsString().replaceAll(" +", "");
                                String testDateTemp = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", testDateText));

                                testDate1.setText(testDateTemp);

                                if (test1.has("IsFinalize")) {
                                    if (!test1.get("IsFinalize").getAsBoolean()) {
                                        testDate1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                        test2.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                        lowMarks1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                        totalMarks1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                        avgMarks1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));
                                        highMarks1.setBackgroundColor(AppUtils.getColor(getActivity(), R.color.yellow));

                                    } else {
                                        testDate1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                        test2.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                        lowMarks1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                        totalMarks1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                        avgMarks1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                        highMarks1.setBackground(AppUtils.getDrawable(getActivity(), R.drawable.table_row_border));
                                    }
                                }
                                // In this branch only an unfinalized test reacts to a click, and
                                // only for user types other than 2. Finalized tests and tests
                                // without IsFinalize open nothing.
                                trow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        if (SessionPrefs.getUserType(getActivity()) != 2) {
                                            if (test1.has("IsFinalize") && !test1.get("IsFinalize").getAsBoolean()) {
                                                Intent intent = new Intent(getActivity(), AddTestActivity.class);
                                                intent.putExtra("vellador.intent.extra.CLASS_ID", classId);
                                                intent.putExtra("vellador.intent.extra.SUBID", subjectId);
                                                intent.putExtra("vellador.intent.extra.SUBJECT", subject);
                                                intent.putExtra("vellador.intent.extra.CLASS_NAME", className);
                                                intent.putExtra("vellador.intent.extra.TEST_ID", test1.get("TestID").getAsString());
                                                startActivityForResult(intent, 101);
                                            }
                                        }

                                    }
                                });

                                testDate1.setTypeface(Typeface.DEFAULT_BOLD);
                                // No bullet here, since there is no IsPublic value to test.
                                String test3Title = "<u>" + test1.get("TestTitle").getAsString() + "</u>.";
                                test2.setText(Html.fromHtml(test3Title));
                                test2.setGravity(Gravity.CENTER_HORIZONTAL);
                                // A null HighestMarks leaves the row out, as in the student table.
                                // The date, title, colors and click handler already set on it are
                                // discarded along with the row.
                                if (!test1.get("HighestMarks").isJsonNull()) {
                                    highMarks1.setText(test1.get("HighestMarks").getAsString());
                                    highMarks1.setGravity(Gravity.CENTER_HORIZONTAL);
                                    // A missing LowestMarks shows "0" here, whereas the IsPublic
                                    // branch shows an empty cell.
                                    lowMarks1.setText(test1.has("LowestMarks") ? test1.get("LowestMarks").getAsString() : "0");
                                    lowMarks1.setGravity(Gravity.CENTER_HORIZONTAL);
                                    // The average falls back to "0" when the key is missing or its
                                    // value is null.
                                    avgMarks1.setText(test1.has("AvgMarksObtained") && !test1.get("AvgMarksObtained")
                                            .isJsonNull() ? test1.get("AvgMarksObtained").getAsString() : "0");
                                    avgMarks1.setGravity(Gravity.CENTER_HORIZONTAL);
                                    // TotalMarks is read without a null check, unlike in the
                                    // IsPublic branch.
                                    totalMarks1.setText(test1.get("TotalMarks").getAsString());
                                    totalMarks1.setGravity(Gravity.CENTER_HORIZONTAL);
                                    stk.addView(trow);
                                }
                            }
                        }
                    } else {
                        // Same empty-list handling as the student table: no header, only the
                        // no-record layout.
                        mLayoutNoRecord.setVisibility(View.VISIBLE);
                    }
                }
            } else mLayoutNoRecord.setVisibility(View.VISIBLE);
        }
        // Returned on every path, whether a table was built or only the no-record layout is
        // showing.
        return view;
    }

    /**
     * Receives the results of the request-code-101 launches made by summary row clicks. It only
     * forwards them to the superclass, so the table stays as it was built in onCreateView.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
