/*
 * Drives ChartActivity's two LineChartViews with hand-built touch events on the sample database.
 * Every event draws its time from one shared clock that only grows, so the gesture detectors see
 * the events in order and with fixed spacing. Taps and pinches go straight to a chart view. Drags
 * go to the activity, so the enclosing scroll view can take part. Drawn labels are caught by a
 * recording Canvas instead of being read from pixels.
 */
package com.example.das_si300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.example.das_si300.hellocharts.view.LineChartView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import model.DataRect;
import model.Line;
import model.PointValue;

/**
 * ChartActivity's charts on the sample: lines, zoom and scrolling, selection, double tap.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartViewTest {
    /**
     * Event time in milliseconds. Each event adds 50, and a test can add more to keep two taps
     * from pairing into a double tap.
     */
    private long time;

    @Rule
    public final ExternalResource database = TestDatabase.rule(null);

    private MotionEvent event(int action, float... xy) {
        // xy holds one x,y pair per pointer. An odd trailing value is ignored.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Each pointer id equals its index, so the second finger of a pinch keeps id 1 from
            // POINTER_DOWN to POINTER_UP.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 50;
        // Down time stays 0 while event time grows. Precision is 1, and meta state, buttons,
        // device, edge flags, source and flags are all 0.
        return MotionEvent.obtain(0, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * The down and the up fall 50 ms apart at one point. They are sent to the view itself, not
     * routed from the window.
     */
    private void tap(View view, float x, float y) {
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y));
    }

    /**
     * A finger moving 100 px up over the middle of the chart, sent to the whole screen.
     */
    private void dragUp(ChartActivity chart, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // These are window coordinates of the view's centre, because the events enter at the
        // activity and are routed down from the decor view.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x, y));
        for (int step = 1; step <= 5; step++) {
            // Five 20 px steps rather than one jump give the scroll view and the chart several
            // moves to track.
            chart.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x, y - 20 * step));
        }
        chart.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x, y - 100));
    }

    /**
     * Two fingers sit symmetrically about the view's centre, fromSpan apart and then toSpan apart
     * after one move. For example, 100 to 200 doubles the span.
     */
    private void pinch(View view, float fromSpan, float toSpan) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x - fromSpan / 2, y));
        // POINTER_DOWN carries pointer index 1 in the action's index bits, and the event lists
        // both pointers.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - fromSpan / 2, y, x + fromSpan / 2, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x - toSpan / 2, y, x + toSpan / 2, y));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - toSpan / 2, y, x + toSpan / 2, y));
        // The last UP lists only the first finger, the one left after POINTER_UP.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x - toSpan / 2, y));
    }

    private List<String> drawnTexts(View view) {
        List<String> texts = new ArrayList<>();
        // Draws into a throwaway bitmap through a Canvas that records the char[] form of drawText.
        // Text drawn through other drawText overloads is not recorded.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                texts.add(new String(text, index, count));
            }
        });
        return texts;
    }

    @Test
    public void bothChartsShowALinePerDateAndItsZeroLine() {
        ChartActivity chart = ChartScreens.open("1", "1");
        // Each date's line has its colour and is followed by a line of colour 0, which is fully
        // transparent. Three sample dates give six lines.
        int[] colors = {Color.parseColor("#FF0000"), 0, Color.parseColor("#FF9100"), 0, Color.parseColor("#FFDC3C"), 0};
        for (int id : new int[]{R.id.chart_A, R.id.chart_B}) {
            List<Line> lines = ChartScreens.lines(chart, id);
            assertEquals(colors.length, lines.size());
            for (int i = 0; i < colors.length; i++) {
                assertEquals(colors[i], lines.get(i).getColor());
            }
            // The unseen zero line spans -50..50 mm at depth 0; the deepest row lies at 4 m.
            DataRect range = ChartScreens.chart(chart, id).getViewport().getFullRange();
            // One string compares all four edges and shows them all on failure. Top 0 and bottom
            // -4 put depth on a negative Y axis.
            assertEquals("-50.0 0.0 50.0 -4.0", range.left + " " + range.top + " " + range.right + " " + range.bottom);
        }
    }

    @Test
    public void pinchZoomsAndADragScrollsTheChartOnlyWhenZoomed() {
        ChartActivity chart = ChartScreens.open("1", "1", "2");
        LineChartView view = ChartScreens.chart(chart, R.id.chart_A);
        // The chart must sit two levels below the scrolling page; the cast fails if the layout
        // nests it differently.
        ScrollView page = (ScrollView) view.getParent().getParent();
        dragUp(chart, view);
        // Unzoomed, a drag over the chart scrolls the page.
        assertTrue(page.getScrollY() > 0);
        // Lets any scroll motion the drag started run out before the page is put back at the top,
        // so the next check starts from 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        page.scrollTo(0, 0);

        pinch(view, 100, 200);
        // The spread from 100 px to 200 px gives zoom level 2.
        assertEquals(2, view.getZoomLevel(), 0.01);
        float top = view.getViewport().getVisibleWindow().top;
        dragUp(chart, view);
        assertEquals(0, page.getScrollY());
        // Zoomed, the same drag leaves the page still and lowers the window's top, which shows
        // deeper rows.
        assertTrue(view.getViewport().getVisibleWindow().top < top);

        pinch(view, 10, 1000);
        // After a hundredfold spread, the level the view reports must still match the viewport's
        // own zoom.
        assertEquals(view.getViewport().getZoom(), view.getZoomLevel(), 0.01);
    }

    @Test
    public void tapShowsThePointsLabelAndTapAwayHidesIt() {
        ChartActivity chart = ChartScreens.open("1", "1", "2");
        LineChartView view = ChartScreens.chart(chart, R.id.chart_A);
        PointValue deepest = view.getLineChartData().getLines().get(0).getValues().get(0);
        // The expected label is built from depth 4, the deepest row in the full range, and the
        // point's millimetres, through the app's own format string.
        String label = chart.getString(R.string.plot_label_format_, 4f, deepest.getX());
        // The viewport converts the point's data coordinates to screen pixels, so the tap lands on
        // the point.
        tap(view, view.getViewport().toScreenX(deepest.getX()), view.getViewport().toScreenY(deepest.getY()));
        assertTrue(drawnTexts(view).contains(label));

        // One second between the taps keeps the second tap from completing a double tap.
        time += 1000;
        Rect plot = view.getViewport().getPlotRect();
        // This point lies one pixel inside the plot's bottom-left corner, away from the labelled
        // point.
        tap(view, plot.left + 1, plot.bottom - 1);
        assertFalse(drawnTexts(view).contains(label));
    }

    @Test
    public void doubleTapOnAZoomedChartShowsItAll() {
        ChartActivity chart = ChartScreens.open("1", "1", "2");
        LineChartView view = ChartScreens.chart(chart, R.id.chart_B);
        // The last argument is the level; 0 and -2 are the centre of the sample's full range.
        view.setZoomLevel(0, -2, 4);
        assertEquals(4, view.getZoomLevel(), 0.01);
        tap(view, 100, 100);
        // The second tap comes 50 ms after the first one's up, so the pair forms a double tap.
        tap(view, 100, 100);
        assertEquals(1, view.getZoomLevel(), 0.01);
    }
}
