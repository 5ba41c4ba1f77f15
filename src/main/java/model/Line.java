/*
 * Holds one series of points with its drawing options, set through chainable setters returning
 * this. LineChartView joins the values in list order, draws point circles when hasPoints is on,
 * and uses the formatter for the selected point's label.
 */
package model;

import android.graphics.Color;

import java.util.List;

import format.AxisFormatter;
import format.DefaultAxisFormatter;

/**
 * Stroke width and point radius are in dp.
 */
public class Line {
    /**
     * The list is kept as given, so later changes to it affect what is drawn.
     */
    private final List<PointValue> values;
    /**
     * One colour serves the line, its points, the selection mark and the label box outline.
     */
    private int color = Color.DKGRAY;
    private int strokeWidth = 3;
    private int pointRadius = 6;
    private boolean hasPoints = true;
    /**
     * Off by default; when on, the view draws a label box for this line's selected point.
     */
    private boolean hasLabelsOnlyForSelected;
    /**
     * Each Line gets its own default formatter.
     */
    private AxisFormatter formatter = new DefaultAxisFormatter();

    public Line(List<PointValue> values) {
        this.values = values;
    }

    public List<PointValue> getValues() {
        return values;
    }

    public Line setColor(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public Line setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public Line setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
        return this;
    }

    public int getPointRadius() {
        return pointRadius;
    }

    public Line setHasPoints(boolean hasPoints) {
        this.hasPoints = hasPoints;
        return this;
    }

    public boolean hasPoints() {
        return hasPoints;
    }

    public Line setHasLabelsOnlyForSelected(boolean hasLabelsOnlyForSelected) {
        this.hasLabelsOnlyForSelected = hasLabelsOnlyForSelected;
        return this;
    }

    public boolean hasLabelsOnlyForSelected() {
        return hasLabelsOnlyForSelected;
    }

    public Line setFormatter(AxisFormatter formatter) {
        this.formatter = formatter;
        return this;
    }

    public AxisFormatter getFormatter() {
        return formatter;
    }
}
