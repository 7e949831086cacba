/*
 * Plane geometry helpers: the distance between two points, the distance from a point to a segment
 * using the triangle it forms with the segment's endpoints, and which side of a line Ax+By+C=0 a
 * point lies on, within a 0.00001 tolerance.
 */
package cif.baseutil.algorithms;

/***
 * 几何图算法
 */
public class GeometryFunction {

    //定义三个常量 POINT_ON_LINE代表点在线段上，POINT_AHEAD_LINE代表点在线段上方，POINT_BELOW_LINE代表点在线段下方
    public static final byte POINT_ON_LINE = 0;
    public static final byte POINT_AHEAD_LINE = 1;
    public static final byte POINT_BELOW_LINE = -1;

    ///
    /// Description : 计算点到线的距离.
    ///
    public static final double distanceOfPointToLine(double x1, double y1, double x2, double y2, double x0, double y0) {
        double dist = 0;
        double a = distance(x1, y1, x2, y2);
        double b = distance(x1, y1, x0, y0);
        double c = distance(x2, y2, x0, y0);
        // Here a is the segment length and b and c are the distances to each endpoint; b + c
        // exactly equal to a means the point lies on the segment.
        if (c + b == a) {
            dist = 0;
            return dist;
        }
        if (a <= 0.000001) {
            dist = b;
            return dist;
        }
        if (c * c >= a * a + b * b) {
            dist = b;
            return dist;
        }
        // The point lies past the second endpoint when b² ≥ a² + c²; for segment (0,0)-(4,0) and
        // point (5,0), 25 ≥ 17 gives c = 1.
        if (b * b >= a * a + c * c) {
            dist = c;
            return dist;
        }
        double p = (a + b + c) / 2;
        double s = Math.sqrt(p * (p - a) * (p - b) * (p - c));
        // Heron's formula gives the triangle's area, and twice that over the base a is the height,
        // for example 3 for point (1,3).
        dist = 2 * s / a;
        return dist;
    }

    ///
    /// Description : 计算两点之间的距离.
    ///
    public static final double distance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }
    ///
    /// Description : 判断一个点在直线的位置.
    ///

    ///
    /// <param name="paraA">参数的A</param>
    /// <param name="paraB">参数的B</param>
    /// <param name="paraC">参数的C</param>
    /// <param name="x0">目标点的x坐标</param>
    /// <param name="y0">目标点的y坐标</param>
    /// <returns>代表点在这条直线上面的相对位置（直线上，直线上方，直线下方）</returns>
    ///
    public static final byte isPointOnLine(double paraA, double paraB, double paraC, double x0, double y0) {
        double value = paraA * x0 + paraB * y0 + paraC;
        byte position;
        //在误差允许范围内  否则位于直线下方
        if (Math.abs(value) < 0.00001) {
            //位于线上
            position = POINT_ON_LINE;
        } else if (value > 0) {
            //位于线上方
            position = POINT_AHEAD_LINE;
        } else {
            //位于直线下方
            position = POINT_BELOW_LINE;
        }
        return position;
    }
}
