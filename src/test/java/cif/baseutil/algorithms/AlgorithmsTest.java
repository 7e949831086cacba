/*
 * Checks depth correction plans, plane geometry, linear fills of each numeric type, snapping a
 * depth to a sample grid and a base-10 axis conversion.
 */
package cif.baseutil.algorithms;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AlgorithmsTest {

    @Test
    void depthCorrectionPlan() {
        CorrectChain[] chains = new CorrectAlgorithm().correctDepth(100, 120, 0.5, new double[][]{{102, 101}, {112, 113}});
        assertEquals(3, chains.length);
        // Above the first pair the shift is 102 − 101 = 1: reading from 100 at 0.5 writes from
        // 101, 3 samples up to 102.
        assertChain(chains[0], 100, 0.5, 101, 0.5, 3);
        // Between the pairs the 12 m read from 101 to 113 fills the 10 m written from 102 to 112,
        // so the read step is 0.5 × 12 / 10 = 0.6; 20 samples cover 102.5 to 112.
        assertChain(chains[1], 101.6, 0.6, 102.5, 0.5, 20);
        // Below the last pair the shift is 112 − 113 = −1: reading 113.5 to 120 writes 112.5 to
        // 119, 14 samples.
        assertChain(chains[2], 113.5, 0.5, 112.5, 0.5, 14);
    }

    private static void assertChain(CorrectChain chain, double readStart, double readLevel, double writeStart, double writeLevel, int count) {
        assertEquals(readStart, chain.getReadingStartDepth(), 1e-9);
        assertEquals(readLevel, chain.getReadingDepthLevel(), 1e-9);
        assertEquals(writeStart, chain.getWritingStartDepth(), 1e-9);
        assertEquals(writeLevel, chain.getWritingDepthLevel(), 1e-9);
        assertEquals(count, chain.getDataCount());
    }

    @Test
    void geometry() {
        assertEquals(5, GeometryFunction.distance(0, 0, 3, 4), 1e-12);
        assertEquals(3, GeometryFunction.distanceOfPointToLine(0, 0, 10, 0, 5, 3), 1e-9);
        assertEquals(0, GeometryFunction.distanceOfPointToLine(0, 0, 10, 0, 4, 0), 1e-9);
        // Beyond an end of the segment the distance is to that end.
        assertEquals(5, GeometryFunction.distanceOfPointToLine(0, 0, 10, 0, 13, 4), 1e-9);
        assertEquals(5, GeometryFunction.distanceOfPointToLine(0, 0, 10, 0, -3, -4), 1e-9);
        // A segment of zero length measures to its single point: a 3-4-5 triangle from (1, 1).
        assertEquals(5, GeometryFunction.distanceOfPointToLine(1, 1, 1, 1, 4, 5), 1e-9);
        // y = x as x - y = 0.
        assertEquals(GeometryFunction.POINT_ON_LINE, GeometryFunction.isPointOnLine(1, -1, 0, 2, 2));
        // x − y is 1 for (3, 2), ahead, and −1 for (2, 3), below.
        assertEquals(GeometryFunction.POINT_AHEAD_LINE, GeometryFunction.isPointOnLine(1, -1, 0, 3, 2));
        assertEquals(GeometryFunction.POINT_BELOW_LINE, GeometryFunction.isPointOnLine(1, -1, 0, 2, 3));
    }

    @Test
    void linearFillReachesBothEnds() {
        // Values are truncated, not rounded: 10 × 1/3 gives 3 and 10 × 2/3 gives 6, and the last
        // value is the end itself.
        assertArrayEquals(new int[]{0, 3, 6, 10}, LinearInterpolation.getResults(0, 10, 4));
        assertArrayEquals(new byte[]{0, 3, 6, 10}, LinearInterpolation.getResults((byte) 0, (byte) 10, 4));
        assertArrayEquals(new short[]{10, 7, 4, 0}, LinearInterpolation.getResults((short) 10, (short) 0, 4));
        assertArrayEquals(new long[]{0, 3, 6, 10}, LinearInterpolation.getResults(0L, 10L, 4));
        assertArrayEquals(new double[]{1, 1.5, 2}, LinearInterpolation.getResults(1.0, 2.0, 3), 1e-12);
        assertArrayEquals(new float[]{1f, 2f}, LinearInterpolation.getResults(1f, 2f, 2), 1e-6f);
        assertArrayEquals(new int[]{7}, LinearInterpolation.getResults(7, 9, 1));
        // Wide spans do not overflow.
        assertArrayEquals(new int[]{0, 1000000000, 2000000000}, LinearInterpolation.getResults(0, 2000000000, 3));
        // A span of 65535 over 40000 points still ends exactly on the maximum.
        assertEquals(32767, LinearInterpolation.getResults((short) -32768, (short) 32767, 40000)[39999]);
        assertArrayEquals(new long[]{0, Long.MAX_VALUE / 2, Long.MAX_VALUE}, LinearInterpolation.getResults(0L, Long.MAX_VALUE, 3));
    }

    @Test
    void sampleDepthSnapsToTheGrid() {
        // 1.07 / 0.125 = 8.56 rounds to 9, the grid point 1.125.
        assertEquals(1.125, LoggingMath.getSampleDepth(0, 10.1, 0.125, 1.07), 1e-12);
        // The end depth is snapped to 10.125 first.
        assertEquals(10.125, LoggingMath.getSampleDepth(0, 10.1, 0.125, 10.13), 1e-12);
        // 10.2 snaps to 10.25, past the snapped end, and -0.07 to -0.125, before the start; both
        // give -99999.
        assertEquals(-99999.0, LoggingMath.getSampleDepth(0, 10.1, 0.125, 10.2), 1e-12);
        assertEquals(-99999.0, LoggingMath.getSampleDepth(0, 10.1, 0.125, -0.07), 1e-12);
    }

    @Test
    void logarithmicAxis() {
        LogarithmicConversion conversion = new LogarithmicConversion();
        assertEquals(2, conversion.convert(100), 1e-12);
        assertEquals(1000, conversion.revert(3), 1e-9);
    }
}
