/*
 * Holds one reading row as public final fields assigned once by the constructor, which also packs
 * the six decimal and four integer extra columns into arrays. ChartFormulaCalculator reads the
 * depth and the eight tilt fields.
 */
package data;

/**
 * One DateDetail row: the depth in metres and the eight tilt readings in degrees, sensors M1 and
 * M2, axes A and B, probe faces 0 and 180.
 */
public class DepthRecord {
    public final int siteId;
    public final int holeId;
    public final int dateId;
    /**
     * ChartFormulaCalculator uses it both to order the bottom-up sums and as the exact-match key
     * for base rows.
     */
    public final double depth;
    public final double m1A0, m1A180, m1B0, m1B180;
    public final double m2A0, m2A180, m2B0, m2B180;
    public final double[] decimals;
    public final int[] integers;

    public DepthRecord(int siteId, int holeId, int dateId, double depth,
                       double m1A0, double m1A180, double m1B0, double m1B180,
                       double m2A0, double m2A180, double m2B0, double m2B180,
                       double decimal1, double decimal2, double decimal3,
                       double decimal4, double decimal5, double decimal6,
                       int integer1, int integer2, int integer3, int integer4) {
        this.siteId = siteId;
        this.holeId = holeId;
        this.dateId = dateId;
        this.depth = depth;
        this.m1A0 = m1A0;
        this.m1A180 = m1A180;
        this.m1B0 = m1B0;
        this.m1B180 = m1B180;
        this.m2A0 = m2A0;
        this.m2A180 = m2A180;
        this.m2B0 = m2B0;
        this.m2B180 = m2B180;
        // Array order follows argument order: decimals[0] is decimal1 and decimals[5] is decimal6.
        this.decimals = new double[]{decimal1, decimal2, decimal3, decimal4, decimal5, decimal6};
        // integers[0] through integers[3] hold integer1 through integer4.
        this.integers = new int[]{integer1, integer2, integer3, integer4};
    }
}
