/*
 * Opens ChartActivity with a "list" extra of strings and reads back what the screen shows. The
 * reads cover the selected-date text, a chart view by id, its lines and one line's plotted values.
 * A click goes to whichever view shows a given text.
 */
package com.example.das_si300;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.das_si300.hellocharts.view.LineChartView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.Line;

/**
 * Opens and reads the chart screen as a person would see it.
 */
final class ChartScreens {
    static ChartActivity open(String... list) {
        Intent intent = new Intent().putExtra("list", new ArrayList<>(Arrays.asList(list)));
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views are laid out and chart data is set before it returns.
        return Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
    }

    static String selectedDate(ChartActivity chart) {
        return ((TextView) chart.findViewById(R.id.selected_date)).getText().toString();
    }

    static LineChartView chart(ChartActivity chart, int id) {
        return chart.findViewById(id);
    }

    static List<Line> lines(ChartActivity chart, int id) {
        return chart(chart, id).getLineChartData().getLines();
    }

    /**
     * The plotted millimetres of one line, from the deepest row up.
     */
    static List<Float> values(ChartActivity chart, int id, int line) {
        List<Float> values = new ArrayList<>();
        // X carries the millimetres, while depth is on the Y axis, as the full range in
        // ChartViewTest shows.
        lines(chart, id).get(line).getValues().forEach(point -> values.add(point.getX()));
        return values;
    }

    static void click(ChartActivity chart, String text) {
        ArrayList<View> found = new ArrayList<>();
        // The search covers the whole window. get(0) throws when no view shows the text and takes
        // the first match when several do.
        chart.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
