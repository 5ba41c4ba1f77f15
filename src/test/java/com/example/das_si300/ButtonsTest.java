/*
 * Robolectric tests that drive ChartActivity's Date, Period, All and Settings buttons on a sample
 * database and check the date text and the chart lines. Each test starts from a chart opened by
 * ChartScreens, clicks a button, and works the resulting dialog's pickers or buttons. It then
 * compares line counts and line values, often against a second chart opened straight on the
 * expected date. One test also writes to the database file directly before clicking.
 */
package com.example.das_si300;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * The date, period, all and settings buttons on the sample's three dates, opened on date 2.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonsTest {
    /**
     * The range text All shows for the sample's three dates, first ~ last.
     */
    private static final String ALL_DATES = "24-05-01 09:30 ~ 24-07-01 14:45";
    private ChartActivity chart;

    /**
     * A rule field, so JUnit applies TestDatabase's rule around each test.
     */
    @Rule
    public final ExternalResource database = TestDatabase.rule(null);

    @Before
    public void openDate2() {
        // Each test starts from the chart opened with "1", "1", "2".
        chart = ChartScreens.open("1", "1", "2");
    }

    private Dialog open(String button) {
        ChartScreens.click(chart, button);
        // ShadowDialog returns the most recently shown dialog, so the clicked button must show
        // one.
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Turns the picker to index and lets it come to rest, as a finger would.
     */
    private static void pick(Dialog dialog, int pickerId, int index) {
        NumberPicker picker = dialog.findViewById(pickerId);
        picker.setValue(index);
        // setValue alone does not notify the picker's listeners, so its private
        // onScrollStateChange is called by reflection with touch scroll and then idle, in that
        // order.
        for (int state : new int[]{NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE}) {
            ReflectionHelpers.callInstanceMethod(picker, "onScrollStateChange", ClassParameter.from(int.class, state));
        }
    }

    private void choosePeriod(int startIndex, int endIndex) {
        Dialog dialog = open("Period");
        // The one picker serves both ends: the start field is tapped before the first pick and the
        // end field before the second.
        dialog.findViewById(R.id.selected_start_date).performClick();
        pick(dialog, R.id.period_npker, startIndex);
        dialog.findViewById(R.id.selected_end_date).performClick();
        pick(dialog, R.id.period_npker, endIndex);
        dialog.findViewById(R.id.period_dlg_ok_btn).performClick();
    }

    @Test
    public void dateShowsThePickedDate() {
        List<Float> date2 = ChartScreens.values(chart, R.id.chart_A, 0);
        Dialog dialog = open("Date");
        pick(dialog, R.id.npker, 2);
        // Cancel after picking index 2 must leave the date and the values as they were.
        dialog.findViewById(R.id.dlg_no_btn).performClick();
        assertEquals("24-06-03 10:15", ChartScreens.selectedDate(chart));
        assertEquals(date2, ChartScreens.values(chart, R.id.chart_A, 0));

        dialog = open("Date");
        pick(dialog, R.id.npker, 2);
        dialog.findViewById(R.id.dlg_ok_btn).performClick();
        assertEquals("24-07-01 14:45", ChartScreens.selectedDate(chart));
        assertEquals(2, ChartScreens.lines(chart, R.id.chart_A).size());
        assertEquals(ChartScreens.values(ChartScreens.open("1", "1", "3"), R.id.chart_A, 0), ChartScreens.values(chart, R.id.chart_A, 0));
    }

    @Test
    public void periodShowsTheDatesFromTheEarlierToTheLater() {
        // Cancelling the period dialog keeps the single date and its two lines on chart B.
        open("Period").findViewById(R.id.period_dlg_no_btn).performClick();
        assertEquals("24-06-03 10:15", ChartScreens.selectedDate(chart));
        assertEquals(2, ChartScreens.lines(chart, R.id.chart_B).size());

        // The end index is picked before the start in date order, yet the text still runs from the
        // earlier date to the later one. The later date's first line sits at index 2, after the
        // earlier date's two.
        choosePeriod(2, 1);
        assertEquals("24-06-03 10:15 ~ 24-07-01 14:45", ChartScreens.selectedDate(chart));
        assertEquals(4, ChartScreens.lines(chart, R.id.chart_B).size());
        assertEquals(ChartScreens.values(ChartScreens.open("1", "1", "3"), R.id.chart_B, 0), ChartScreens.values(chart, R.id.chart_B, 2));
    }

    @Test
    public void allShowsEveryDateAgain() {
        // All shows the full range and six lines on chart A, two per date.
        ChartScreens.click(chart, "All");
        assertEquals(ALL_DATES, ChartScreens.selectedDate(chart));
        assertEquals(6, ChartScreens.lines(chart, R.id.chart_A).size());

        // A two-date period narrows the chart to four lines, and All must bring back all six.
        choosePeriod(0, 1);
        assertEquals(4, ChartScreens.lines(chart, R.id.chart_A).size());
        ChartScreens.click(chart, "All");
        assertEquals(ALL_DATES, ChartScreens.selectedDate(chart));
        assertEquals(6, ChartScreens.lines(chart, R.id.chart_A).size());
    }

    @Test
    public void allSkipsADateWithNoReadingsYet() {
        // A second connection adds a DateHead row for a fourth date with no readings, and is
        // closed before the click.
        SQLiteDatabase writer = SQLiteDatabase.openDatabase(TestDatabase.FILE.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        writer.execSQL("INSERT INTO DateHead VALUES (1, 1, 4, '2024-08-01 08:00:00', 'N', '20240801')");
        writer.close();
        ChartScreens.click(chart, "All");
        // The range text reaches the new date, but neither chart gains lines for it.
        assertEquals("24-05-01 09:30 ~ 24-08-01 08:00", ChartScreens.selectedDate(chart));
        assertEquals(6, ChartScreens.lines(chart, R.id.chart_A).size());
        assertEquals(6, ChartScreens.lines(chart, R.id.chart_B).size());
    }

    @Test
    public void settingsOpenWithTheCurrentChoicesAndReloadOnOk() {
        List<Float> dual = ChartScreens.values(chart, R.id.chart_B, 0);
        Dialog dialog = open("Settings");
        assertTrue(((RadioButton) dialog.findViewById(R.id.device_dual)).isChecked());
        assertTrue(((RadioButton) dialog.findViewById(R.id.sensor_m1)).isChecked());
        // Picking single and then cancelling must change neither the values nor, on reopening, the
        // checked choice.
        dialog.findViewById(R.id.device_single).performClick();
        dialog.findViewById(R.id.config_dlg_no_btn).performClick();
        assertEquals(dual, ChartScreens.values(chart, R.id.chart_B, 0));

        dialog = open("Settings");
        assertTrue(((RadioButton) dialog.findViewById(R.id.device_dual)).isChecked());
        dialog.findViewById(R.id.device_single).performClick();
        // Single plus hole shape, confirmed with OK, reloads the chart with different values.
        dialog.findViewById(R.id.hole_shape_btn).performClick();
        dialog.findViewById(R.id.config_dlg_ok_btn).performClick();
        assertNotEquals(dual, ChartScreens.values(chart, R.id.chart_B, 0));

        dialog = open("Settings");
        // Reopening shows the confirmed choices checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.device_single)).isChecked());
        assertTrue(((CheckBox) dialog.findViewById(R.id.hole_shape_btn)).isChecked());
    }
}
