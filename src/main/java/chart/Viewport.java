/*
 * Maps between data coordinates and pixel coordinates inside a plot rectangle, and keeps the
 * visible data window inside the full data range. The full range and zoom together fix a minimum
 * window size (full size divided by zoom). setVisibleWindow enforces that minimum, clamps the
 * window to the full range and then notifies the renderer. The scroll, zoom and window setters all
 * end in setVisibleWindow. Conversions divide by the plot and window sizes, so setBounds and both
 * ranges must be set before converting points.
 */
package chart;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import listener.DefaultWindowChangeListener;
import listener.WindowChangeListener;

import model.DataRect;

public class Viewport {
    protected int width;
    protected int height;
    protected float minWidth;
    protected float minHeight;
    /**
     * Divisor for the smallest allowed window; with the default 20 and a full width of 100, the
     * window can never be narrower than 5 data units.
     */
    protected float zoom = 20;
    /**
     * Area the data is drawn into; conversions use it, and shrinkMargins and insetPlotRect move
     * its edges inward from bounds.
     */
    protected Rect plotRect = new Rect();
    protected Rect marginRect = new Rect();
    /**
     * Pixel rectangle given to setBounds; resetBounds copies it back into marginRect and plotRect.
     */
    protected Rect bounds = new Rect();
    protected DataRect visibleWindow = new DataRect();
    protected DataRect fullRange = new DataRect();
    protected WindowChangeListener renderer = new DefaultWindowChangeListener();

    /**
     * Must run whenever fullRange or zoom changes; otherwise setVisibleWindow keeps using a stale
     * minimum size.
     */
    private void updateScale() {
        minWidth = fullRange.width() / zoom;
        minHeight = fullRange.height() / zoom;
    }

    /**
     * Linear map from window x to pixel x; with a window of 0..100 and a plot from 10 to 210 px,
     * chartX 25 gives 10 + 25*200/100 = 60.
     */
    public float toScreenX(float chartX) {
        float dataWidth = visibleWindow.width();
        float screenWidth = plotRect.width();
        float dataOffset = chartX - visibleWindow.left;
        float screenOffset = dataOffset * screenWidth / dataWidth;
        float screenX = plotRect.left + screenOffset;
        return screenX;
    }

    /**
     * The pixel height is negated because data y grows upward while screen y grows downward; with
     * a window height of 100 and a plot bottom of 200 that is 200 tall, chartY 25 above the window
     * bottom gives 200 - 50 = 150.
     */
    public float toScreenY(float chartY) {
        float dataHeight = visibleWindow.height();
        float screenHeight = -plotRect.height(); // 음수
        float dataOffset = chartY - visibleWindow.bottom;
        float screenOffset = dataOffset * screenHeight / dataHeight;
        float screenY = plotRect.bottom + screenOffset;
        return screenY;
    }

    /**
     * Pixel size the whole full range would take at the current window scale, truncated to int;
     * full width 1000 shown 100 at a time on 200 px gives 2000.
     */
    public void toScreenSize(Point outPoint) {
        float dataWidth = fullRange.width();
        float dataHeight = fullRange.height();
        float screenWidth = plotRect.width();
        float screenHeight = plotRect.height();
        float visibleWidth = visibleWindow.width();
        float visibleHeight = visibleWindow.height();
        float scaleX = dataWidth * screenWidth / visibleWidth;
        float scaleY = dataHeight * screenHeight / visibleHeight;
        outPoint.set((int) scaleX, (int) scaleY);
    }

    /**
     * Grows a window narrower or shorter than the minimum, slides it back inside the full range
     * when growing pushed it out, then clamps every edge to the full range.
     */
    public void setVisibleWindow(float left, float top, float right, float bottom) {

        // Chart에서 보여지는 영역을 이용해서 data 영역을 얻는다.
        if ((right - left) < minWidth) {
            right = left + minWidth;
            if (left < fullRange.left) {
                left = fullRange.left;
                right = left + minWidth;
            } else if (right > fullRange.right) {
                right = fullRange.right;
                left = right - minWidth;
            }
        }

        if ((top - bottom) < minHeight) {
            bottom = top - minHeight;
            if (top > fullRange.top) {
                top = fullRange.top;
                bottom = top - minHeight;
            } else if (bottom < fullRange.bottom) {
                bottom = fullRange.bottom;
                top = bottom + minHeight;
            }
        }

        // 최종 결정된 left / right 값을 최대값,최소값 으로 조정
        left = Math.max(fullRange.left, left);
        top = Math.min(fullRange.top, top);
        right = Math.min(fullRange.right, right);
        bottom = Math.max(fullRange.bottom, bottom);

        visibleWindow.left = left;
        visibleWindow.top = top;
        visibleWindow.right = right;
        visibleWindow.bottom = bottom;

        // Called on every set, even when the window did not change.
        renderer.onWindowChanged(visibleWindow);
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public Rect getPlotRect() {
        return plotRect;
    }

    public Rect getMarginRect() {
        return marginRect;
    }

    public DataRect getVisibleWindow() {
        return visibleWindow;
    }

    public float getZoom() {
        return zoom;
    }

    public DataRect getFullRange() {
        return fullRange;
    }

    /**
     * Returns the same object as getVisibleWindow.
     */
    public DataRect getActiveWindow() {
        return visibleWindow;
    }

    /**
     * Moves the margin rectangle and the plot rectangle inward by the same amounts; each call adds
     * to earlier insets until resetBounds.
     */
    public void shrinkMargins(int left, int top, int right, int bottom) {
        this.marginRect.left += left;
        this.marginRect.top += top;
        this.marginRect.right -= right;
        this.marginRect.bottom -= bottom;

        this.insetPlotRect(left, top, right, bottom);
    }

    /**
     * Shrinks only the plot rectangle; positive values move each edge toward the centre.
     */
    public void insetPlotRect(int left, int top, int right, int bottom) {
        this.plotRect.left += left;
        this.plotRect.top += top;
        this.plotRect.right -= right;
        this.plotRect.bottom -= bottom;
    }

    /**
     * Tests the point against the plot rectangle grown by distance on every side.
     */
    public boolean isNearPlot(float x, float y, float distance) {
        boolean nearLeft = x >= this.plotRect.left - distance;
        boolean nearRight = x <= this.plotRect.right + distance;
        boolean nearTop = y <= this.plotRect.bottom + distance;
        boolean nearBottom = y >= this.plotRect.top - distance;
        return nearLeft && nearRight && nearTop && nearBottom;
    }

    /**
     * Inverse of toScreenX and toScreenY; returns false and leaves the output untouched for points
     * outside the plot, testing containment on the truncated pixel position.
     */
    public boolean toChartCoordinates(float x, float y, PointF chartCoordinates) {
        if (!this.plotRect.contains((int) x, (int) y)) {
            return false;
        } else {
            float finalX = this.visibleWindow.left + (x - this.plotRect.left) * this.visibleWindow.width() / this.plotRect.width();
            float finalY = this.visibleWindow.bottom + (y - this.plotRect.bottom) * this.visibleWindow.height() / -this.plotRect.height();
            chartCoordinates.set(finalX, finalY);
            return true;
        }
    }

    public void resetBounds() {
        this.marginRect.set(this.bounds);
        this.plotRect.set(this.bounds);
    }

    /**
     * right and bottom are insets from width and height; for example width 400 with right 20 gives
     * a right edge of 380.
     */
    public void setBounds(int width, int height, int left, int top, int right, int bottom) {
        this.width = width;
        this.height = height;
        this.bounds.set(left, top, width - right, height - bottom);
        this.marginRect.set(this.bounds);
        this.plotRect.set(this.bounds);
    }

    public void setViewport(float left, float top, float right, float bottom) {
        this.setVisibleWindow(left, top, right, bottom);
    }

    public void setWindow(DataRect visibleWindow) {
        this.setVisibleWindow(visibleWindow.left, visibleWindow.top, visibleWindow.right, visibleWindow.bottom);
    }

    public void setFullRange(float left, float top, float right, float bottom) {
        this.fullRange.set(left, top, right, bottom);
        this.updateScale();
    }

    public void setFullRangeWindow(DataRect fullRange) {
        this.setFullRange(fullRange.left, fullRange.top, fullRange.right, fullRange.bottom);
    }

    /**
     * Values below 1 become 1, so the minimum window never exceeds the full range; the current
     * window is then reapplied so the new minimum takes effect.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom < 1 ? 1 : zoom;
        this.updateScale();
        this.setWindow(this.visibleWindow);
    }

    public void setRenderer(WindowChangeListener viewportRenderer) {
        // A null listener is replaced by the default, so onWindowChanged always has a target.
        this.renderer = viewportRenderer == null ? new DefaultWindowChangeListener() : viewportRenderer;
    }

    /**
     * Keeps the current window size and takes x as the new left edge and y as the new top edge,
     * each limited so the window stays inside the full range.
     */
    public void scrollTo(float x, float y) {
        float w = this.visibleWindow.width();
        float h = this.visibleWindow.height();
        float left = Math.max(this.fullRange.left, Math.min(x, this.fullRange.right - w));
        float top = Math.max(this.fullRange.bottom + h, Math.min(y, this.fullRange.top));
        this.setViewport(left, top, left + w, top - h);
    }
}
