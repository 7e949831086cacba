/*
 * Turns a directional survey of measured depth, inclination and azimuth stations into well-path
 * coordinates: true vertical depth, north-south and east-west offsets and horizontal drift at each
 * station and at any depth between them. setDipParams stores the inputs and calls preProcess,
 * which drops bad stations, applies the magnetic declination, converts angles to radians and sizes
 * the result arrays. The computation is lazy: computeTrajectory runs the first time a getter finds
 * hasComputedTrajectory false, building each station from the one above by minimum curvature or
 * radius of curvature, and it may prepend a point at the kick-off depth. Depths between stations
 * go through getTrajectoryPoint, which finds the enclosing pair and calls getInterpolatedPointFrom
 * with the same method. The XYH getters copy these results, optionally shifted by the wellhead
 * offsets.
 */
package cif.baseutil.trajectory;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 井轨迹计算类
 */
public class WellTrajectory {
    /**
     * 测深
     */
    private double[] depths;
    /**
     * 井斜
     */
    private double[] deviations;
    /**
     * 方位
     */
    private double[] azimuths;
    /**
     * 井口北南位移
     */
    private double headn_sDrift = 0;
    /**
     * 井口东西位移
     */
    private double heade_wDrift = 0;
    // 磁偏角
    private double magneticDeclination = 0;
    // 造斜点深度
    private double kickOffPointDepth = 0;
    // 井底深度
    private double bottomDepth;

    // 水平位移
    private double[] horizontalDrifts;
    // 东西位移
    private double[] e_wDrifts;
    // 南北位移
    private double[] n_sDrifts;
    // 真垂深
    private double[] tvdDepths;
    // 测深
    private double[] measureDepths;
    /**
     * 狗腿角
     */
    private double[] dogLegAngles;
    /**
     * Values for trajectoryMethodType. Only TRAJECTORY_MINI_CURVATURE is tested for by name, so
     * every other value, including any byte not listed here, takes the radius-of-curvature
     * branches in computeTrajectory and getInterpolatedPointFrom.
     */
    public static final byte TRAJECTORY_MINI_CURVATURE      = 1;
    public static final byte TRAJECTORY_CURVATURE_RADIUS    = 2;
    /**
     * Defaults to radius of curvature. setTrajectoryMethodType does not clear
     * hasComputedTrajectory, so call recompute afterwards for the stored stations to reflect the
     * new method.
     */
    private              byte trajectoryMethodType          = TRAJECTORY_CURVATURE_RADIUS;

    /**
     * Kept stations in input order, angles in radians; getTrajectoryPoint's binary search expects
     * them ascending by measured depth. After computeTrajectory each holds x (east-west), y
     * (north-south), h (true vertical depth) and horizonDraft, and a kick-off point may sit at
     * index 0.
     */
    private ArrayList<TrajectoryPoint> trajectoryPoints = new ArrayList<TrajectoryPoint>();
    /**
     * Set false by preProcess when fewer than two depths are given; computeTrajectory then does
     * nothing.
     */
    private boolean isDataValid = true;
    /**
     * Lazy-computation flag checked by every getter. It stays false when computeTrajectory returns
     * early, so the attempt is repeated on each later call.
     */
    private boolean hasComputedTrajectory = false;

    /**
     * Reused by interpolateTrajectory and cleared at the start of each call; callers only receive
     * array copies of it.
     */
    private ArrayList<TrajectoryPoint> interpolatedPoints = new ArrayList<>();
    /**
     * Step of the most recent interpolateTrajectory call; null until the first one.
     */
    private Double interpolatedLevel;

    // 设置井轨迹参数
    // 依次为：测深、方位角、井斜角、磁偏角、北南方向位移、东西方向位移、造斜点深度、井底深度
    public void setDipParams(double[] depths, double[] azimuth, double[] deviation, double magneticDeclination, double HeadNSDrift, double HeadEWDrift,
                             double KickOffPointDepth, double BottomDepth) {
        // The arrays are stored by reference, so preProcess's in-place edits to deviation and
        // azimuth (declination added, normalised to 0..360 degrees) show up in the caller's arrays
        // and through getDeviations and getAzimuths.
        this.depths = depths;
        this.deviations = deviation;
        this.azimuths = azimuth;
        this.magneticDeclination = magneticDeclination;
        this.headn_sDrift = HeadNSDrift;
        this.heade_wDrift = HeadEWDrift;
        this.kickOffPointDepth = KickOffPointDepth;
        this.bottomDepth = BottomDepth;
        // Rebuilding the station list discards any earlier computation, including a prepended
        // kick-off point, so the flag is cleared to force a fresh computeTrajectory.
        preProcess();
        hasComputedTrajectory = false;
    }

    /**
     * Returns the stored input depths, not the computed measureDepths array, so stations that
     * preProcess skipped are still present.
     */
    public double[] getMeasureDepths() {
        return this.depths;
    }

    /**
     * Still in degrees, normalised to 0..360 for each kept station, while TrajectoryPoint angles
     * are in radians.
     */
    public double[] getDeviations() {
        return this.deviations;
    }

    /**
     * For each kept station these already include the magnetic declination and are normalised to
     * 0..360 degrees.
     */
    public double[] getAzimuths() {
        return this.azimuths;
    }

    public double getHeadN_SDrift() {
        return headn_sDrift;
    }

    public double getHeadE_WDrift() {
        return heade_wDrift;
    }

    public double getMagneticDeclination() {
        return magneticDeclination;
    }

    public double getKickOffPointDepth() {
        return kickOffPointDepth;
    }

    public double getBottomDepth() {
        return bottomDepth;
    }

    // 要求重新计算井轨迹
    public void recompute() {
        // Only clears the flag; the next getter reruns computeTrajectory over the existing
        // stations, which is how a changed method type takes effect.
        hasComputedTrajectory = false;
    }

    // 预处理，去除无效点；加入井底点
    private void preProcess() {
        // Starts from an empty list and a valid flag on each call, so repeated setDipParams calls
        // do not mix stations.
        trajectoryPoints.clear();
        isDataValid = true;
        // With fewer than two depths nothing is kept and the result arrays are not reallocated, so
        // computeTrajectory returns at once.
        if (depths.length < 2) {
            isDataValid = false;
            return;
        }
        // 处理掉无效值
        for (int i = 0; i < depths.length; i++) {
            // A station is skipped when its depth is negative or either angle is NaN or at or
            // below the -99999 marker. deviations and azimuths are indexed by i, so they must be
            // at least as long as depths.
            if ((depths[i] < 0) || isDoubleVauleNull(deviations[i]) || isDoubleVauleNull(azimuths[i])) {
                continue;
            }
            // Declination is added before normalising, so a 355 degree reading with a declination
            // of 10 becomes 365 and then 5 degrees.
            azimuths[i] += magneticDeclination;
            deviations[i] = normalizeAngle(deviations[i]);
            azimuths[i] = normalizeAngle(azimuths[i]);
            // Angles are stored in radians from here on, and all later trigonometry uses them
            // directly.
            trajectoryPoints.add(new TrajectoryPoint(depths[i], Math.toRadians(deviations[i]), Math.toRadians(azimuths[i])));
        }

        // When the stated bottom lies below the last survey depth, an extra point is added at the
        // bottom, carrying the angles of the last kept station.
        if (bottomDepth > depths[depths.length - 1] && !trajectoryPoints.isEmpty()) {
            TrajectoryPoint last = trajectoryPoints.get(trajectoryPoints.size() - 1);
            trajectoryPoints.add(new TrajectoryPoint(bottomDepth, last.deviation, last.azimuth));
        }

        // The result arrays are sized to the kept points, before any kick-off point is inserted.
        // Index i in these arrays matches trajectoryPoints index i only until computeTrajectory
        // prepends that point; the next computation takes it out again first.
        n_sDrifts = new double[trajectoryPoints.size()];
        e_wDrifts = new double[trajectoryPoints.size()];
        tvdDepths = new double[trajectoryPoints.size()];
        measureDepths = new double[trajectoryPoints.size()];
        horizontalDrifts = new double[trajectoryPoints.size()];
        dogLegAngles = new double[trajectoryPoints.size()];
    }

    /**
     * 获得井轨迹计算方法
     * 可选值有 ：TRAJECTORY_MINI_CURVATURE 和 TRAJECTORY_CURVATURE_RADIUS
     */
    public byte getTrajectoryMethodType() {
        return trajectoryMethodType;
    }

    /**
     * 设置井轨迹计算方法
     * 可选值有 ：TRAJECTORY_MINI_CURVATURE 和 TRAJECTORY_CURVATURE_RADIUS
     */
    public void setTrajectoryMethodType(byte trajectoryMethodType) {
        // Any byte is accepted, and the computed flag is left as it is.
        this.trajectoryMethodType = trajectoryMethodType;
    }

    // 判断double类型是否为空
    private boolean isDoubleVauleNull(double value) {
        // NaN and the -99999 absent-value marker count as missing. The marker test allows 1e-5
        // either side and anything lower, so -99999.000001 and -100000 both count, while -99998
        // does not.
        if (Double.isNaN(value)) {
            return true;
        }
        if ((Math.abs(value - -99999.0) < 1e-5) || value < -99999.0) {
            return true;
        }
        return false;
    }

    // 把角度变换到0~360之间
    private double normalizeAngle(double angle) {
        final int divisor = 360;
        // Java's % keeps the sign of the dividend, so -30 stays -30 here and the next step makes
        // it 330; 720 becomes 0.
        angle %= divisor;
        if (angle < 0) {
            angle += divisor;
        }
        return angle;
    }

    // 插值方式生成轨迹
    protected TrajectoryPoint[] interpolateTrajectory(double depthLevel) {
        if (!hasComputedTrajectory) {
            computeTrajectory();
        }

        interpolatedPoints.clear();
        // Sampling runs from kickOffPointDepth to bottomDepth in equal steps, each resolved by
        // getTrajectoryPoint.
        double beginDepth = kickOffPointDepth;
        double endDepth = bottomDepth;
        // Adding 1.5 before truncating rounds the number of steps to the nearest integer and adds
        // the start point: kick-off 1000, bottom 2000 and step 300 give 3.33 + 1.5 = 4.83, so four
        // samples at 1000, 1300, 1600 and 1900. With step 400 the ratio 2.5 rounds up and the
        // fourth sample lands at 2200, deeper than bottomDepth, where getTrajectoryPoint
        // extrapolates along the last segment.
        int count = (int) ((endDepth - beginDepth) / depthLevel + 1.5);
        for (int i = 0; i < count; i++) {
            double depth = beginDepth + i * depthLevel;
            TrajectoryPoint trajectoryPoint = getTrajectoryPoint(depth);
            interpolatedPoints.add(trajectoryPoint);
        }
        interpolatedLevel = depthLevel;
        return interpolatedPoints.toArray(new TrajectoryPoint[0]);
    }

    /**
     * 根据指定的测度深度获得轨迹点的TrajectoryPoint对象
     * @param measureDepth :测度深度
     * @return 该深度的轨迹点
     */
    public TrajectoryPoint getTrajectoryPoint(double measureDepth) {
        if (!hasComputedTrajectory) {
            computeTrajectory();
        }

        //如果已经存在矢量点的有限深度列表中,直接返回已经存在的矢量点
        //如果不存在,找到所要点的上一个点,计算信息后返回
        int sectionIndex = Arrays.binarySearch(getTrajectoryPointsDepths(), measureDepth);
        if (sectionIndex >= 0) {
            // An exact hit returns the stored station object itself, so changing its fields
            // changes the computed trajectory.
            return trajectoryPoints.get(sectionIndex);
        } else {
            // Fallback for depths within 1e-5 of a station that the exact-equality binary search
            // missed.
            for (TrajectoryPoint trajectoryPoint : trajectoryPoints) {
                if (Math.abs(trajectoryPoint.measuredDepth - measureDepth) < 1e-5) {
                    return trajectoryPoint;
                }
            }
            // 浅于首个轨迹点的点
            if (sectionIndex == -1) {
                // binarySearch returns -1 when the depth is shallower than every station. The new
                // point copies the first station's angles and x, y and sets h to the measured
                // depth, treating the hole above as vertical.
                TrajectoryPoint trajectoryPoint = new TrajectoryPoint(measureDepth, trajectoryPoints.get(0).deviation,
                        trajectoryPoints.get(0).azimuth);
                trajectoryPoint.x = trajectoryPoints.get(0).x;
                trajectoryPoint.y = trajectoryPoints.get(0).y;
                trajectoryPoint.measuredDepth = measureDepth;
                trajectoryPoint.h = measureDepth;
                return trajectoryPoint;
            }
            // 深于首个轨迹点的点
            int insertIndex = -sectionIndex - 1;
            int index = insertIndex - 1;
            if (index > trajectoryPoints.size() - 2) {
                index = trajectoryPoints.size() - 2;
            }
            return getInterpolatedPointFrom(measureDepth, index);
        }
    }

    // 在相邻两个轨迹点之间插值
    private TrajectoryPoint getInterpolatedPointFrom(double measureDepth, int startIndex) {
        // Builds a point at measureDepth from the stations at startIndex and startIndex + 1;
        // detaLi may exceed detaL when extrapolating past the last station. Reads each station's h
        // as true vertical depth, x as east-west and y as north-south offset.
        double dev = 0;
        double h = 0;
        double az = 0;
        double horizonDraft = 0;
        double x = 0;
        double y = 0;
        double sinDev = 0;
        double cosDev = 0;
        double r = 0;

        double dev1 = trajectoryPoints.get(startIndex).deviation;
        double sinDev1 = Math.sin(dev1);
        double cosDev1 = Math.cos(dev1);
        double dev2 = trajectoryPoints.get(startIndex + 1).deviation;
        double cosDev2 = Math.cos(dev2);
        double sinDev2 = Math.sin(dev2);
        double depth1 = trajectoryPoints.get(startIndex).h;
        double depth2 = trajectoryPoints.get(startIndex + 1).h;
        double Az1 = trajectoryPoints.get(startIndex).azimuth;
        double sinAz1 = Math.sin(Az1);
        double cosAz1 = Math.cos(Az1);
        double Az2 = trajectoryPoints.get(startIndex + 1).azimuth;
        double drift1 = trajectoryPoints.get(startIndex).horizonDraft;
        double drift2 = trajectoryPoints.get(startIndex + 1).horizonDraft;
        double x1 = trajectoryPoints.get(startIndex).x;
        double x2 = trajectoryPoints.get(startIndex + 1).x;
        double y1 = trajectoryPoints.get(startIndex).y;
        double y2 = trajectoryPoints.get(startIndex + 1).y;
        // Every branch divides by detaL, so two adjacent stations must not share a depth.
        double detaL = trajectoryPoints.get(startIndex + 1).measuredDepth - trajectoryPoints.get(startIndex).measuredDepth;
        double detaLi = measureDepth - trajectoryPoints.get(startIndex).measuredDepth;
        double detaAz = trajectoryPoints.get(startIndex + 1).azimuth - trajectoryPoints.get(startIndex).azimuth;

        // 最小曲率法
        if (this.trajectoryMethodType == TRAJECTORY_MINI_CURVATURE) {
            // tempr is the cosine of the dogleg angle r between the two station directions;
            // rounding can push it just above 1, where Math.acos returns NaN, so it is clamped.
            double tempr = cosDev1 * cosDev2 + sinDev1 * sinDev2 * Math.cos(detaAz);
            if (tempr > 1.0) {
                tempr = 1.0;
            }
            r = Math.acos(tempr);
            // ri is the share of the dogleg reached at measureDepth, proportional to distance:
            // halfway down the segment gives ri = r / 2.
            double ri = r / detaL * (detaLi);
            // With no dogleg, or a vertical upper station where the azimuth formula below would
            // divide by a zero sinDev1, every quantity is interpolated linearly along the segment.
            if ((r == 0) || (Math.abs(dev1) < 1e-5)) {
                dev = dev1;
                az = Az1 + (Az2 - Az1) / detaL * detaLi;
                h = depth1 + (depth2 - depth1) / detaL * detaLi;
                horizonDraft = drift1 + (drift2 - drift1) / detaL * detaLi;
                x = x1 + (x2 - x1) / detaL * detaLi;
                y = y1 + (y2 - y1) / detaL * detaLi;
            } else {
                // The inclination at ri comes from spherical interpolation of the vertical
                // direction component between the stations; temp above 1 is clamped, giving an
                // inclination of 0.
                double temp = (Math.sin(r - ri) * cosDev1 + Math.sin(ri) * cosDev2) / Math.sin(r);
                if (temp > 1.0) {
                    dev = Math.acos(1.0);
                } else {
                    dev = Math.acos(temp);
                }
                cosDev = Math.cos(dev);
                sinDev = Math.sin(dev);
                // Spherical law of cosines for the azimuth change from the upper station; its sign
                // follows detaAz, so the turn goes the same way as between the two stations.
                temp = (Math.cos(ri) - cosDev1 * cosDev) / sinDev1 / sinDev;
                if (temp > 1.0) {
                    az = Az1 + Math.signum(detaAz) * Math.acos(1.0);
                } else {
                    az = Az1 + Math.signum(detaAz) * Math.acos(temp);
                }
                double cosAz = Math.cos(az);
                double sinAz = Math.sin(az);
                // lm equals (detaLi / ri) tan(ri / 2), the minimum-curvature ratio factor for the
                // partial arc, written with detaL / r since the two ratios are equal; h, x and y
                // then add the summed direction vectors of the upper station and the new point.
                double lm = detaL / r * Math.tan(ri / 2);
                h = depth1 + lm * (cosDev1 + cosDev);
                x = x1 + lm * (sinDev1 * sinAz1 + sinDev * sinAz);
                y = y1 + lm * (sinDev1 * cosAz1 + sinDev * cosAz);
            }
        } else {// 曲率半径法
            // 确定井斜角的关系:非「直-曲」和非「直-斜」
            if (Math.abs(dev1 - dev2) > 1e-5 && Math.abs(Az1 - Az2) > 1e-5) {
                dev = dev1 + detaLi / detaL * (dev2 - dev1);
                sinDev = Math.sin(dev);
                cosDev = Math.cos(dev);
                az = Az1 + (cosDev1 - cosDev) / (cosDev1 - cosDev2) * detaAz;
                double sinAz = Math.sin(az);
                double cosAz = Math.cos(az);
                h = depth1 + (sinDev - sinDev1) / (dev - dev1) * detaLi;
                horizonDraft = drift1 + (cosDev1 - cosDev) / (dev - dev1) * detaLi;
                x = x1 + (cosDev1 - cosDev) * (cosAz1 - cosAz) / (dev - dev1) / (az - Az1) * detaLi;
                y = y1 + (cosDev1 - cosDev) * (sinAz - sinAz1) / (dev - dev1) / (az - Az1) * detaLi;
            } else {// 确定井斜角的关系:处理「直-曲」、「直-斜」
                // When either angle stays within 1e-5 the segment is a straight tangent along the
                // upper station's angles: inclination 30 degrees and 20 below the station add 20
                // cos 30 = 17.3 to h and 20 sin 30 = 10 to horizonDraft.
                dev = dev1;
                sinDev = Math.sin(dev);
                cosDev = Math.cos(dev);
                az = Az1;
                double sinAz = Math.sin(az);
                double cosAz = Math.cos(az);
                h = depth1 + detaLi * cosDev;
                horizonDraft = drift1 + detaLi * sinDev;
                x = x1 + sinDev * sinAz * detaLi;
                y = y1 + sinDev * cosAz * detaLi;
            }
        }
        TrajectoryPoint trajectoryPoint = new TrajectoryPoint(measureDepth, dev, az);
        trajectoryPoint.horizonDraft = horizonDraft;
        trajectoryPoint.x = x;
        trajectoryPoint.y = y;
        trajectoryPoint.h = h;
        return trajectoryPoint;
    }

    // 处理double精度的反余弦
    private double acos(double x) {
        // Clamps the argument to the acos domain, so rounding just past 1 or -1 returns 0 or pi
        // instead of NaN.
        if (x >= 1.0) {
            return 0.0;
        } else if (x <= -1.0) {
            return Math.PI;
        } else {
            return Math.acos(x);
        }
    }

    // 用公式计算首点的X,Y,TVD
    private TrajectoryPoint processFirstTrajectoryPoint(TrajectoryPoint firstPoint, double kickOffPointDepth) {
        // 测深变化
        double dL = firstPoint.measuredDepth - kickOffPointDepth;
        // 计算垂深及东西方向和南北方向的水平距离
        double tvd = kickOffPointDepth + ratio(Math.sin(firstPoint.deviation), firstPoint.deviation, 1) * dL;
        // The first station is treated as the end of an arc that starts vertical at the kick-off
        // depth and builds inclination evenly, so it gains dL sin(dev)/dev vertically and dL (1 -
        // cos dev)/dev horizontally; dev of 90 degrees and dL of 100 give 100 / 1.571 = 63.7 for
        // both. The horizontal gain is split by the same ratios of the azimuth, all of it going to
        // y when the azimuth is 0.
        double n_s = ratio(1 - Math.cos(firstPoint.deviation), firstPoint.deviation, 0) * ratio(Math.sin(firstPoint.azimuth), firstPoint.azimuth, 1) * dL;
        double e_w = ratio(1 - Math.cos(firstPoint.deviation), firstPoint.deviation, 0) * ratio(1 - Math.cos(firstPoint.azimuth), firstPoint.azimuth, 0) * dL;
        TrajectoryPoint trajectoryPoint = new TrajectoryPoint(firstPoint.measuredDepth, firstPoint.deviation, firstPoint.azimuth);
        trajectoryPoint.x = e_w;
        trajectoryPoint.y = n_s;
        trajectoryPoint.h = tvd;
        trajectoryPoint.horizonDraft = ratio(1 - Math.cos(firstPoint.deviation), firstPoint.deviation, 0) * dL;
        return trajectoryPoint;
    }

    // The quotient, or its limit as the angle in the denominator goes to 0.
    private double ratio(double numerator, double angle, double limit) {
        // Compares with exactly 0, so only a zero angle takes the limit; for the uses here the
        // limits are 1 for sin(x)/x and 0 for (1 - cos x)/x.
        return angle == 0 ? limit : numerator / angle;
    }

    /**
     * Fills the result arrays and each station's x, y, h and horizonDraft from top to bottom, each
     * station from the one above, then sets hasComputedTrajectory; it may run again on the same
     * list after recompute.
     */
    protected void computeTrajectory() {
        // On invalid or empty data the flag stays false and the stations keep no computed
        // positions.
        if (!isDataValid || trajectoryPoints.isEmpty()) {
            return;
        }
        // A list longer than the result arrays means a previous run prepended the kick-off point;
        // removing it lines the indices up with the arrays again.
        if (trajectoryPoints.size() > measureDepths.length) {
            trajectoryPoints.remove(0);
        }
        int i = 0;

        measureDepths[i] = trajectoryPoints.get(i).measuredDepth;
        // 如果首个点小于造斜深度，则垂深等于测深
        if (trajectoryPoints.get(i).measuredDepth <= kickOffPointDepth) {
            tvdDepths[i] = trajectoryPoints.get(i).measuredDepth;
        } else {
            // 首点大于造斜深度的轨迹点，融入造斜点一起计算
            TrajectoryPoint trajectoryPoint = processFirstTrajectoryPoint(trajectoryPoints.get(i), kickOffPointDepth);
            tvdDepths[i] = trajectoryPoint.h;
            n_sDrifts[i] = trajectoryPoint.y;
            e_wDrifts[i] = trajectoryPoint.x;
            horizontalDrifts[i] = trajectoryPoint.horizonDraft;
        }
        // Copying the array values into the station lets getInterpolatedPointFrom and the XYH
        // getters read positions from the points alone.
        trajectoryPoints.get(i).x = e_wDrifts[i];
        trajectoryPoints.get(i).y = n_sDrifts[i];
        trajectoryPoints.get(i).h = tvdDepths[i];
        trajectoryPoints.get(i).horizonDraft = horizontalDrifts[i];


        for (i++; i < trajectoryPoints.size(); i++) {
            measureDepths[i] = trajectoryPoints.get(i).measuredDepth;
            // 测深变化量
            double detaL = trajectoryPoints.get(i).measuredDepth - trajectoryPoints.get(i - 1).measuredDepth;
            double sinDevi1 = Math.sin(trajectoryPoints.get(i - 1).deviation);
            double sinDevi2 = Math.sin(trajectoryPoints.get(i).deviation);
            double sinAz1 = Math.sin(trajectoryPoints.get(i - 1).azimuth);
            double sinAz2 = Math.sin(trajectoryPoints.get(i).azimuth);
            double cosDevi1 = Math.cos(trajectoryPoints.get(i - 1).deviation);
            double cosDevi2 = Math.cos(trajectoryPoints.get(i).deviation);
            double cosAz1 = Math.cos(trajectoryPoints.get(i - 1).azimuth);
            double cosAz2 = Math.cos(trajectoryPoints.get(i).azimuth);
            double detaAz = trajectoryPoints.get(i).azimuth - trajectoryPoints.get(i - 1).azimuth;
            double detaDevi = trajectoryPoints.get(i).deviation - trajectoryPoints.get(i - 1).deviation;

            // 最小曲率法
            if (trajectoryMethodType == TRAJECTORY_MINI_CURVATURE) {
                // r is the dogleg between adjacent stations, passed through the clamping acos so
                // rounding cannot give NaN.
                double r = acos(cosDevi1 * cosDevi2 + sinDevi1 * sinDevi2 * Math.cos(trajectoryPoints.get(i).azimuth - trajectoryPoints.get(i - 1).azimuth));

                double lmd;
                // As r tends to 0, tan(r / 2) / r tends to 1/2, so lmd = detaL / 2: two vertical
                // stations 30 apart add 15 × (1 + 1) = 30 to TVD.
                if (r < 1e-5) {
                    lmd = detaL / 2.0;
                } else {
                    lmd = detaL / r * Math.tan(r / 2.0);
                }

                tvdDepths[i] = tvdDepths[i - 1] + lmd * (cosDevi1 + cosDevi2);
                n_sDrifts[i] = n_sDrifts[i - 1] + lmd * (sinDevi1 * cosAz1 + sinDevi2 * cosAz2);
                e_wDrifts[i] = e_wDrifts[i - 1] + lmd * (sinDevi1 * sinAz1 + sinDevi2 * sinAz2);
                // Here horizontalDrifts is the straight-line closure from x = y = 0, while the
                // radius-of-curvature branches accumulate horizontal path length.
                horizontalDrifts[i] = Math.sqrt(n_sDrifts[i] * n_sDrifts[i] + e_wDrifts[i] * e_wDrifts[i]);
            } else {// 曲率半径法
                // Both angles change by more than 1e-5: the full radius-of-curvature formulas,
                // dividing by detaDevi and detaAz.
                if (Math.abs(detaDevi) > 1e-5 && Math.abs(detaAz) > 1e-5) {// 非「直-曲」和非「直-斜」
                    tvdDepths[i] = tvdDepths[i - 1] + detaL * (sinDevi2 - sinDevi1) / detaDevi;
                    horizontalDrifts[i] = horizontalDrifts[i - 1] + detaL * (cosDevi1 - cosDevi2) / detaDevi;
                    n_sDrifts[i] = n_sDrifts[i - 1] + detaL * (cosDevi1 - cosDevi2) * (sinAz2 - sinAz1) / (detaDevi) / (detaAz);
                    e_wDrifts[i] = e_wDrifts[i - 1] + detaL * (cosDevi1 - cosDevi2) * (cosAz1 - cosAz2) / (detaDevi) / (detaAz);
                } else if ((Math.abs(detaDevi) < 1e-5 && (Math.abs(detaAz) > 1e-5))) {// 处理「直-曲」
                    tvdDepths[i] = tvdDepths[i - 1] + detaL * (cosDevi2);
                    horizontalDrifts[i] = horizontalDrifts[i - 1] + detaL * (sinDevi2);
                    n_sDrifts[i] = n_sDrifts[i - 1] + detaL * (sinDevi2) * (sinAz2 - sinAz1) / (detaAz);
                    e_wDrifts[i] = e_wDrifts[i - 1] + detaL * (sinDevi2) * (cosAz1 - cosAz2) / (detaAz);
                } else if ((Math.abs(detaDevi) > 1e-5) && (Math.abs(detaAz) < 1e-5)) {// 处理「直-斜」
                    // Inclination changes at constant azimuth, so the arc stays in one vertical
                    // plane: building from 0 to 90 degrees over 157.08 gives 157.08 × 1 / 1.5708 =
                    // 100 of TVD and 100 of horizontal drift, split along the lower station's
                    // azimuth.
                    tvdDepths[i] = tvdDepths[i - 1] + detaL * (sinDevi2 - sinDevi1) / (detaDevi);
                    horizontalDrifts[i] = horizontalDrifts[i - 1] + detaL * (cosDevi1 - cosDevi2) / (detaDevi);
                    n_sDrifts[i] = n_sDrifts[i - 1] + detaL * (cosDevi1 - cosDevi2) / (detaDevi) * (cosAz2);
                    e_wDrifts[i] = e_wDrifts[i - 1] + detaL * (cosDevi1 - cosDevi2) / (detaDevi) * (sinAz2);
                } else { // 井斜和方位均不变
                    // Neither angle changes beyond 1e-5: a straight tangent along the lower
                    // station's angles.
                    tvdDepths[i] = tvdDepths[i - 1] + detaL * (cosDevi2);
                    horizontalDrifts[i] = horizontalDrifts[i - 1] + detaL * (sinDevi2);
                    n_sDrifts[i] = n_sDrifts[i - 1] + detaL * (sinDevi2) * (cosAz2);
                    e_wDrifts[i] = e_wDrifts[i - 1] + detaL * (sinDevi2) * (sinAz2);
                }
            }
            // 设置计算后的值
            trajectoryPoints.get(i).x = e_wDrifts[i];
            trajectoryPoints.get(i).y = n_sDrifts[i];
            trajectoryPoints.get(i).h = tvdDepths[i];
            trajectoryPoints.get(i).horizonDraft = horizontalDrifts[i];
        }

        // 考虑造斜点
        if (trajectoryPoints.get(0).measuredDepth > kickOffPointDepth) {
            TrajectoryPoint kickOffPoint = new TrajectoryPoint(kickOffPointDepth, 0, 0);
            kickOffPoint.x = 0;
            kickOffPoint.y = 0;
            kickOffPoint.h = kickOffPointDepth;
            kickOffPoint.horizonDraft = 0;
            trajectoryPoints.add(0, kickOffPoint);
        }
        hasComputedTrajectory = true;
    }

    public TrajectoryPoint[] getTrajectoryPoints() {
        if (!hasComputedTrajectory) {
            computeTrajectory();
        }
        // Returns a new array over the shared point objects, including any kick-off point.
        return trajectoryPoints.toArray(new TrajectoryPoint[0]);
    }

    public TrajectoryPoint[] getTrajectoryPoints(double depthLevel) {
        // Evenly spaced points from the kick-off depth to the bottom, as built by
        // interpolateTrajectory.
        return interpolateTrajectory(depthLevel);
    }

    // 获取所有轨迹点的测深
    private double[] getTrajectoryPointsDepths() {
        // Built fresh on each call, since the list gains or loses the kick-off point between runs.
        double[] depths = new double[trajectoryPoints.size()];
        for (int i = 0; i < depths.length; i++) {
            depths[i] = trajectoryPoints.get(i).measuredDepth;
        }
        return depths;
    }

    public XYHPoint[] getXYHPoints(boolean isRelativeLocation) {
        if (!hasComputedTrajectory) {
            computeTrajectory();
        }
        XYHPoint[] pts = new XYHPoint[trajectoryPoints.size()];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = new XYHPoint();
            // Relative coordinates are offsets from the wellhead; absolute ones add the east-west
            // head drift to x and the north-south head drift to y, while h is never shifted.
            if (isRelativeLocation) {
                pts[i].x = trajectoryPoints.get(i).x;
                pts[i].y = trajectoryPoints.get(i).y;
            } else {
                pts[i].x = heade_wDrift + trajectoryPoints.get(i).x;
                pts[i].y = headn_sDrift + trajectoryPoints.get(i).y;
            }
            pts[i].h = trajectoryPoints.get(i).h;
            pts[i].md = trajectoryPoints.get(i).measuredDepth;
            pts[i].trajectoryPoint = trajectoryPoints.get(i);
        }
        return pts;
    }

    public XYHPoint[] getXYHPoints(double depthLevel, boolean isRelativeLocation) {
        if (!hasComputedTrajectory) {
            computeTrajectory();
        }
        // interpolateTrajectory returns an array copy, so later calls that clear
        // interpolatedPoints leave these results intact.
        TrajectoryPoint[] interpDatas = interpolateTrajectory(depthLevel);
        XYHPoint[] pts = new XYHPoint[interpDatas.length];
        for (int i = 0; i < pts.length; i++) {
            pts[i] = new XYHPoint();
            if (isRelativeLocation) {
                pts[i].x = interpDatas[i].x;
                pts[i].y = interpDatas[i].y;
            } else {
                pts[i].x = heade_wDrift + interpDatas[i].x;
                pts[i].y = headn_sDrift + interpDatas[i].y;
            }
            pts[i].h = interpDatas[i].h;
            pts[i].md = interpDatas[i].measuredDepth;
            pts[i].trajectoryPoint = interpDatas[i];
        }
        return pts;
    }

    public XYHPoint getXYHPoint(double depth, boolean isRelativeLocation) {
        if (!hasComputedTrajectory) {
            computeTrajectory();
        }
        // Depths above the first station or past the last are accepted through
        // getTrajectoryPoint's shallow and extrapolation branches.
        TrajectoryPoint trajectoryPoint = getTrajectoryPoint(depth);
        XYHPoint pt = new XYHPoint();
        if (isRelativeLocation) {
            pt.x = trajectoryPoint.x;
            pt.y = trajectoryPoint.y;
        } else {
            pt.x = heade_wDrift + trajectoryPoint.x;
            pt.y = headn_sDrift + trajectoryPoint.y;
        }
        pt.h = trajectoryPoint.h;
        pt.md = trajectoryPoint.measuredDepth;
        pt.trajectoryPoint = trajectoryPoint;
        return pt;
    }

    /**
     * 获取井轨迹中x,y,h三维数据的最小值
     *
     * @param isRelativeLocation true为相对坐标，false为绝对坐标
     */
    public XYHPoint getTrajectoryMinXYHPoint(boolean isRelativeLocation) {
        if (!hasComputedTrajectory) {
            computeTrajectory();
        }
        // Starts from 1e23 so the first point replaces each value; with no points these starting
        // values are returned, plus the wellhead offsets when absolute.
        double x = 1.0e23, y = 1.0e23, h = 1.0e23;
        for (int i = 0; i < trajectoryPoints.size(); i++) {
            if (trajectoryPoints.get(i).x < x) {
                x = trajectoryPoints.get(i).x;
            }
            if (trajectoryPoints.get(i).y < y) {
                y = trajectoryPoints.get(i).y;
            }
            if (trajectoryPoints.get(i).h < h) {
                h = trajectoryPoints.get(i).h;
            }
        }
        if (!isRelativeLocation) {
            x += heade_wDrift;
            y += headn_sDrift;
        }
        return new XYHPoint(x, y, h);
    }

    /**
     * 获取井轨迹中x,y,h三维数据的最大值
     *
     * @param isRelativeLocation true为相对坐标，false为绝对坐标
     */
    public XYHPoint getTrajectoryMaxXYHPoint(boolean isRelativeLocation) {
        if (!hasComputedTrajectory) {
            computeTrajectory();
        }
        // Mirrors the minimum search with -1e23 starting values; each axis is maximised on its
        // own, so the result need not be a point on the path.
        double x = -1.0E23, y = -1.0E23, h = -1.0E23;
        for (int i = 0; i < trajectoryPoints.size(); i++) {
            if (trajectoryPoints.get(i).x > x) {
                x = trajectoryPoints.get(i).x;
            }
            if (trajectoryPoints.get(i).y > y) {
                y = trajectoryPoints.get(i).y;
            }
            if (trajectoryPoints.get(i).h > h) {
                h = trajectoryPoints.get(i).h;
            }
        }
        if (!isRelativeLocation) {
            x += heade_wDrift;
            y += headn_sDrift;
        }
        return new XYHPoint(x, y, h);
    }
}
