/*
 * Groups a chart's lines with an optional bottom and left axis, through chainable setters. A null
 * axis, the default for both, is neither drawn nor given room by LineChartView.
 */
package model;

import java.util.ArrayList;
import java.util.List;

public class LineChartData {
    /**
     * Starts empty, so a view can iterate the lines before any are set.
     */
    private List<Line> lines = new ArrayList<>();
    private Axis axisXBottom;
    private Axis axisYLeft;

    public LineChartData setLines(List<Line> lines) {
        this.lines = lines;
        return this;
    }

    public List<Line> getLines() {
        return lines;
    }

    public LineChartData setAxisXBottom(Axis axisXBottom) {
        this.axisXBottom = axisXBottom;
        return this;
    }

    public Axis getAxisXBottom() {
        return axisXBottom;
    }

    public LineChartData setAxisYLeft(Axis axisYLeft) {
        this.axisYLeft = axisYLeft;
        return this;
    }

    public Axis getAxisYLeft() {
        return axisYLeft;
    }
}
