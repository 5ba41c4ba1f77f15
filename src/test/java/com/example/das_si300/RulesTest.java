/*
 * Checks the rules under the charts without opening a screen. DefaultLabelFormatter must round to
 * a given number of digits, and a minus sign must stay only when a non-zero digit shows.
 * ChartFormulaCalculator must handle an empty list and a base that lacks a depth. Viewport must
 * give the visible window a smallest size and keep it inside the full range.
 */
package com.example.das_si300;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import calc.ChartFormulaCalculator;
import chart.Viewport;
import data.DepthRecord;
import format.DefaultLabelFormatter;
import model.DataRect;

/**
 * The rules under the charts: number labels, the formulas' edge cases, the window's limits.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static String label(float value, int digits) {
        char[] buffer = new char[64];
        int length = new DefaultLabelFormatter().formatLabelWithDigits(buffer, value, digits);
        // The formatter writes the label at the end of the buffer and returns its length, so the
        // label is the last length characters.
        return new String(buffer, buffer.length - length, length);
    }

    @Test
    public void labelsRoundToTheirDigitsAndKeepTheSignOfWhatShows() {
        assertEquals("-2.35", label(-2.346f, 2));
        // -0.04 to one digit rounds to 0.0, and no minus sign is shown.
        assertEquals("0.0", label(-0.04f, 1));
        // Zero digits give no decimal point, and 119.6 rounds up to 120.
        assertEquals("120", label(119.6f, 0));
        assertEquals("0.05", label(0.05f, 2));
    }

    private static DepthRecord record(double depth, double m1A0) {
        // Only depth and m1A0 vary; every other reading is 0.
        return new DepthRecord(1, 1, 1, depth, m1A0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    @Test
    public void formulasWithoutRecordsOrWithoutABaseRowAtADepth() {
        ChartFormulaCalculator calculator = new ChartFormulaCalculator();
        // An empty record list gives two empty result lists.
        assertEquals("[[], []]", calculator.calculate(new ArrayList<>(), "DUAL", "M1").toString());
        // The base has no row at 1.0 m, so that row counts whole: 500 x sin 30 = 250.
        List<List<Double>> results = calculator.calculateWithBase(List.of(record(1.0, 30), record(0.5, 30)),
                List.of(record(0.5, 30)), "SINGLE", "M1");
        assertEquals(250, results.get(0).get(0), 1e-9);
        // At 0.5 m the date and the base both read 30 degrees, so that row adds 0 and the sum
        // stays 250.
        assertEquals(250, results.get(0).get(1), 1e-9);
    }

    @Test
    public void windowKeepsItsSmallestSizeAndStaysInsideTheFullRange() {
        Viewport viewport = new Viewport();
        viewport.setFullRange(0, 100, 100, 0);
        viewport.setVisibleWindow(98, 50, 99, 49);
        DataRect window = viewport.getVisibleWindow();
        // The 1 x 1 window grows to 5 x 5. Widening it from 98 would pass the right edge at 100,
        // so it is pushed back to 95..100, while it keeps its top of 50 and reaches down to 45.
        assertEquals("95.0 50.0 100.0 45.0", window.left + " " + window.top + " " + window.right + " " + window.bottom);
        viewport.scrollTo(-10, 200);
        // The scroll asks for left -10 and top 200, and the window keeps its size inside left 0
        // and top 100. window was fetched before the scroll, so this also shows that
        // getVisibleWindow returns the live rectangle, which the viewport changes in place.
        assertEquals("0.0 100.0 5.0 95.0", window.left + " " + window.top + " " + window.right + " " + window.bottom);
    }
}
