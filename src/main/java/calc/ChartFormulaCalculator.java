/*
 * Converts depth records into bottom-up cumulative lateral offsets for two axes. deviation turns
 * one record's tilt on one axis into a horizontal offset over one probe length. calculateWithBase
 * subtracts the matching base offset and sums from each depth downward. calculate runs the same
 * pass with no base, and no state is kept between calls.
 */
package calc;

import data.DepthRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Results are two lists, axis A then axis B, one value in millimetres per record in the records'
 * order. mode is "SINGLE" or "DUAL", sensor "M1" or any other for M2.
 */
public class ChartFormulaCalculator {
    private static final String MODE_SINGLE = "SINGLE";
    private static final String SENSOR_M1 = "M1";
    /**
     * The probe's length between two depths, in millimetres.
     */
    private static final double PROBE_LENGTH = 500;

    /**
     * The hole's shape: each row's value sums the deviations of every row at its depth or deeper.
     */
    public List<List<Double>> calculate(List<DepthRecord> records, String mode, String sensor) {
        return calculateWithBase(records, new ArrayList<>(), mode, sensor);
    }

    /**
     * The displacement since the base: each row's deviation less the base row's at the same depth
     * (0 without one), summed from the bottom like calculate.
     */
    public List<List<Double>> calculateWithBase(List<DepthRecord> records, List<DepthRecord> base, String mode, String sensor) {
        List<List<Double>> results = new ArrayList<>();
        // Axis A runs first, which fixes the order of the two result lists.
        for (boolean axisA : new boolean[]{true, false}) {
            // Base rows match by exact depth equality. If the base repeats a depth, the later
            // row's deviation wins, and a depth absent from the base subtracts 0.
            Map<Double, Double> baseDeviations = new HashMap<>();
            for (DepthRecord record : base) {
                baseDeviations.put(record.depth, deviation(record, axisA, mode, sensor));
            }
            // changes[i] belongs to records.get(i).
            double[] changes = new double[records.size()];
            for (int i = 0; i < changes.length; i++) {
                DepthRecord record = records.get(i);
                changes[i] = deviation(record, axisA, mode, sensor) - baseDeviations.getOrDefault(record.depth, 0.0);
            }
            List<Double> values = new ArrayList<>();
            // Each value sums every change at this depth or deeper, including itself and any row
            // sharing its depth, so record order does not matter: depths 1, 2, 3 with changes 1,
            // 2, 4 give 7, 6, 4. The nested loop costs n squared.
            for (DepthRecord record : records) {
                double sum = 0;
                for (int j = 0; j < changes.length; j++) {
                    if (records.get(j).depth >= record.depth) {
                        sum += changes[j];
                    }
                }
                values.add(sum);
            }
            results.add(values);
        }
        return results;
    }

    private double deviation(DepthRecord record, boolean axisA, String mode, String sensor) {
        // Any sensor other than "M1", null included, reads the M2 fields; calling equals on the
        // constant keeps a null sensor from throwing.
        boolean m1 = SENSOR_M1.equals(sensor);
        double face0 = m1 ? (axisA ? record.m1A0 : record.m1B0) : (axisA ? record.m2A0 : record.m2B0);
        double face180 = m1 ? (axisA ? record.m1A180 : record.m1B180) : (axisA ? record.m2A180 : record.m2B180);
        // Any mode other than SINGLE halves the difference of the two faces: face0 2 and face180
        // -2 give a tilt of 2 degrees, and 500 times sin 2 degrees is about 17.45 mm. SINGLE uses
        // face0 alone.
        double tilt = MODE_SINGLE.equals(mode) ? face0 : (face0 - face180) / 2;
        return PROBE_LENGTH * Math.sin(Math.toRadians(tilt));
    }
}
