/*
 * An axis with a label, tick list and interpolator. map delegates to the interpolator. toString
 * appends each tick as its index and value, with the value formatted to at most two decimals.
 */
package value;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public abstract class Axis {
    private String label;
    private int tickCount = 0;
    private String unit = null;
    public int precision = 0;

    private Interpolator interpolator;

    ArrayList<Tick> ticks = new ArrayList<>();

    /**
     * Narrows the interpolator's double result to float; interpolator must be set before calling.
     */
    public float map(float value) {
        return (float)interpolator.interpolate(value);
    }
    @Override
    public String toString() {
        String s = label;
        // "##.##" prints at most two fraction digits; 3.14159 appears as 3.14.
        NumberFormat tickFormat = new DecimalFormat("##.##");
        for(Tick t:ticks) {
            s += "[" + t.index + " , " + tickFormat.format(t.value) + "] ";
        }
        return s;
    }

    static class Tick {
        int index;
        float value;
    }

    static class Interpolator {
        public double interpolate(float value) {
            throw new NullPointerException();
        }

    }
}
