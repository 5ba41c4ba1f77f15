package com.example.das_si300;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The plotted millimetres, 500 x sin(tilt) summed from the bottom, on a hole with a base date 1
 * and a date 2, each at 1.0 m and 0.5 m. Readings are m1A0, m1A180, m1B0, m1B180, m2A0, m2A180,
 * m2B0, m2B180 in degrees.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingsTest {
    private ChartActivity chart;

    /**
     * Builds one DateDetail insert for site 1, hole 1 at the given date and depth. The eight
     * readings follow the depth, and the ten columns after them are all 0.
     */
    private static String row(int dateId, double depth, String readings) {
        return "INSERT INTO DateDetail VALUES (1, 1, " + dateId + ", 0, " + depth + ", " + readings + ", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);";
    }

    /**
     * Date 1 carries 'Y' and serves as the base. The -1004 in date 2's 0.5 m row is the reading
     * that missingReadingIsReadAsZero expects to count as 0.
     */
    @Rule
    public final ExternalResource database = TestDatabase.rule("INSERT INTO Site VALUES (1, 'Site'); INSERT INTO Hole VALUES (1, 1, 'Hole');"
            + "INSERT INTO DateHead VALUES (1, 1, 1, '2024-01-01 09:00:00', 'Y', ''), (1, 1, 2, '2024-02-01 09:00:00', 'N', '');"
            + row(1, 1.0, "30, -30, 0, 0, 0, 0, 0, 0") + row(1, 0.5, "0, 0, 0, 0, 0, 0, 0, 0")
            + row(2, 1.0, "90, -90, -30, 30, -30, 30, 0, 0") + row(2, 0.5, "30, 30, -1004, -60, 0, 0, 0, 0"));

    @Before
    public void openDate2() {
        chart = ChartScreens.open("1", "1", "2");
    }

    /**
     * Opens the dialog from the view showing "Settings" and clicks the given option ids in order,
     * then OK. getLatestDialog is the dialog just shown.
     */
    private void configure(int... choices) {
        ChartScreens.click(chart, "Settings");
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int choice : choices) {
            dialog.findViewById(choice).performClick();
        }
        dialog.findViewById(R.id.config_dlg_ok_btn).performClick();
    }

    private void assertValues(int chartId, float... expected) {
        List<Float> actual = ChartScreens.values(chart, chartId, 0);
        assertEquals(expected.length, actual.size());
        for (int i = 0; i < expected.length; i++) {
            // The actual list is the failure message, so a mismatch shows every plotted value.
            assertEquals(actual.toString(), expected[i], actual.get(i), 0.01);
        }
    }

    @Test
    public void dateAgainstTheBaseDate() {
        // 1.0 m: (90 + 90) / 2 = 90 degrees gives 500, less the base's 30 degrees, 250; 0.5 m adds
        // 0 - 0.
        assertValues(R.id.chart_A, 250, 250);
    }

    @Test
    public void holeShapeSumsTheDateAlone() {
        configure(R.id.hole_shape_btn);
        // 1.0 m gives (90 + 90) / 2 = 90 degrees, or 500, with no base taken off. 0.5 m gives (30
        // - 30) / 2 = 0, which adds nothing.
        assertValues(R.id.chart_A, 500, 500);
    }

    @Test
    public void singleModeReadsFace0Alone() {
        configure(R.id.device_single);
        // 1.0 m: 90 degrees less the base's 30, 250; 0.5 m: 30 degrees, + 250.
        assertValues(R.id.chart_A, 250, 500);
    }

    @Test
    public void sensorM2ReadsItsOwnReadings() {
        configure(R.id.sensor_m2);
        // 1.0 m: (-30 - 30) / 2 = -30 degrees, -250; 0.5 m adds 0.
        assertValues(R.id.chart_A, -250, -250);
    }

    @Test
    public void missingReadingIsReadAsZero() {
        // Axis B, 1.0 m: -30 degrees, -250; 0.5 m: (0 + 60) / 2 = 30 degrees, + 250.
        assertValues(R.id.chart_B, -250, 0);
    }
}
