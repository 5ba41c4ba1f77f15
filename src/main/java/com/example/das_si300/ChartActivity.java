/*
 * Shows two depth-profile line charts for one site and hole, using data read from the SQLite file
 * SI300.db in the device's shared Documents folder. loadData rebuilds a set of shared instance
 * lists from the DateHead and DateDetail tables and runs ChartFormulaCalculator on them.
 * buildChartData then turns those lists into LineChartData through buildLines and
 * createReferenceLine, and refreshCharts hands the result to the two views. There are three modes:
 * one selected date, a period of numeric date ids, or every date of the hole. The click handlers
 * change the date fields or formulas, then call loadData before refreshCharts, because chart
 * building reads the lists that loadData fills. A double tap resets a chart's zoom, and the mail
 * handler sends the database file through an ACTION_SEND intent.
 */
package com.example.das_si300;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.example.das_si300.hellocharts.view.LineChartView;

import calc.ChartFormulaCalculator;
import control.ContainerScrollType;
import control.ZoomType;
import data.DepthRecord;
import format.DefaultAxisFormatter;
import model.Axis;
import model.AxisValue;
import model.Line;
import model.LineChartData;
import model.PointValue;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All chart state lives in instance fields that loadData rewrites on each call. buildChartData and
 * buildLines read those fields instead of parameters, so a reload must finish before the charts
 * are rebuilt.
 */
public class ChartActivity extends AppCompatActivity {

    /**
     * Chart A plots the first formula's results and chart B the second's. Both use the same
     * negated-depth vertical axis.
     */
    private LineChartView chartViewA, chartViewB;
    /**
     * These lists go unchanged from refreshCharts through buildChartData into every buildLines
     * call.
     */
    private ArrayList<Object> extraDataA, extraDataB, extraDataC;
    /**
     * loadData sets useDateRange to false for a single selected date and to true for a period or
     * all dates. showExtended changes only in the config dialog; when set, loadData calls
     * calculate, and otherwise it calls calculateWithBase with the active-date records.
     */
    private boolean useDateRange, showExtended;

    /**
     * Largest absolute plotted value of the most recent line built for each chart, never below
     * X_AXIS_MAX. buildLines writes it and createReferenceLine reads it right after.
     */
    private float maxValueA, maxValueB;
    /**
     * Forty depth labels, from 20 down to 0.5 in steps of 0.5. They are kept as strings in the
     * same format as the depth column values.
     */
    public static final String[] DEPTH_LABELS = {
            "20", "19.5", "19", "18.5", "18", "17.5", "17", "16.5", "16", "15.5",
            "15", "14.5", "14", "13.5", "13", "12.5", "12", "11.5", "11", "10.5",
            "10", "9.5", "9", "8.5", "8", "7.5", "7", "6.5", "6", "5.5",
            "5", "4.5", "4", "3.5", "3", "2.5", "2", "1.5", "1", "0.5"
    };

    /**
     * Request code that onRequestPermissionsResult compares against before it checks the grant.
     */
    private static final int PERMISSION_CODE = 1023;
    private static final int MAX_POINTS = 13;
    private static final int STROKE_WIDTH_THIN = 1;
    private static final int STROKE_WIDTH_THICK = 3;
    /**
     * Smallest half-width of a chart's horizontal range. A line whose values all stay within ±50
     * still gets a ±50 reference span.
     */
    private static final int X_AXIS_MAX = 50;

    /**
     * One detector serves both charts. onDoubleTap receives only the MotionEvent, so
     * lastTouchedView records which chart sent it.
     */
    private GestureDetector gestureDetector;
    private View lastTouchedView;

    /**
     * rowCount is the number of DateDetail rows for the active date and sets how many points each
     * line gets. colorIndex picks the palette entry for the next line buildLines creates.
     */
    private int pointIndex = 0, rowCount, colorIndex = 0;

    /**
     * Palette indexes 0 to 10 that buildLines' switch maps to colours. buildChartData steps
     * through them in order and wraps from DARK_GRAY back to RED.
     */
    private static final int RED = 0;
    private static final int ORANGE = 1;
    private static final int YELLOW = 2;
    private static final int GREEN = 3;
    private static final int DARK_GREEN = 4;
    private static final int CYAN = 5;
    private static final int PINK = 6;
    private static final int PURPLE = 7;
    private static final int BLUE = 8;
    private static final int BLACK = 9;
    private static final int DARK_GRAY = 10;

    private static final int POINT_U = 11;
    private static final int POINT_V = 12;
    private static final int POINT_W = 13;
    private static final int POINT_X = 14;
    private static final int POINT_Y = 15;
    private static final int POINT_Z = 16;
    private static final int POINT_A = 17;
    private static final int POINT_B = 18;
    private static final int POINT_C = 19;
    private static final int POINT_D = 20;
    private static final int POINT_E = 21;
    private static final int POINT_F = 22;

    private static final int FIRST_VALUE_COLUMN = 5;
    private static final int ZERO = 0;
    private static final int ONE = 1;
    private static final int TWO = 2;
    private static final int THREE = 3;
    private static final int FOUR = 4;
    private static final int FIVE = 5;
    private static final int SIX = 6;
    private static final int SEVEN = 7;
    private static final int EIGHT = 8;
    private static final int NINE = 9;
    private static final int TEN = 10;

    private static final String DEFAULT_FORMULA_A = "DUAL";
    private static final String DEFAULT_FORMULA_B = "M1";

    /**
     * Ids are kept as strings because they are bound directly as SQL arguments. They are parsed to
     * int only when a DepthRecord is built or a period range is walked.
     */
    private String siteId = null;
    private String holeId = null;
    private String selectedDateId = null;
    /**
     * Time string of selectedDateId, set by loadData in single-date mode. It is passed to the
     * picker and period dialogs as the current choice.
     */
    private String selectedDateTime;
    /**
     * Both are non-null only in period mode. loadData parses them as ints and queries every id
     * from start to end inclusive.
     */
    private String startDateId = null, endDateId = null;
    /**
     * Formula names handed to ChartFormulaCalculator. They start equal to the DEFAULT_ constants
     * and change only through the config dialog's confirm callback.
     */
    private String formulaA = "DUAL", formulaB = "M1";

    /**
     * One list of result strings per date in the range modes. Only dates whose calculation
     * returned values are added, so indexes here can be fewer than the dates queried.
     */
    private ArrayList<List<String>> chartDataSetA = new ArrayList<List<String>>();
    private ArrayList<List<String>> chartDataSetB = new ArrayList<List<String>>();
    /**
     * Records of the active date (DateHead flag "Y"). They are used as the base argument of
     * calculateWithBase.
     */
    private ArrayList<DepthRecord> allDepthRecords = new ArrayList<DepthRecord>();

    /**
     * dateIds is filled only in the range modes. dateTimes and dateIdsByTime are parallel lists in
     * DateHead query order, so index i of one matches index i of the other when a picked time is
     * mapped back to its id.
     */
    private List<String> dateIds = new ArrayList<String>();
    private List<String> dateTimes = new ArrayList<String>();
    private List<String> dateIdsByTime = new ArrayList<String>();
    private List<String> dateStamps = new ArrayList<String>();

    /**
     * Depth strings from DateDetail column 4, taken from the selected date or from the first date
     * of a range. Index i here lines up with index i of the chart value lists.
     */
    private List<String> depthValues = new ArrayList<String>();

    /**
     * Values for a single line. In single-date mode loadData fills them; in range modes
     * buildChartData uses them as a scratch copy of one data set at a time.
     */
    private List<String> chartValuesA = new ArrayList<String>();
    private List<String> chartValuesB = new ArrayList<String>();

    private List<String> spareListU = new ArrayList<>(), spareListV = new ArrayList<>(), spareListW = new ArrayList<>();
    private List<String> spareListX = new ArrayList<>(), spareListY = new ArrayList<>(), spareListZ = new ArrayList<>();
    private List<String> spareListA = new ArrayList<>(), spareListB = new ArrayList<>();
    private List<String> spareListC = new ArrayList<>();

    /**
     * The raw "list" extra and its string copy. Index 0 is the site id, 1 the hole id, and an
     * optional index 2 is a date id.
     */
    private ArrayList<String> intentArgs;
    private List<String> argParts;

    /**
     * Records the touched chart, then feeds the event to the shared detector. When this returns
     * false, the chart's own onTouchEvent still runs, so pinch zoom, scrolling and value selection
     * keep working; an event the detector consumes skips it.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            lastTouchedView = view;
            return gestureDetector.onTouchEvent(event);
        }
    };

    /**
     * Double tap undoes zooming on whichever chart was touched last. Events from any other view
     * are consumed without effect.
     */
    private class DoubleTapZoomListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (lastTouchedView instanceof LineChartView) {
                LineChartView lineChartView = (LineChartView) lastTouchedView;
                // Only acts when zoomed in. setZoomLevel(0, 0, 1) returns to level 1, and
                // invalidate forces the redraw.
                if (lineChartView.getZoomLevel() > 1) {
                    lineChartView.setZoomLevel(0, 0, 1);
                    lastTouchedView.invalidate();
                }
                return true;
            }
            // Returning true in both paths marks every double tap as handled.
            return true;
        }
    }

    /**
     * Reads the site, hole and optional date from the intent, loads data, then sets up and fills
     * both charts. loadData must run before refreshCharts, and the detector must exist before
     * refreshCharts attaches touchListener, which calls it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The extra must be a list of at least two entries. With exactly three, the third selects
        // single-date mode; otherwise selectedDateId stays null and loadData shows every date of
        // the hole.
        intentArgs = (ArrayList<String>) getIntent().getSerializableExtra("list");
        argParts = new ArrayList<>();
        for (int i = 0; i < intentArgs.size(); i++) {
            argParts.add(intentArgs.get(i).toString());
        }
        siteId = argParts.get(0);
        holeId = argParts.get(1);
        if (argParts.size() == 3) {
            selectedDateId = argParts.get(2);
        }
        // Runs after setContentView because loadData looks up the selected_date TextView to show
        // the chosen time or period.
        loadData();
        chartViewA = findViewById(R.id.chart_A);
        chartViewB = findViewById(R.id.chart_B);
        gestureDetector = new GestureDetector(this, new DoubleTapZoomListener());
        configureChart(chartViewA);
        configureChart(chartViewB);
        refreshCharts();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Applies the same interaction setup to each chart: zoom on both axes, vertical container
     * scrolling, tap selection of values, and viewport calculation from the line data.
     * offsetLeftAndRight(200) moves the view's left and right bounds by 200 pixels.
     */
    private void configureChart(LineChartView chartView) {
        chartView.setZoomType(ZoomType.HORIZONTAL_AND_VERTICAL);
        chartView.setContainerScrollEnabled(true, ContainerScrollType.VERTICAL);
        chartView.setValueSelectionEnabled(true);
        chartView.offsetLeftAndRight(200);
        chartView.setViewportCalculationEnabled(true);
    }
    /**
     * Rebuilds both charts from the current fields. It is called after every loadData and sets the
     * touch listener again each time.
     */
    private void refreshCharts() {
        LineChartData[] dataArray = buildChartData(/* showPlot= */ false,
                extraDataA, extraDataB, extraDataC);
        chartViewA.setLineChartData(dataArray[0]);
        chartViewA.setOnTouchListener(touchListener);
        chartViewB.setLineChartData(dataArray[1]);
        chartViewB.setOnTouchListener(touchListener);
    }

    /**
     * Returns a new black axis with grid lines on each call, so chart A and chart B never share an
     * Axis instance.
     */
    private Axis createAxis() {
        Axis axis = new Axis();
        axis.setTextColor(Color.BLACK);
        axis.setLineColor(Color.BLACK);
        axis.setHasLines(true);
        return axis;
    }

    /**
     * Draws a line at 0 that spans the chart's largest absolute value both ways. For example,
     * maxValueA of 50 gives (-50, 0) to (50, 0). buildLines must set maxValueA or maxValueB before
     * this runs.
     */
    private Line createReferenceLine(boolean useA, double referenceValue, double maxRange) {
        List<PointValue> points = new ArrayList<>();
        // Horizontal base line
        if (useA) {
            points.add(new PointValue(maxValueA * -1, 0));
            points.add(new PointValue(maxValueA, 0));
        } else {
            points.add(new PointValue(maxValueB * -1, 0));
            points.add(new PointValue(maxValueB, 0));
        }

        Line line = new Line(points);
        // Transparent and without points, so the line draws nothing visible. It only adds its two
        // end points, at ±max on the zero depth, to the chart's data.
        line.setColor(Color.TRANSPARENT);
        line.setStrokeWidth(STROKE_WIDTH_THIN);
        line.setPointRadius(3);
        line.setHasPoints(false);
        return line;
    }

    /**
     * Builds chart A's and then chart B's data. In single-date mode each chart gets one line; in
     * range modes it gets one line per entry of chartDataSetA or chartDataSetB. Every main line is
     * followed by its reference line, so each lines list has an even count.
     */
    private LineChartData[] buildChartData(boolean showPlot,
                                           ArrayList<Object> dataPointsA,
                                           ArrayList<Object> dataPointsB,
                                           ArrayList<Object> dataPointsC) {
        LineChartData chartDataA = new LineChartData();
        LineChartData chartDataB = new LineChartData();
        List<AxisValue> xAxisValues = new ArrayList<>();

        // Depth labels, negated so the depth grows downwards
        for (String depthLabel : depthValues) {
            float xValue = Float.parseFloat(depthLabel) * -1;
            xAxisValues.add(new AxisValue(xValue).setLabel(depthLabel + "m"));
        }

        List<Line> linesA = new ArrayList<>();
        // Reset for each chart, so the first line of both A and B is red.
        colorIndex = RED;

        // Single-date mode: chartValuesA already holds loadData's results and is not cleared here.
        if (!useDateRange) {
            Line[] lineAndReference = buildLines(showPlot, selectedDateTime, true, dataPointsA, dataPointsB, dataPointsC);
            linesA.add(lineAndReference[0]);
            linesA.add(lineAndReference[1]);
        } else if (startDateId != null) {
            // Each data set is copied into chartValuesA because buildLines reads that field. It is
            // cleared afterwards so values and zero padding do not carry into the next set.
            for (int i = 0; i < chartDataSetA.size(); i++) {
                chartValuesA.addAll(chartDataSetA.get(i));
                Line[] lineAndReference = buildLines(showPlot, dateTimes.get(i), true, dataPointsA, dataPointsB, dataPointsC);
                linesA.add(lineAndReference[0]);
                if (colorIndex == DARK_GRAY) {
                    colorIndex = RED;
                } else {
                    colorIndex += 1;
                }
                linesA.add(lineAndReference[1]);
                chartValuesA.clear();
            }
        } else {
            // Dates without DateDetail rows add no entry to chartDataSetA, so they draw no line.
            for (int i = 0; i < chartDataSetA.size(); i++) {
                chartValuesA.addAll(chartDataSetA.get(i));
                Line[] lineAndReference = buildLines(showPlot, dateTimes.get(i), true, dataPointsA, dataPointsB, dataPointsC);
                linesA.add(lineAndReference[0]);
                if (colorIndex == DARK_GRAY) {
                    colorIndex = RED;
                } else {
                    colorIndex += 1;
                }
                linesA.add(lineAndReference[1]);
                chartValuesA.clear();
            }
        }

        chartDataA.setLines(linesA);
        chartDataA.setAxisXBottom(createAxis().setName("millimeters"));
        // Depths go on the left axis; six label characters fit values such as "19.5m". The bottom
        // axis carries the formula values.
        chartDataA.setAxisYLeft(createAxis().setName("").setMaxLabelChars(6).setValues(xAxisValues));

        List<Line> linesB = new ArrayList<>();
        // Same reset as chart A, so both charts colour their lines in the same order.
        colorIndex = RED;
        if (!useDateRange) {
            Line[] lineAndReference = buildLines(showPlot, dateTimes.get(0), false, dataPointsA, dataPointsB, dataPointsC);
            linesB.add(lineAndReference[0]);
            linesB.add(lineAndReference[1]);
        } else if (startDateId != null) {
            // Same per-set copy, build and clear as chart A, using chartDataSetB and chartValuesB.
            for (int i = 0; i < chartDataSetB.size(); i++) {
                chartValuesB.addAll(chartDataSetB.get(i));
                Line[] lineAndReference = buildLines(showPlot, dateTimes.get(i), false, dataPointsA, dataPointsB, dataPointsC);
                linesB.add(lineAndReference[0]);
                if (colorIndex == DARK_GRAY) {
                    colorIndex = RED;
                } else {
                    colorIndex += 1;
                }
                linesB.add(lineAndReference[1]);
                chartValuesB.clear();
            }
        } else {
            for (int i = 0; i < chartDataSetB.size(); i++) {
                chartValuesB.addAll(chartDataSetB.get(i));
                Line[] lineAndReference = buildLines(showPlot, dateTimes.get(i), false, dataPointsA, dataPointsB, dataPointsC);
                linesB.add(lineAndReference[0]);
                if (colorIndex == DARK_GRAY) {
                    colorIndex = RED;
                } else {
                    colorIndex += 1;
                }
                linesB.add(lineAndReference[1]);
                chartValuesB.clear();
            }
        }

        chartDataB.setLines(linesB);
        chartDataB.setAxisXBottom(createAxis().setName("millimeters"));
        chartDataB.setAxisYLeft(createAxis().setName("").setMaxLabelChars(6).setValues(xAxisValues));

        return new LineChartData[]{chartDataA, chartDataB};
    }

    /**
     * Builds one profile line from chartValuesA or chartValuesB, chosen by useChartA, and returns
     * it with its reference line. As side effects, it pads that field list and writes maxValueA or
     * maxValueB.
     */
    private Line[] buildLines(boolean showPlot, String datTime, boolean useChartA,
                              ArrayList<Object> dataPointsA,
                              ArrayList<Object> dataPointsB,
                              ArrayList<Object> dataPointsC) {
        List<PointValue> lineValues = new ArrayList<>();
        List<Float> absoluteValues = new ArrayList<>();

        if (useChartA) {
            // Pads short value lists with "0" up to rowCount. Example: 3 values with rowCount 5
            // append two zeros, so depths 4 and 5 plot at 0. Lists longer than rowCount keep their
            // extra values, but those are never plotted.
            if (chartValuesA.size() < rowCount) {
                int diff = Math.abs(chartValuesA.size() - rowCount);
                for (int i = 0; i < diff; i++) {
                    chartValuesA.add("0");
                }
            }
        } else {
            if (chartValuesB.size() < rowCount) {
                int diff = Math.abs(chartValuesB.size() - rowCount);
                for (int i = 0; i < diff; i++) {
                    chartValuesB.add("0");
                }
            }
        }

        // One point per active-date row. depthValues must hold at least rowCount entries, or
        // get(i) throws.
        for (int i = 0; i < rowCount; i++) {
            float xVal = 0;
            float yVal = 0;
            // For both charts the formula value becomes the horizontal coordinate and the negated
            // depth the vertical one; yVal and xVal only record which list was read.
            if (useChartA) {
                yVal = Float.parseFloat(chartValuesA.get(i));
            } else {
                xVal = Float.parseFloat(chartValuesB.get(i));
            }

            float depth = Float.parseFloat(depthValues.get(i)) * -1f;

            PointValue point = new PointValue();
            if (useChartA) {
                point.set(yVal, depth);
                // The label passes the positive depth and the value to the plot_label_format_
                // string resource. It shows only when that point is selected.
                point.setLabel(this.getResources().getString(R.string.plot_label_format_, Math.abs(depth), yVal));
                absoluteValues.add(Math.abs(yVal));
            } else {
                point.set(xVal, depth);
                point.setLabel(this.getResources().getString(R.string.plot_label_format_, Math.abs(depth), xVal));
                absoluteValues.add(Math.abs(xVal));
            }

            lineValues.add(point);
        }

        float maxAbsValue;
        // Example: absolute values 12 and 30 give 50, and a value of 72 gives 72. With rowCount 0
        // the list is empty and Collections.max throws NoSuchElementException.
        maxAbsValue = Math.max(Collections.max(absoluteValues), X_AXIS_MAX);
        if (useChartA) {
            maxValueA = maxAbsValue;
        } else {
            maxValueB = maxAbsValue;
        }

        Line mainLine = new Line(lineValues);

        // colorIndex values 0 to 10 each set a colour. Any other value leaves the Line's default
        // colour.
        switch (colorIndex) {
            case RED:
                mainLine.setColor(Color.parseColor("#FF0000"));
                break;
            case ORANGE:
                mainLine.setColor(Color.parseColor("#FF9100"));
                break;
            case YELLOW:
                mainLine.setColor(Color.parseColor("#FFDC3C"));
                break;
            case GREEN:
                mainLine.setColor(Color.parseColor("#00FF00"));
                break;
            case DARK_GREEN:
                mainLine.setColor(Color.parseColor("#009600"));
                break;
            case CYAN:
                mainLine.setColor(Color.parseColor("#00FFFF"));
                break;
            case PINK:
                mainLine.setColor(Color.parseColor("#FF00B9"));
                break;
            case PURPLE:
                mainLine.setColor(Color.parseColor("#AE00FF"));
                break;
            case BLUE:
                mainLine.setColor(Color.parseColor("#0000FF"));
                break;
            case BLACK:
                mainLine.setColor(Color.parseColor("#000000"));
                break;
            case DARK_GRAY:
                mainLine.setColor(Color.parseColor("#003300"));
                break;
        }
        mainLine.setStrokeWidth(STROKE_WIDTH_THIN);
        mainLine.setPointRadius(3);
        mainLine.setHasPoints(false);
        // Together with setValueSelectionEnabled in configureChart, a point's label appears only
        // after it is tapped.
        mainLine.setHasLabelsOnlyForSelected(true);
        mainLine.setFormatter(new DefaultAxisFormatter(1));
        // Gap between the first two depths; "20" and "19.5" give 0.5. This needs at least two
        // depth values.
        double depthDiff = Double.parseDouble(depthValues.get(0)) - Double.parseDouble(depthValues.get(1));
        Line referenceLine = createReferenceLine(useChartA, depthDiff, rowCount);

        return new Line[]{mainLine, referenceLine};
    }

    /**
     * Rebuilds every data field for the current site, hole and date fields. It first reads the
     * title and the DateHead list, then loads the active date's rows as the base and rowCount,
     * then computes chart values for the selected mode. The database is opened and closed within
     * each call.
     */
    @SuppressLint("DefaultLocale")
    public void loadData() {
        // The same directory choice appears in onClick_mail_Handler. API levels above 22 use
        // /storage/self/primary, and older ones use /storage/emulated/legacy.
        String databaseDirectory = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                ? "/storage/self/primary/Documents/"
                : "/storage/emulated/legacy/Documents/";

        // openOrCreateDatabase creates an empty file if none exists at this path.
        SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(new File(databaseDirectory + "SI300.db"), null);

        String activeDateId = null;
        rowCount = 0;

        // Every list is cleared so repeated calls from the click handlers start from scratch
        // instead of appending to the last load.
        dateTimes.clear();
        dateIdsByTime.clear();
        chartValuesA.clear();
        chartValuesB.clear();
        depthValues.clear();
        dateStamps.clear();
        chartDataSetA.clear();
        chartDataSetB.clear();
        dateIds.clear();

        spareListU.clear();
        spareListY.clear();
        spareListW.clear();
        spareListA.clear();
        spareListV.clear();
        spareListZ.clear();
        spareListX.clear();
        spareListB.clear();
        allDepthRecords.clear();

        String locationName;
        String holeName;
        // Site and Hole are joined by the WHERE clause. Each returned row overwrites the action
        // bar title, so the last row wins.
        Cursor locationCursor = database.rawQuery("SELECT Site.Location as Location,Hole.HoleName as HoleName FROM Site JOIN Hole WHERE Site.siteId == Hole.siteId AND Site.siteId = ? AND Hole.holeId = ?",
                new String[]{siteId, holeId});
        if (locationCursor != null) {
            while (locationCursor.moveToNext()) {
                Logger.log("TEST", locationCursor.getString(ZERO));
                locationName = locationCursor.getString(ZERO);
                holeName = locationCursor.getString(ONE);
                getSupportActionBar().setTitle("그래프 화면 ( 현장 명 : " + locationName + " 홀 명 : " + holeName + ")");
            }
            locationCursor.close();
        } else {
            getSupportActionBar().setTitle("그래프 화면");
        }

        // DateHead columns are read by position: 2 is the date id, 3 the time, 4 the active flag
        // and 5 the stamp.
        Cursor dateCursor = database.rawQuery("SELECT * FROM DateHead Where siteId = ? AND holeId =?",
                new String[]{siteId, holeId});

        // Single-date mode needs a selected date and no period. A set startDateId forces range
        // mode even when selectedDateId is set.
        if (dateCursor != null && selectedDateId != null && startDateId == null) {
            useDateRange = false;
            while (dateCursor.moveToNext()) {
                // The active date is the last DateHead row whose column 4 is "Y". It stays null if
                // no row is flagged.
                if (dateCursor.getString(4).equals("Y")) {
                    activeDateId = dateCursor.getString(2);
                }
                dateTimes.add(dateCursor.getString(3));
                dateIdsByTime.add(dateCursor.getString(2));
                dateStamps.add(dateCursor.getString(5));
                if (dateCursor.getString(2).equals(selectedDateId)) {
                    selectedDateTime = dateCursor.getString(3);
                    Logger.log("Select datTime : ", dateCursor.getString(3));
                    TextView PeriodDisplay = findViewById(R.id.selected_date);
                    // Shows 14 characters, indexes 2 to 15, of the time string, so stored times
                    // must be at least 16 characters long.
                    PeriodDisplay.setText(selectedDateTime.substring(2, 16));
                } else {
                    Logger.log("Another datTime : ", dateCursor.getString(3));
                }
            }
        } else {
            useDateRange = true;
            if (startDateId != null) {
                while (dateCursor.moveToNext()) {
                    if (dateCursor.getString(4).equals("Y")) {
                        activeDateId = dateCursor.getString(2);
                    }
                    dateIds.add(dateCursor.getString(2));
                    dateTimes.add(dateCursor.getString(3));
                    dateIdsByTime.add(dateCursor.getString(2));
                }
            } else {
                TextView PeriodDisplay = findViewById(R.id.selected_date);
                while (dateCursor.moveToNext()) {
                    if (dateCursor.getString(4).equals("Y")) {
                        activeDateId = dateCursor.getString(2);
                    }
                    dateIds.add(dateCursor.getString(2));
                    dateTimes.add(dateCursor.getString(3));
                    dateIdsByTime.add(dateCursor.getString(2));
                }
                // All-dates mode shows the first and last time in query order, joined by " ~ ".
                // This needs at least one DateHead row.
                String startTime = dateTimes.get(ZERO).substring(2, 16);
                String endTime = dateTimes.get(dateTimes.size() - ONE).substring(2, 16);
                PeriodDisplay.setText(startTime + " ~ " + endTime);
            }
        }
        dateCursor.close();

        // Base query for depth and values
        Cursor detailCursor = database.rawQuery("SELECT * FROM DateDetail WHERE siteId = ? AND holeId = ? AND dateId =? ",
                new String[]{siteId, holeId, activeDateId});
        while (detailCursor.moveToNext()) {
            String spareULabel = detailCursor.getString(5);
            String spareVLabel = detailCursor.getString(6);
            String spareWLabel = detailCursor.getString(7);
            String spareXLabel = detailCursor.getString(8);
            String spareYLabel = detailCursor.getString(9);
            String spareZLabel = detailCursor.getString(10);
            String spareALabel = detailCursor.getString(11);
            String spareBLabel = detailCursor.getString(12);
            // Any value string containing "-1004" is replaced by "0" before parsing, in every
            // branch below as well. contains also matches forms such as "-1004.0".
            if (spareULabel.contains("-1004")) spareULabel = "0";
            if (spareVLabel.contains("-1004")) spareVLabel = "0";
            if (spareWLabel.contains("-1004")) spareWLabel = "0";
            if (spareXLabel.contains("-1004")) spareXLabel = "0";
            if (spareYLabel.contains("-1004")) spareYLabel = "0";
            if (spareZLabel.contains("-1004")) spareZLabel = "0";
            if (spareALabel.contains("-1004")) spareALabel = "0";
            if (spareBLabel.contains("-1004")) spareBLabel = "0";

            // DetailCursor column 4 is the depth. Columns 5 to 12 are the replaced values, columns
            // 13 to 18 are further doubles, and columns 19 to 22 are parsed as ints. A null or
            // non-numeric cell throws while parsing.
            DepthRecord record = new DepthRecord(
                    Integer.parseInt(siteId),
                    Integer.parseInt(holeId),
                    Integer.parseInt(activeDateId),
                    Double.parseDouble(detailCursor.getString(4)),
                    Double.parseDouble(spareULabel),
                    Double.parseDouble(spareVLabel),
                    Double.parseDouble(spareWLabel),
                    Double.parseDouble(spareXLabel),
                    Double.parseDouble(spareYLabel),
                    Double.parseDouble(spareZLabel),
                    Double.parseDouble(spareALabel),
                    Double.parseDouble(spareBLabel),
                    Double.parseDouble(detailCursor.getString(13)),
                    Double.parseDouble(detailCursor.getString(14)),
                    Double.parseDouble(detailCursor.getString(15)),
                    Double.parseDouble(detailCursor.getString(16)),
                    Double.parseDouble(detailCursor.getString(17)),
                    Double.parseDouble(detailCursor.getString(18)),
                    Integer.parseInt(detailCursor.getString(19)),
                    Integer.parseInt(detailCursor.getString(20)),
                    Integer.parseInt(detailCursor.getString(21)),
                    Integer.parseInt(detailCursor.getString(22))
            );
            allDepthRecords.add(record);
            rowCount++;
        }

        // The extended setting uses calculate on each date's records alone. The default path below
        // uses calculateWithBase, which also receives allDepthRecords.
        if (showExtended) {
            if (useDateRange) {
                if (startDateId != null) {
                    // Ids are walked numerically and inclusively; start "3" and end "5" query
                    // dates 3, 4 and 5. An id in that range with no DateDetail rows adds nothing.
                    int startIndex = Integer.parseInt(startDateId);
                    int endIndex = Integer.parseInt(endDateId);

                    for (int i = startIndex; i <= endIndex; i++) {
                        // The joins keep only rows whose siteId and holeId also appear in Site and
                        // Hole.
                        Cursor extendedCursor = database.rawQuery("SELECT DateDetail.* FROM DateDetail " +
                                "JOIN Site ON DateDetail.siteId == Site.siteId " +
                                "JOIN Hole ON Hole.holeId == DateDetail.holeId " +
                                "WHERE DateDetail.dateId = ? AND DateDetail.siteId = ? AND DateDetail.holeId = ? ",
                                new String[]{String.valueOf(i), siteId, holeId});
                        List<String> chartRowA = new ArrayList<>();
                        List<String> chartRowB = new ArrayList<>();
                        ArrayList<DepthRecord> extendedRecords = new ArrayList<>();
                        while (extendedCursor.moveToNext()) {
                            String spareULabel = extendedCursor.getString(5);
                            String spareVLabel = extendedCursor.getString(6);
                            String spareWLabel = extendedCursor.getString(7);
                            String spareXLabel = extendedCursor.getString(8);
                            String spareYLabel = extendedCursor.getString(9);
                            String spareZLabel = extendedCursor.getString(10);
                            String spareALabel = extendedCursor.getString(11);
                            String spareBLabel = extendedCursor.getString(12);
                            if (spareULabel.contains("-1004")) spareULabel = "0";
                            if (spareVLabel.contains("-1004")) spareVLabel = "0";
                            if (spareWLabel.contains("-1004")) spareWLabel = "0";
                            if (spareXLabel.contains("-1004")) spareXLabel = "0";
                            if (spareYLabel.contains("-1004")) spareYLabel = "0";
                            if (spareZLabel.contains("-1004")) spareZLabel = "0";
                            if (spareALabel.contains("-1004")) spareALabel = "0";
                            if (spareBLabel.contains("-1004")) spareBLabel = "0";

                            // Depths come only from the first date of the range, so every line in
                            // the range shares that date's depth order.
                            if (i == startIndex) {
                                depthValues.add(extendedCursor.getString(4));
                            }
                            DepthRecord extendedRecord = new DepthRecord(
                                    Integer.parseInt(siteId),
                                    Integer.parseInt(holeId),
                                    i,
                                    Double.parseDouble(extendedCursor.getString(4)),
                                    Double.parseDouble(spareULabel),
                                    Double.parseDouble(spareVLabel),
                                    Double.parseDouble(spareWLabel),
                                    Double.parseDouble(spareXLabel),
                                    Double.parseDouble(spareYLabel),
                                    Double.parseDouble(spareZLabel),
                                    Double.parseDouble(spareALabel),
                                    Double.parseDouble(spareBLabel),
                                    Double.parseDouble(extendedCursor.getString(13)),
                                    Double.parseDouble(extendedCursor.getString(14)),
                                    Double.parseDouble(extendedCursor.getString(15)),
                                    Double.parseDouble(extendedCursor.getString(16)),
                                    Double.parseDouble(extendedCursor.getString(17)),
                                    Double.parseDouble(extendedCursor.getString(18)),
                                    Integer.parseInt(extendedCursor.getString(19)),
                                    Integer.parseInt(extendedCursor.getString(20)),
                                    Integer.parseInt(extendedCursor.getString(21)),
                                    Integer.parseInt(extendedCursor.getString(22))
                            );
                            extendedRecords.add(extendedRecord);
                        }
                        extendedCursor.close();
                        // Result index 0 feeds chart A and index 1 feeds chart B. The copy loop
                        // runs to A's size, so list B must be at least that long.
                        List<List<Double>> extendedResults = new ChartFormulaCalculator().calculate(extendedRecords, formulaA, formulaB);
                        Logger.log("chartFormula A Result", extendedResults.get(ZERO).toString());
                        Logger.log("chartFormula B Result", extendedResults.get(ONE).toString());
                        for (int j = 0; j < extendedResults.get(ZERO).size(); j++) {
                            chartRowA.add(extendedResults.get(ZERO).get(j).toString());
                            chartRowB.add(extendedResults.get(ONE).get(j).toString());
                        }
                        // A date that yields no results adds no entry, which keeps buildChartData
                        // from drawing a line of padding only.
                        if (chartRowA.size() != 0)
                            chartDataSetA.add(chartRowA);
                        if (chartRowB.size() != 0)
                            chartDataSetB.add(chartRowB);
                        Logger.log("QuerryAllChart_A", chartDataSetA.toString());
                        Logger.log("QuerryAllChart_B", chartDataSetB.toString());
                    }
                } else {
                // All-dates mode walks dateIds in DateHead query order and takes depths from the
                // first date.
                for (int i = 0; i < dateIds.size(); i++) {
                        Cursor extendedCursor = database.rawQuery("SELECT * FROM DateDetail Where siteId = ? AND holeId = ? AND dateId = ?",
                                new String[]{siteId, holeId, dateIds.get(i)});
                        List<String> chartRowA = new ArrayList<>();
                        List<String> chartRowB = new ArrayList<>();
                        ArrayList<DepthRecord> extendedRecords = new ArrayList<>();
                        while (extendedCursor.moveToNext()) {
                            String spareULabel = extendedCursor.getString(5);
                            String spareVLabel = extendedCursor.getString(6);
                            String spareWLabel = extendedCursor.getString(7);
                            String spareXLabel = extendedCursor.getString(8);
                            String spareYLabel = extendedCursor.getString(9);
                            String spareZLabel = extendedCursor.getString(10);
                            String spareALabel = extendedCursor.getString(11);
                            String spareBLabel = extendedCursor.getString(12);
                            if (spareULabel.contains("-1004")) spareULabel = "0";
                            if (spareVLabel.contains("-1004")) spareVLabel = "0";
                            if (spareWLabel.contains("-1004")) spareWLabel = "0";
                            if (spareXLabel.contains("-1004")) spareXLabel = "0";
                            if (spareYLabel.contains("-1004")) spareYLabel = "0";
                            if (spareZLabel.contains("-1004")) spareZLabel = "0";
                            if (spareALabel.contains("-1004")) spareALabel = "0";
                            if (spareBLabel.contains("-1004")) spareBLabel = "0";

                            if (i == 0) {
                                depthValues.add(extendedCursor.getString(4));
                            }
                            DepthRecord extendedRecord = new DepthRecord(
                                    Integer.parseInt(siteId),
                                    Integer.parseInt(holeId),
                                    Integer.parseInt(dateIds.get(i)),
                                    Double.parseDouble(extendedCursor.getString(4)),
                                    Double.parseDouble(spareULabel),
                                    Double.parseDouble(spareVLabel),
                                    Double.parseDouble(spareWLabel),
                                    Double.parseDouble(spareXLabel),
                                    Double.parseDouble(spareYLabel),
                                    Double.parseDouble(spareZLabel),
                                    Double.parseDouble(spareALabel),
                                    Double.parseDouble(spareBLabel),
                                    Double.parseDouble(extendedCursor.getString(13)),
                                    Double.parseDouble(extendedCursor.getString(14)),
                                    Double.parseDouble(extendedCursor.getString(15)),
                                    Double.parseDouble(extendedCursor.getString(16)),
                                    Double.parseDouble(extendedCursor.getString(17)),
                                    Double.parseDouble(extendedCursor.getString(18)),
                                    Integer.parseInt(extendedCursor.getString(19)),
                                    Integer.parseInt(extendedCursor.getString(20)),
                                    Integer.parseInt(extendedCursor.getString(21)),
                                    Integer.parseInt(extendedCursor.getString(22))
                            );
                            extendedRecords.add(extendedRecord);
                        }
                        extendedCursor.close();
                        List<List<Double>> extendedResults = new ChartFormulaCalculator().calculate(extendedRecords, formulaA, formulaB);
                        Logger.log("chartFormula A Result", extendedResults.get(ZERO).toString());
                        Logger.log("chartFormula B Result", extendedResults.get(ONE).toString());
                        for (int j = 0; j < extendedResults.get(ZERO).size(); j++) {
                            chartRowA.add(extendedResults.get(ZERO).get(j).toString());
                            chartRowB.add(extendedResults.get(ONE).get(j).toString());
                        }
                        if (chartRowA.size() != 0)
                            chartDataSetA.add(chartRowA);
                        if (chartRowB.size() != 0)
                            chartDataSetB.add(chartRowB);
                        Logger.log("QuerryAllChart_A", chartDataSetA.toString());
                        Logger.log("QuerryAllChart_B", chartDataSetB.toString());
                    }
                }
            } else {
                // Single-date extended mode fills chartValuesA and chartValuesB directly, and
                // takes depths from every row of the selected date.
                Cursor singleCursor = database.rawQuery("SELECT * FROM DateDetail Where siteId = ? AND holeId = ? AND dateId = ? ",
                        new String[]{siteId, holeId, selectedDateId});
                ArrayList<DepthRecord> singleRecords = new ArrayList<>();
                while (singleCursor.moveToNext()) {
                    String spareULabel = singleCursor.getString(5);
                    String spareVLabel = singleCursor.getString(6);
                    String spareWLabel = singleCursor.getString(7);
                    String spareXLabel = singleCursor.getString(8);
                    String spareYLabel = singleCursor.getString(9);
                    String spareZLabel = singleCursor.getString(10);
                    String spareALabel = singleCursor.getString(11);
                    String spareBLabel = singleCursor.getString(12);
                    if (spareULabel.contains("-1004")) spareULabel = "0";
                    if (spareVLabel.contains("-1004")) spareVLabel = "0";
                    if (spareWLabel.contains("-1004")) spareWLabel = "0";
                    if (spareXLabel.contains("-1004")) spareXLabel = "0";
                    if (spareYLabel.contains("-1004")) spareYLabel = "0";
                    if (spareZLabel.contains("-1004")) spareZLabel = "0";
                    if (spareALabel.contains("-1004")) spareALabel = "0";
                    if (spareBLabel.contains("-1004")) spareBLabel = "0";

                    depthValues.add(singleCursor.getString(4));
                    DepthRecord singleRecord = new DepthRecord(
                            Integer.parseInt(siteId),
                            Integer.parseInt(holeId),
                            Integer.parseInt(selectedDateId),
                            Double.parseDouble(singleCursor.getString(4)),
                            Double.parseDouble(spareULabel),
                            Double.parseDouble(spareVLabel),
                            Double.parseDouble(spareWLabel),
                            Double.parseDouble(spareXLabel),
                            Double.parseDouble(spareYLabel),
                            Double.parseDouble(spareZLabel),
                            Double.parseDouble(spareALabel),
                            Double.parseDouble(spareBLabel),
                            Double.parseDouble(singleCursor.getString(13)),
                            Double.parseDouble(singleCursor.getString(14)),
                            Double.parseDouble(singleCursor.getString(15)),
                            Double.parseDouble(singleCursor.getString(16)),
                            Double.parseDouble(singleCursor.getString(17)),
                            Double.parseDouble(singleCursor.getString(18)),
                            Integer.parseInt(singleCursor.getString(19)),
                            Integer.parseInt(singleCursor.getString(20)),
                            Integer.parseInt(singleCursor.getString(21)),
                            Integer.parseInt(singleCursor.getString(22))
                    );
                    singleRecords.add(singleRecord);
                }
                singleCursor.close();
                List<List<Double>> singleResults = new ChartFormulaCalculator().calculate(singleRecords, formulaA, formulaB);
                Logger.log("chartFormula A Result", singleResults.get(ZERO).toString());
                Logger.log("chartFormula B Result", singleResults.get(ONE).toString());
                for (int i = 0; i < singleResults.get(ZERO).size(); i++) {
                    chartValuesA.add(singleResults.get(ZERO).get(i).toString());
                    chartValuesB.add(singleResults.get(ONE).get(i).toString());
                }
            }
        } else {
            // Default single-date mode: the base cursor is closed before detailCursor is pointed
            // at the selected date's rows.
            if (!useDateRange) {
                detailCursor.close();
                detailCursor = database.rawQuery("SELECT * FROM DateDetail Where siteId = ? AND holeId = ? AND dateId = ? ",
                        new String[]{siteId, holeId, selectedDateId});
                ArrayList<DepthRecord> records = new ArrayList<>();
                String spareULabel = "0", spareVLabel = "0", spareWLabel = "0", spareXLabel = "0";
                String spareYLabel = "0", spareZLabel = "0", spareALabel = "0", spareBLabel = "0";
                while (detailCursor.moveToNext()) {
                    spareULabel = detailCursor.getString(5);
                    spareVLabel = detailCursor.getString(6);
                    spareWLabel = detailCursor.getString(7);
                    spareXLabel = detailCursor.getString(8);
                    spareYLabel = detailCursor.getString(9);
                    spareZLabel = detailCursor.getString(10);
                    spareALabel = detailCursor.getString(11);
                    spareBLabel = detailCursor.getString(12);
                    if (spareULabel.contains("-1004")) spareULabel = "0";
                    if (spareVLabel.contains("-1004")) spareVLabel = "0";
                    if (spareWLabel.contains("-1004")) spareWLabel = "0";
                    if (spareXLabel.contains("-1004")) spareXLabel = "0";
                    if (spareYLabel.contains("-1004")) spareYLabel = "0";
                    if (spareZLabel.contains("-1004")) spareZLabel = "0";
                    if (spareALabel.contains("-1004")) spareALabel = "0";
                    if (spareBLabel.contains("-1004")) spareBLabel = "0";

                    depthValues.add(detailCursor.getString(4));
                    DepthRecord record = new DepthRecord(
                            Integer.parseInt(siteId),
                            Integer.parseInt(holeId),
                            Integer.parseInt(selectedDateId),
                            Double.parseDouble(detailCursor.getString(4)),
                            Double.parseDouble(spareULabel),
                            Double.parseDouble(spareVLabel),
                            Double.parseDouble(spareWLabel),
                            Double.parseDouble(spareXLabel),
                            Double.parseDouble(spareYLabel),
                            Double.parseDouble(spareZLabel),
                            Double.parseDouble(spareALabel),
                            Double.parseDouble(spareBLabel),
                            Double.parseDouble(detailCursor.getString(13)),
                            Double.parseDouble(detailCursor.getString(14)),
                            Double.parseDouble(detailCursor.getString(15)),
                            Double.parseDouble(detailCursor.getString(16)),
                            Double.parseDouble(detailCursor.getString(17)),
                            Double.parseDouble(detailCursor.getString(18)),
                            Integer.parseInt(detailCursor.getString(19)),
                            Integer.parseInt(detailCursor.getString(20)),
                            Integer.parseInt(detailCursor.getString(21)),
                            Integer.parseInt(detailCursor.getString(22))
                    );
                    records.add(record);
                }
                // The selected date is computed against the active date's records, which were
                // loaded earlier in this call.
                List<List<Double>> calculationResults = new ChartFormulaCalculator().calculateWithBase(records, allDepthRecords, formulaA, formulaB);
                Logger.log("chartFormula A Result", calculationResults.get(ZERO).toString());
                Logger.log("chartFormula B Result", calculationResults.get(ONE).toString());
                for (int i = 0; i < calculationResults.get(ZERO).size(); i++) {
                    chartValuesA.add(calculationResults.get(ZERO).get(i).toString());
                    chartValuesB.add(calculationResults.get(ONE).get(i).toString());
                }
            } else {
                if (startDateId != null) {
                    int startIndex = Integer.parseInt(startDateId);
                    int endIndex = Integer.parseInt(endDateId);
                    // Same inclusive numeric walk as the extended period branch, with each date
                    // computed against the base records.
                    for (int i = startIndex; i <= endIndex; i++) {
                        // The first iteration closes the base cursor and later iterations close
                        // the previous date's cursor, so only one cursor stays open.
                        detailCursor.close();
                        detailCursor = database.rawQuery("SELECT DateDetail.* FROM DateDetail " +
                                "JOIN Site ON DateDetail.siteId == Site.siteId " +
                                "JOIN Hole ON Hole.holeId == DateDetail.holeId " +
                                "WHERE DateDetail.dateId = ? AND DateDetail.siteId = ? AND DateDetail.holeId = ? ",
                                new String[]{String.valueOf(i), siteId, holeId});
                        List<String> chartRowA = new ArrayList<>();
                        List<String> chartRowB = new ArrayList<>();
                        ArrayList<DepthRecord> periodRecords = new ArrayList<>();
                        while (detailCursor.moveToNext()) {
                            String spareULabel = detailCursor.getString(5);
                            String spareVLabel = detailCursor.getString(6);
                            String spareWLabel = detailCursor.getString(7);
                            String spareXLabel = detailCursor.getString(8);
                            String spareYLabel = detailCursor.getString(9);
                            String spareZLabel = detailCursor.getString(10);
                            String spareALabel = detailCursor.getString(11);
                            String spareBLabel = detailCursor.getString(12);
                            if (spareULabel.contains("-1004")) spareULabel = "0";
                            if (spareVLabel.contains("-1004")) spareVLabel = "0";
                            if (spareWLabel.contains("-1004")) spareWLabel = "0";
                            if (spareXLabel.contains("-1004")) spareXLabel = "0";
                            if (spareYLabel.contains("-1004")) spareYLabel = "0";
                            if (spareZLabel.contains("-1004")) spareZLabel = "0";
                            if (spareALabel.contains("-1004")) spareALabel = "0";
                            if (spareBLabel.contains("-1004")) spareBLabel = "0";

                            if (i == startIndex) {
                                depthValues.add(detailCursor.getString(4));
                            }
                            DepthRecord periodRecord = new DepthRecord(
                                    Integer.parseInt(siteId),
                                    Integer.parseInt(holeId),
                                    i,
                                    Double.parseDouble(detailCursor.getString(4)),
                                    Double.parseDouble(spareULabel),
                                    Double.parseDouble(spareVLabel),
                                    Double.parseDouble(spareWLabel),
                                    Double.parseDouble(spareXLabel),
                                    Double.parseDouble(spareYLabel),
                                    Double.parseDouble(spareZLabel),
                                    Double.parseDouble(spareALabel),
                                    Double.parseDouble(spareBLabel),
                                    Double.parseDouble(detailCursor.getString(13)),
                                    Double.parseDouble(detailCursor.getString(14)),
                                    Double.parseDouble(detailCursor.getString(15)),
                                    Double.parseDouble(detailCursor.getString(16)),
                                    Double.parseDouble(detailCursor.getString(17)),
                                    Double.parseDouble(detailCursor.getString(18)),
                                    Integer.parseInt(detailCursor.getString(19)),
                                    Integer.parseInt(detailCursor.getString(20)),
                                    Integer.parseInt(detailCursor.getString(21)),
                                    Integer.parseInt(detailCursor.getString(22))
                            );
                            periodRecords.add(periodRecord);
                        }
                        List<List<Double>> calculationResults = new ChartFormulaCalculator().calculateWithBase(periodRecords, allDepthRecords, formulaA, formulaB);
                        Logger.log("chartFormula A Result", calculationResults.get(ZERO).toString());
                        Logger.log("chartFormula B Result", calculationResults.get(ONE).toString());
                        for (int j = 0; j < calculationResults.get(ZERO).size(); j++) {
                            chartRowA.add(calculationResults.get(ZERO).get(j).toString());
                            chartRowB.add(calculationResults.get(ONE).get(j).toString());
                        }
                        if (chartRowA.size() != 0)
                            chartDataSetA.add(chartRowA);
                        if (chartRowB.size() != 0)
                            chartDataSetB.add(chartRowB);
                        Logger.log("QuerryAllChart_A", chartDataSetA.toString());
                        Logger.log("QuerryAllChart_B", chartDataSetB.toString());
                    }
                } else {
                    // All-dates default mode reuses detailCursor in the same way, once per id in
                    // dateIds.
                    for (int i = 0; i < dateIds.size(); i++) {
                        detailCursor.close();
                        detailCursor = database.rawQuery("SELECT * FROM DateDetail Where siteId = ? AND holeId = ? AND dateId = ?",
                                new String[]{siteId, holeId, dateIds.get(i)});
                        List<String> chartRowA = new ArrayList<>();
                        List<String> chartRowB = new ArrayList<>();
                        ArrayList<DepthRecord> periodRecords = new ArrayList<>();
                        while (detailCursor.moveToNext()) {
                            String spareULabel = detailCursor.getString(5);
                            String spareVLabel = detailCursor.getString(6);
                            String spareWLabel = detailCursor.getString(7);
                            String spareXLabel = detailCursor.getString(8);
                            String spareYLabel = detailCursor.getString(9);
                            String spareZLabel = detailCursor.getString(10);
                            String spareALabel = detailCursor.getString(11);
                            String spareBLabel = detailCursor.getString(12);
                            if (spareULabel.contains("-1004")) spareULabel = "0";
                            if (spareVLabel.contains("-1004")) spareVLabel = "0";
                            if (spareWLabel.contains("-1004")) spareWLabel = "0";
                            if (spareXLabel.contains("-1004")) spareXLabel = "0";
                            if (spareYLabel.contains("-1004")) spareYLabel = "0";
                            if (spareZLabel.contains("-1004")) spareZLabel = "0";
                            if (spareALabel.contains("-1004")) spareALabel = "0";
                            if (spareBLabel.contains("-1004")) spareBLabel = "0";

                            if (i == 0) {
                                depthValues.add(detailCursor.getString(4));
                            }
                            DepthRecord periodRecord = new DepthRecord(
                                    Integer.parseInt(siteId),
                                    Integer.parseInt(holeId),
                                    Integer.parseInt(dateIds.get(i)),
                                    Double.parseDouble(detailCursor.getString(4)),
                                    Double.parseDouble(spareULabel),
                                    Double.parseDouble(spareVLabel),
                                    Double.parseDouble(spareWLabel),
                                    Double.parseDouble(spareXLabel),
                                    Double.parseDouble(spareYLabel),
                                    Double.parseDouble(spareZLabel),
                                    Double.parseDouble(spareALabel),
                                    Double.parseDouble(spareBLabel),
                                    Double.parseDouble(detailCursor.getString(13)),
                                    Double.parseDouble(detailCursor.getString(14)),
                                    Double.parseDouble(detailCursor.getString(15)),
                                    Double.parseDouble(detailCursor.getString(16)),
                                    Double.parseDouble(detailCursor.getString(17)),
                                    Double.parseDouble(detailCursor.getString(18)),
                                    Integer.parseInt(detailCursor.getString(19)),
                                    Integer.parseInt(detailCursor.getString(20)),
                                    Integer.parseInt(detailCursor.getString(21)),
                                    Integer.parseInt(detailCursor.getString(22))
                            );
                            periodRecords.add(periodRecord);
                        }
                        List<List<Double>> calculationResults = new ChartFormulaCalculator().calculateWithBase(periodRecords, allDepthRecords, formulaA, formulaB);
                        Logger.log("chartFormula A Result", calculationResults.get(ZERO).toString());
                        Logger.log("chartFormula B Result", calculationResults.get(ONE).toString());
                        for (int j = 0; j < calculationResults.get(ZERO).size(); j++) {
                            chartRowA.add(calculationResults.get(ZERO).get(j).toString());
                            chartRowB.add(calculationResults.get(ONE).get(j).toString());
                        }
                        if (chartRowA.size() != 0)
                            chartDataSetA.add(chartRowA);
                        if (chartRowB.size() != 0)
                            chartDataSetB.add(chartRowB);
                        Logger.log("QuerryAllChart_A", chartDataSetA.toString());
                        Logger.log("QuerryAllChart_B", chartDataSetB.toString());
                    }
                }
            }
            // These summaries are logged only on the default path.
            Logger.log("QueryDepth : ", depthValues.toString());
            Logger.log("QueryChartA : ", chartValuesA.toString());
            Logger.log("QueryChartB : ", chartValuesB.toString());
        }
        // Closes whichever cursor detailCursor points to now: the base cursor on the extended
        // path, or the last one reassigned on the default path.
        detailCursor.close();
        database.close();
    }

    /**
     * Switches to all-dates mode. Clearing all three ids makes loadData take the all-dates branch.
     * A click while already in all-dates mode (range mode with no start id) does nothing.
     */
    public void onClick_all_Hanlder(View view) {
        if (!useDateRange || startDateId != null) {
            startDateId = null;
            endDateId = null;
            selectedDateId = null;
            loadData();
            refreshCharts();
            view.invalidate();
        }
    }

    /**
     * Opens a non-cancelable dialog seeded with the current formulas and the extended flag. On
     * confirm it stores the three values and reloads, so the new formulas apply to the current
     * mode.
     */
    public void onClick_config_Handler(View view) {
        ConfigDialog config_dialog = new ConfigDialog(ChartActivity.this, formulaA, formulaB, showExtended);
        config_dialog.setCanceledOnTouchOutside(false);
        config_dialog.setCancelable(false);
        config_dialog.setListener(new ConfigDialog.ConfigListener() {
            @Override
            public void onConfirm(String formulaA, String formulaB, boolean showDetail) {
                ChartActivity.this.formulaA = formulaA;
                ChartActivity.this.formulaB = formulaB;
                ChartActivity.this.showExtended = showDetail;
                loadData();
                refreshCharts();
                view.invalidate();
            }
        });
        config_dialog.show();
    }

    /**
     * Clears the period ids before the dialog opens, so the reload after a pick takes the
     * single-date branch.
     */
    public void onClick_date_Handler(View view) {
        startDateId = null;
        endDateId = null;

        PickerDialog picker_dialog = new PickerDialog(ChartActivity.this, dateTimes, selectedDateTime);
        picker_dialog.setCanceledOnTouchOutside(false);
        picker_dialog.setCancelable(false);
        picker_dialog.setListener(new PickerDialog.PickerListener() {
            @Override
            public void onItemSelected(String datTime) {
                Logger.log("onPositiveClicked", "datTime:" + datTime);
                TextView PeriodDisplay = findViewById(R.id.selected_date);
                PeriodDisplay.setText(datTime.substring(2, 16));
                // Maps the picked time back to its id through the parallel lists. If two dates
                // share a time, the later one wins.
                for (int i = 0; i < dateTimes.size(); i++) {
                    if (dateTimes.get(i).equals(datTime)) {
                        selectedDateId = dateIdsByTime.get(i);
                    }
                }
                loadData();
                refreshCharts();
                view.invalidate();
            }
        });

        picker_dialog.show();
    }

    /**
     * Asks for a start and end time, converts both to date ids, and reloads in period mode.
     */
    public void onClick_period_Handler(View view) {
        PeriodDialog period_dialog = new PeriodDialog(ChartActivity.this, dateTimes, dateIdsByTime,
                selectedDateTime, startDateId, endDateId);
        period_dialog.setCanceledOnTouchOutside(false);
        period_dialog.setCancelable(false);
        period_dialog.setListener(new PeriodDialog.PeriodListener() {
            @Override
            public void onPeriodSelected(String startTime, String endTime) {
                Logger.log("onPositiveClicked", "datTime: " + startTime + " endTime: " + endTime);
                // Uses the same parallel-list lookup as the date picker. A time that matches no
                // entry leaves the previous id in place.
                for (int i = 0; i < dateTimes.size(); i++) {
                    if (dateTimes.get(i).equals(startTime)) {
                        startDateId = dateIdsByTime.get(i);
                    }
                    if (dateTimes.get(i).equals(endTime)) {
                        endDateId = dateIdsByTime.get(i);
                    }
                }
                TextView PeriodDisplay = findViewById(R.id.selected_date);
                PeriodDisplay.setText(startTime.substring(2, 16) + " ~ " + endTime.substring(2, 16));
                loadData();
                refreshCharts();
                view.invalidate();
            }
        });
        period_dialog.show();
    }

    /**
     * Sends the database file as an attachment through ACTION_SEND with recipient and subject
     * extras. The file path is chosen the same way as in loadData.
     */
    public void onClick_mail_Handler(View view) {
        String databaseDirectory = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                ? "/storage/self/primary/Documents/"
                : "/storage/emulated/legacy/Documents/";
        File databaseFile = new File(databaseDirectory + "SI300.db");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");

        // extra field
        String[] address = { "data@maker.example" };
        intent.putExtra(Intent.EXTRA_EMAIL, address);
        intent.putExtra(Intent.EXTRA_SUBJECT, "SI-300 App 측정 데이터");

        // The file URI is only logged; the attachment uses the content URI below.
        Uri uri = Uri.fromFile(databaseFile);
        Logger.log("uri", uri.toString());
        // FileProvider.getUriForFile needs this authority to match a declared provider and the
        // file to lie under one of its configured paths, or it throws IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ChartActivity.this, "com.example.das_si300.fileprovider", databaseFile));

        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes only reach the superclass. For this code, an empty
        // result or a first result that is not granted leaves before the log line.
        if (requestCode == PERMISSION_CODE) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                throw null;
            }
            Logger.log("grantResult", "END");
        }
    }
}
