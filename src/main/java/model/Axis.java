/*
 * Carries one chart axis's settings through chainable setters that return this: tick values, name,
 * text and grid colours, grid lines and label width. LineChartView reads them to reserve room and
 * to draw labels and grid lines.
 */
package model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis without values gets round steps across the visible window.
 */
public class Axis {
    /**
     * An empty list, the default, means automatic steps; the list passed to setValues is kept, not
     * copied.
     */
    private List<AxisValue> values = new ArrayList<>();
    private String name;
    private int textColor = Color.LTGRAY;
    private int lineColor = Color.LTGRAY;
    /**
     * Off by default, so no grid lines are drawn.
     */
    private boolean hasLines;
    /**
     * Multiplied by the width of the digit 0, gives the room LineChartView reserves for a left
     * axis's labels.
     */
    private int maxLabelChars = 3;

    public Axis setValues(List<AxisValue> values) {
        this.values = values;
        return this;
    }

    public List<AxisValue> getValues() {
        return values;
    }

    public Axis setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public Axis setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public Axis setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public int getLineColor() {
        return lineColor;
    }

    public Axis setHasLines(boolean hasLines) {
        this.hasLines = hasLines;
        return this;
    }

    public boolean hasLines() {
        return hasLines;
    }

    public Axis setMaxLabelChars(int maxLabelChars) {
        this.maxLabelChars = maxLabelChars;
        return this;
    }

    public int getMaxLabelChars() {
        return maxLabelChars;
    }
}
