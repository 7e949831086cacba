/*
 * Holds one trajectory station: measured depth, deviation and azimuth from the constructor, plus
 * x, y and the scratch values h, horizonDraft and dogLegAngle filled in by other code.
 */
package cif.baseutil.trajectory;

public class TrajectoryPoint implements Cloneable {

    public double measuredDepth;
    public double deviation;
    public double azimuth;
    public double x;
    public double y;
    //下述为临时数据存储
    public double h;
    public double horizonDraft;
    public double dogLegAngle;

    /**
     *
     * @param measuredDepth 测量深度
     * @param devi 井斜角
     * @param azimuth 方位角
     */
    public TrajectoryPoint(double measuredDepth, double devi, double azimuth) {
        this.measuredDepth = measuredDepth;
        this.deviation = devi;
        this.azimuth = azimuth;
    }

    @Override
    protected Object clone() {
        // The copy is built from the three constructor values, and then x, y, h and horizonDraft
        // are copied; dogLegAngle keeps its default of zero in the copy.
        TrajectoryPoint data = new TrajectoryPoint(measuredDepth, deviation, azimuth);
        data.x = x;
        data.y = y;
        data.h = h;
        data.horizonDraft = horizonDraft;
        return data;
    }
}
