/*
 * Tests WellTrajectory by building trajectories from station depths, azimuths and deviations and
 * checking the computed positions against hand-worked geometry. Each trajectory test runs once for
 * each of the two trajectory methods and expects the same numbers from both. A shared helper sets
 * the method type before setDipParams, so the points are computed with the chosen method. Other
 * tests cover declination, bad station data, input that is too short, and repeated recompute
 * calls.
 */
package cif.baseutil.trajectory;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class WellTrajectoryTest {

    private static final double EPS = 1e-6;
    private static final byte[] METHODS = {WellTrajectory.TRAJECTORY_MINI_CURVATURE, WellTrajectory.TRAJECTORY_CURVATURE_RADIUS};

    private static WellTrajectory trajectory(byte method, double[] depths, double[] azimuths, double[] deviations,
            double kickOff, double bottom) {
        WellTrajectory trajectory = new WellTrajectory();
        trajectory.setTrajectoryMethodType(method);
        // The fourth argument is the declination (0 here). As the slant-well test shows, the fifth
        // argument (1000) becomes the y origin and the sixth (2000) the x origin when points are
        // asked for with false.
        trajectory.setDipParams(depths, azimuths, deviations, 0, 1000, 2000, kickOff, bottom);
        return trajectory;
    }

    @Test
    void slantWellHeadingEastForBothMethods() {
        // At 30° deviation each 100 of measured depth moves 50 east and 100·cos30 ≈ 86.6 down. So
        // the station at 200 sits at x = 100, and the bottom at 250 sits at x = 125.
        double cos30 = Math.cos(Math.toRadians(30));
        for (byte method : METHODS) {
            WellTrajectory trajectory = trajectory(method, new double[]{0, 100, 200},
                    new double[]{90, 90, 90}, new double[]{30, 30, 30}, 0, 250);
            TrajectoryPoint[] points = trajectory.getTrajectoryPoints();
            // Three stations plus the bottom point at 250 give four trajectory points.
            assertEquals(4, points.length);
            assertEquals(250, points[3].measuredDepth, EPS);
            XYHPoint[] xyh = trajectory.getXYHPoints(true);
            assertEquals(100, xyh[2].x, EPS);
            assertEquals(0, xyh[2].y, EPS);
            assertEquals(200 * cos30, xyh[2].h, EPS);
            // Passing false shifts x by 2000, so the bottom point is at 2000 + 125.
            assertEquals(2000 + 125, trajectory.getXYHPoints(false)[3].x, EPS);
            XYHPoint mid = trajectory.getXYHPoint(150, false);
            assertEquals(2075, mid.x, EPS);
            assertEquals(1000, mid.y, EPS);
            assertEquals(150 * cos30, mid.h, EPS);
            // Sampling every 50 from 0 to 250 gives 0, 50, 100, 150, 200 and 250, which is six
            // points.
            assertEquals(6, trajectory.getXYHPoints(50, true).length);
            assertEquals(0, trajectory.getTrajectoryMinXYHPoint(true).h, EPS);
            XYHPoint max = trajectory.getTrajectoryMaxXYHPoint(false);
            assertEquals(2125, max.x, EPS);
            assertEquals(250 * cos30, max.h, EPS);
        }
    }

    @Test
    void verticalWellBelowKickOffStaysOnTheAxis() {
        for (byte method : METHODS) {
            WellTrajectory trajectory = trajectory(method, new double[]{100, 200, 300},
                    new double[]{0, 0, 0}, new double[]{0, 0, 0}, 50, 300);
            // The samples every 25 include depths above the kick-off at 50 and above the first
            // station at 100. All of them must stay on the vertical axis with h equal to the
            // measured depth.
            for (XYHPoint point : trajectory.getXYHPoints(25, true)) {
                assertArrayEquals(new double[]{0, 0, point.md}, new double[]{point.x, point.y, point.h}, EPS);
            }
        }
    }

    @Test
    void firstStationDueNorthBelowKickOffUsesTheLimit() {
        double dev = Math.toRadians(10);
        for (byte method : METHODS) {
            WellTrajectory trajectory = trajectory(method, new double[]{100, 200},
                    new double[]{0, 0}, new double[]{10, 10}, 0, 200);
            XYHPoint first = trajectory.getXYHPoint(100, true);
            assertEquals(0, first.x, EPS);
            assertEquals((1 - Math.cos(dev)) / dev * 100, first.y, EPS);
            assertEquals(Math.sin(dev) / dev * 100, first.h, EPS);
        }
    }

    @Test
    void declinationTurnsTheAzimuthOnly() {
        double[] azimuths = {0, 5, 10};
        double[] deviations = {0, 5, 10};
        // The declination of 2 is added in place to the caller's azimuth array, turning {0, 5, 10}
        // into {2, 7, 12}, while the deviations stay unchanged.
        new WellTrajectory().setDipParams(new double[]{0, 10, 20}, azimuths, deviations, 2, 0, 0, 0, 20);
        assertArrayEquals(new double[]{2, 7, 12}, azimuths, EPS);
        assertArrayEquals(new double[]{0, 5, 10}, deviations, EPS);
    }

    @Test
    void validDataAfterTooFewDepthsIsComputed() {
        WellTrajectory trajectory = new WellTrajectory();
        trajectory.setDipParams(new double[]{100}, new double[]{0}, new double[]{0}, 0, 0, 0, 0, 100);
        // A single depth is too few to build a trajectory, so no points are produced.
        assertEquals(0, trajectory.getTrajectoryPoints().length);
        trajectory.setDipParams(new double[]{0, 100}, new double[]{90, 90}, new double[]{30, 30}, 0, 0, 0, 0, 100);
        // The earlier failed call must leave nothing behind: 100 at 30° east gives x = 50.
        assertEquals(50, trajectory.getXYHPoint(100, true).x, EPS);
    }

    @Test
    void bottomPointTakesTheAnglesOfTheLastKeptStation() {
        for (byte method : METHODS) {
            WellTrajectory trajectory = trajectory(method, new double[]{0, 100, 200},
                    new double[]{90, 90, -99999}, new double[]{30, 30, -99999}, 0, 250);
            XYHPoint[] xyh = trajectory.getXYHPoints(true);
            assertEquals(3, xyh.length);
            assertEquals(125, xyh[2].x, EPS);
        }
    }

    @Test
    void recomputeKeepsTheSamePoints() {
        WellTrajectory trajectory = trajectory(WellTrajectory.TRAJECTORY_CURVATURE_RADIUS, new double[]{100, 200},
                new double[]{45, 60}, new double[]{10, 20}, 50, 200);
        // Points are compared through their string forms, so this check relies on
        // XYHPoint.toString.
        String before = java.util.Arrays.toString(trajectory.getXYHPoints(true));
        assertEquals(3, trajectory.getTrajectoryPoints().length);
        trajectory.recompute();
        assertEquals(before, java.util.Arrays.toString(trajectory.getXYHPoints(true)));
        // A second recompute must still leave three points, so repeated calls must not add points.
        trajectory.recompute();
        assertEquals(3, trajectory.getTrajectoryPoints().length);
    }
}
