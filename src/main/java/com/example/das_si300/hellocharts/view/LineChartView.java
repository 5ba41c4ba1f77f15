/*
 * Renders LineChartData as a custom Android View and lets the user pan, pinch-zoom and tap-select
 * it. setLineChartData stores the data and optionally fits the Viewport's full range and window to
 * the points, and updatePlotArea reserves room for the axes. onDraw then draws axes, clipped lines
 * and the selection. onTouchEvent handles pinches itself and passes every event to a
 * GestureDetector for drags and taps; both only move the Viewport's visible window. All label text
 * goes through the shared labelBuffer, so each label is formatted and drawn before the next is
 * formatted.
 */
package com.example.das_si300.hellocharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import chart.Viewport;
import control.ContainerScrollType;
import control.ZoomType;
import format.DefaultLabelFormatter;
import format.LabelFormatter;
import model.Axis;
import model.AxisValue;
import model.DataRect;
import model.Line;
import model.LineChartData;
import model.PointValue;

/**
 * Draws the lines of a LineChartData between a left and a bottom axis. Every mapping between data
 * and pixels, the visible window, its limits, zoom and scrolling go through the Viewport.
 */
public class LineChartView extends View {
    /**
     * In dp; converted once to the pixel margin, and also added to the point radius for the
     * selection mark.
     */
    private static final int MARGIN_DP = 4;
    private static final int TEXT_SIZE_SP = 12;
    private static final int SELECTION_RADIUS_DP = 24;
    /**
     * Target number of intervals across the window for automatic steps; rounding the step to 1, 2
     * or 5 times a power of ten makes the real count differ.
     */
    private static final int AUTO_STEPS = 6;

    private final Viewport viewport = new Viewport();
    private final LabelFormatter axisLabelFormatter = new DefaultLabelFormatter();
    /**
     * Formatters write a label so it ends at the last index and return its length, so the text
     * starts at labelBuffer.length minus that length.
     */
    private final char[] labelBuffer = new char[64];
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelBoxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every line and reset before each one.
     */
    private final Path path = new Path();
    private final GestureDetector gestureDetector;
    private final float density;
    /**
     * Pixel margin, truncated from dp, used as padding around the plot, the axis labels and the
     * label box.
     */
    private final int margin;

    private LineChartData data;
    private ZoomType zoomType = ZoomType.HORIZONTAL_AND_VERTICAL;
    private boolean containerScrollEnabled;
    private boolean valueSelectionEnabled;
    private boolean viewportCalculationEnabled = true;
    private Line selectedLine;
    /**
     * Set and cleared together with selectedLine; drawSelection uses selectedLine whenever this is
     * not null.
     */
    private PointValue selectedPoint;
    /**
     * Distance between the first two fingers at the last pinch event, 0 while there is no pinch.
     */
    private float pinchSpan;

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        margin = (int) (MARGIN_DP * density);
        linePaint.setStyle(Paint.Style.STROKE);
        // scaledDensity makes the text follow the user's font size setting as well as screen
        // density.
        textPaint.setTextSize(TEXT_SIZE_SP * getResources().getDisplayMetrics().scaledDensity);
        // Registers invalidate as the Viewport's renderer callback; the scrolling and zooming
        // below call no invalidate of their own.
        viewport.setRenderer(window -> invalidate());
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the pixels moved since the last scroll event, old
                // minus new. They are scaled to data units by window size over plot size: a 50 px
                // drag on a 500 px plot showing 10 units moves the window 1 unit. Screen y grows
                // downward and data y upward, hence the minus on the y term, so the content
                // follows the finger either way.
                DataRect window = viewport.getVisibleWindow();
                Rect plot = viewport.getPlotRect();
                viewport.scrollTo(window.left + distanceX * window.width() / plot.width(),
                        window.top - distanceY * window.height() / plot.height());
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Taps change nothing while selection is off.
                if (valueSelectionEnabled) {
                    selectNear(e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    public void setZoomType(ZoomType zoomType) {
        this.zoomType = zoomType;
    }

    /**
     * While the chart is zoomed in, it keeps every drag from its scrolling parent; at zoom 1 the
     * parent may take drags along its own direction.
     */
    public void setContainerScrollEnabled(boolean enabled, ContainerScrollType containerScrollType) {
        this.containerScrollEnabled = enabled;
    }

    public void setValueSelectionEnabled(boolean enabled) {
        this.valueSelectionEnabled = enabled;
    }

    public void setViewportCalculationEnabled(boolean enabled) {
        this.viewportCalculationEnabled = enabled;
    }

    public Viewport getViewport() {
        return viewport;
    }

    public LineChartData getLineChartData() {
        return data;
    }

    /**
     * With viewport calculation on, the full range and the visible window become the box around
     * every point of every line, whatever the line's colour.
     */
    public void setLineChartData(LineChartData data) {
        this.data = data;
        // The old selection may not exist in the new data.
        selectedLine = null;
        selectedPoint = null;
        if (viewportCalculationEnabled) {
            // Sentinels let the first point set all four edges; with no points at all they stay at
            // the float extremes and reach the Viewport that way. data must not be null while
            // calculation is on.
            float left = Float.MAX_VALUE, top = -Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = Float.MAX_VALUE;
            for (Line line : data.getLines()) {
                for (PointValue point : line.getValues()) {
                    left = Math.min(left, point.getX());
                    right = Math.max(right, point.getX());
                    // top takes the largest y because data y grows upward.
                    top = Math.max(top, point.getY());
                    bottom = Math.min(bottom, point.getY());
                }
            }
            // Full range and window get the same box, so the zoom level is 1 afterwards.
            viewport.setFullRange(left, top, right, bottom);
            viewport.setVisibleWindow(left, top, right, bottom);
        }
        // The new data may add or remove axes, which changes the room they need.
        updatePlotArea();
        invalidate();
    }

    /**
     * How many times the full range is larger than the visible window, on the more zoomed axis.
     */
    public float getZoomLevel() {
        DataRect full = viewport.getFullRange();
        DataRect window = viewport.getVisibleWindow();
        // Full width 100 over a window width of 25, with equal heights, gives max(4, 1) = 4.
        return Math.max(full.width() / window.width(), full.height() / window.height());
    }

    /**
     * Shows the full range divided by zoomLevel, centred on (x, y) as far as the full range allows.
     */
    public void setZoomLevel(float x, float y, float zoomLevel) {
        DataRect full = viewport.getFullRange();
        // A full range 0 to 100 wide at zoom level 4 gives a width of 25; with x 5 the left edge
        // -7.5 is then clamped to 0.
        float width = full.width() / zoomLevel;
        float height = full.height() / zoomLevel;
        // top sits half a height above y because data y grows upward.
        setWindowInside(x - width / 2, y + height / 2, width, height);
    }

    private void setWindowInside(float left, float top, float width, float height) {
        DataRect full = viewport.getFullRange();
        // Clamps left between full.left and full.right minus width: with full 0 to 100 and width
        // 25, a left of 90 becomes 75. Because max is applied last, a window wider than the full
        // range starts at full.left.
        left = Math.max(full.left, Math.min(left, full.right - width));
        // The same clamp for top, between full.bottom plus height and full.top, with full.top
        // winning for a window taller than the full range.
        top = Math.min(full.top, Math.max(top, full.bottom + height));
        viewport.setVisibleWindow(left, top, left + width, top - height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The plot area depends on the view's size, so it is rebuilt on every resize.
        updatePlotArea();
    }

    /**
     * The left axis takes room for maxLabelChars chars, the bottom axis two text rows: its values
     * and its name.
     */
    private void updatePlotArea() {
        // Runs on resize and on new data, since the room left for lines depends on both; the
        // bounds are set even without data.
        viewport.setBounds(getWidth(), getHeight(), getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        if (data == null) {
            return;
        }
        // The width of the digit 0 times maxLabelChars estimates the label width, rounded up; a
        // null axis reserves nothing.
        int leftAxisWidth = data.getAxisYLeft() == null ? 0
                : (int) Math.ceil(textPaint.measureText("0") * data.getAxisYLeft().getMaxLabelChars()) + margin;
        int bottomAxisHeight = data.getAxisXBottom() == null ? 0 : 2 * textHeight() + margin;
        viewport.shrinkMargins(leftAxisWidth, 0, 0, bottomAxisHeight);
        // After the axes take their room, a further margin is kept on all four sides of the plot.
        viewport.insetPlotRect(margin, margin, margin, margin);
    }

    private int textHeight() {
        // ascent is negative, so descent minus ascent is the full line height, rounded up to whole
        // pixels.
        return (int) Math.ceil(textPaint.descent() - textPaint.ascent());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        // Axes come first so their grid lines lie under the data lines.
        drawAxis(canvas, data.getAxisYLeft(), true);
        drawAxis(canvas, data.getAxisXBottom(), false);
        // The clip keeps lines outside the window off the axis labels; restore removes it before
        // the selection, whose label box may reach past the plot.
        canvas.save();
        canvas.clipRect(viewport.getPlotRect());
        for (Line line : data.getLines()) {
            drawLine(canvas, line);
        }
        canvas.restore();
        // Drawn last so the selection mark and label box cover the lines.
        drawSelection(canvas);
    }

    /**
     * Draws the axis's own values inside the visible window, or without any, round steps of 1, 2
     * or 5 times a power of ten with as many decimals as the step has.
     */
    private void drawAxis(Canvas canvas, Axis axis, boolean vertical) {
        if (axis == null) {
            return;
        }
        DataRect window = viewport.getVisibleWindow();
        // A vertical axis spans the window from bottom to top in data units.
        float min = vertical ? window.bottom : window.left;
        float max = vertical ? window.top : window.right;
        textPaint.setColor(axis.getTextColor());
        // Vertical labels are right-aligned to end one margin left of the plot; bottom labels are
        // centred on their tick.
        textPaint.setTextAlign(vertical ? Paint.Align.RIGHT : Paint.Align.CENTER);
        gridPaint.setColor(axis.getLineColor());
        if (axis.getValues().isEmpty()) {
            // A window from 0 to 7 gives raw 7 / 6 ≈ 1.17, magnitude 1 and normalized 1.17, so
            // step 2. A window from 0 to 0.3 gives raw 0.05, magnitude 0.01 and normalized 5, so
            // step 0.05.
            double raw = (max - min) / AUTO_STEPS;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double normalized = raw / magnitude;
            double step = (normalized <= 1 ? 1 : normalized <= 2 ? 2 : normalized <= 5 ? 5 : 10) * magnitude;
            // Decimals follow the step: 0 for steps of 1 or more, 2 for a step of 0.05.
            int digits = Math.max(0, (int) -Math.floor(Math.log10(step)));
            // i counts whole steps from the first multiple at or above min. Each value is i times
            // step rather than a running sum, so ticks stay on exact multiples: min 0.3, max 7 and
            // step 2 give 2, 4 and 6.
            for (long i = (long) Math.ceil(min / step); i * step <= max; i++) {
                float value = (float) (i * step);
                drawAxisValue(canvas, axis, vertical, value, axisLabelFormatter.formatLabelWithDigits(labelBuffer, value, digits));
            }
        } else {
            for (AxisValue value : axis.getValues()) {
                // Given values outside the window are skipped, not clamped.
                if (value.getValue() >= min && value.getValue() <= max) {
                    drawAxisValue(canvas, axis, vertical, value.getValue(), axisLabelFormatter.formatLabel(labelBuffer, value));
                }
            }
        }
        // Only the bottom axis draws its name, on a second text row under its values, centred on
        // the plot.
        if (!vertical && axis.getName() != null) {
            Rect plot = viewport.getPlotRect();
            canvas.drawText(axis.getName(), plot.exactCenterX(), plot.bottom + margin + textHeight() - textPaint.ascent(), textPaint);
        }
    }

    private void drawAxisValue(Canvas canvas, Axis axis, boolean vertical, float value, int length) {
        Rect plot = viewport.getPlotRect();
        // The formatter wrote the label to end at the buffer's last char.
        int start = labelBuffer.length - length;
        if (vertical) {
            float y = viewport.toScreenY(value);
            if (axis.hasLines()) {
                canvas.drawLine(plot.left, y, plot.right, y, gridPaint);
            }
            // Subtracting half of ascent plus descent puts the text's vertical middle on the tick:
            // with ascent -11 and descent 3 the baseline lands 4 px below it.
            canvas.drawText(labelBuffer, start, length, plot.left - margin, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        } else {
            float x = viewport.toScreenX(value);
            if (axis.hasLines()) {
                canvas.drawLine(x, plot.top, x, plot.bottom, gridPaint);
            }
            // The baseline sits one margin plus the ascent below the plot, so the text top starts
            // one margin under it.
            canvas.drawText(labelBuffer, start, length, x, plot.bottom + margin - textPaint.ascent(), textPaint);
        }
    }

    private void drawLine(Canvas canvas, Line line) {
        linePaint.setColor(line.getColor());
        // Stroke width and point radius are dp values scaled to pixels here.
        linePaint.setStrokeWidth(line.getStrokeWidth() * density);
        pointPaint.setColor(line.getColor());
        path.reset();
        List<PointValue> points = line.getValues();
        for (int i = 0; i < points.size(); i++) {
            float x = viewport.toScreenX(points.get(i).getX());
            float y = viewport.toScreenY(points.get(i).getY());
            // Points are joined in list order, not sorted by x; a line without points leaves the
            // path empty.
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            if (line.hasPoints()) {
                // Circles are drawn during the loop and the path after it, so the stroke passes
                // over the circles.
                canvas.drawCircle(x, y, line.getPointRadius() * density, pointPaint);
            }
        }
        canvas.drawPath(path, linePaint);
    }

    /**
     * Marks the selected point and, when its line shows labels for the selected point, draws its
     * label beside it in a box, on the side that stays inside the plot.
     */
    private void drawSelection(Canvas canvas) {
        if (selectedPoint == null) {
            return;
        }
        float x = viewport.toScreenX(selectedPoint.getX());
        float y = viewport.toScreenY(selectedPoint.getY());
        // Nothing is drawn when the Viewport reports the point off the plot, as after scrolling it
        // out of the window.
        if (!viewport.isNearPlot(x, y, 0)) {
            return;
        }
        pointPaint.setColor(selectedLine.getColor());
        // A filled circle MARGIN_DP dp larger than the line's points marks the selection, drawn
        // over the line.
        canvas.drawCircle(x, y, (selectedLine.getPointRadius() + MARGIN_DP) * density, pointPaint);
        if (!selectedLine.hasLabelsOnlyForSelected()) {
            return;
        }
        int length = selectedLine.getFormatter().formatAxisLabel(labelBuffer, selectedPoint);
        int start = labelBuffer.length - length;
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setColor(Color.BLACK);
        float boxWidth = textPaint.measureText(labelBuffer, start, length) + 2 * margin;
        // The box goes right of the point unless it would pass the plot's right edge; then it ends
        // 2 margins left of the point. With margin 8, x 950, box width 60 and right 1000, 950 + 60
        // + 16 > 1000, so the box spans 874 to 934.
        float boxLeft = x + boxWidth + 2 * margin > viewport.getPlotRect().right ? x - boxWidth - 2 * margin : x + 2 * margin;
        // The box sits above the point: its bottom is 2 margins above y and its height is one text
        // row.
        RectF box = new RectF(boxLeft, y - textHeight() - 2 * margin, boxLeft + boxWidth, y - 2 * margin);
        // One paint is filled in white, then switched to stroke for an outline in the line's
        // colour.
        labelBoxPaint.setStyle(Paint.Style.FILL);
        labelBoxPaint.setColor(Color.WHITE);
        canvas.drawRect(box, labelBoxPaint);
        labelBoxPaint.setStyle(Paint.Style.STROKE);
        labelBoxPaint.setColor(selectedLine.getColor());
        canvas.drawRect(box, labelBoxPaint);
        // Text starts one margin inside the box, with its descent resting on the box bottom.
        canvas.drawText(labelBuffer, start, length, box.left + margin, box.bottom - textPaint.descent(), textPaint);
    }

    /**
     * Selects the point nearest to the touch within the selection radius, or clears the selection.
     */
    private void selectNear(float touchX, float touchY) {
        selectedLine = null;
        selectedPoint = null;
        // Starts at the selection radius in pixels and shrinks to each hit, so the nearest point
        // wins. With <=, a tie goes to the later line or point, and a touch beyond the radius of
        // every point leaves nothing selected.
        float nearest = SELECTION_RADIUS_DP * density;
        // data is never null here, as onTouchEvent returns before passing events on when it is.
        for (Line line : data.getLines()) {
            for (PointValue point : line.getValues()) {
                float distance = (float) Math.hypot(viewport.toScreenX(point.getX()) - touchX, viewport.toScreenY(point.getY()) - touchY);
                if (distance <= nearest) {
                    nearest = distance;
                    selectedLine = line;
                    selectedPoint = point;
                }
            }
        }
        // Redraws even with no hit, to erase the previous selection mark.
        invalidate();
    }

    /**
     * A second finger starts a pinch that zooms on the axes of the zoom type around the fingers'
     * middle; one finger drags the window.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            // Without data the view declines the gesture and the detector sees nothing.
            return false;
        }
        int action = event.getActionMasked();
        if (containerScrollEnabled && getParent() != null
                && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN)) {
            // Asked on the first and each added finger: the parent is kept out when zoomed in or
            // when a second finger is down, and may intercept otherwise.
            getParent().requestDisallowInterceptTouchEvent(getZoomLevel() > 1 || event.getPointerCount() > 1);
        }
        if (event.getPointerCount() > 1 && (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_MOVE)) {
            // Only the first two pointers count; further fingers are ignored.
            float span = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            // The first event of a pinch only records the span, so zooming starts from the next
            // move. factor is the span ratio: 200 px growing to 220 px zooms by 1.1.
            if (pinchSpan > 0 && span > 0) {
                zoomBy(span / pinchSpan, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
            }
            pinchSpan = span;
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lifting any finger resets the span, so when pointers change the next move
            // re-measures instead of jumping.
            pinchSpan = 0;
        }
        // Every event also goes to the detector, which keeps drag and tap state.
        gestureDetector.onTouchEvent(event);
        // The view claims every event while data is present.
        return true;
    }

    /**
     * Shrinks the window by factor on each zoomed axis, keeping the data under (focusX, focusY) in
     * place; the Viewport keeps the window at or above its smallest size.
     */
    private void zoomBy(float factor, float focusX, float focusY) {
        DataRect window = viewport.getVisibleWindow();
        Rect plot = viewport.getPlotRect();
        // VERTICAL keeps the width and HORIZONTAL keeps the height; HORIZONTAL_AND_VERTICAL
        // divides both by factor.
        float width = zoomType == ZoomType.VERTICAL ? window.width() : window.width() / factor;
        float height = zoomType == ZoomType.HORIZONTAL ? window.height() : window.height() / factor;
        // Where the focus lies across the plot, as fractions from the left and top edges.
        float fractionX = (focusX - plot.left) / plot.width();
        float fractionY = (focusY - plot.top) / plot.height();
        float focusDataX = window.left + fractionX * window.width();
        // Screen y grows downward, so the data y is measured down from the window's top.
        float focusDataY = window.top - fractionY * window.height();
        // Places the new window so the focus value keeps its fraction. A window 0 to 100 over a
        // 1000 px plot, with the focus at 250 px and factor 2, gives focus value 25, width 50 and
        // left 25 - 0.25 × 50 = 12.5. setWindowInside then clamps it into the full range.
        setWindowInside(focusDataX - fractionX * width, focusDataY + fractionY * height, width, height);
    }
}
