/*
 * Snaps a depth to the nearest sample of a grid starting at startDepth with step level, and
 * returns -99999.0 when the depth lies beyond half a step outside.
 */
package cif.baseutil.algorithms;

public class LoggingMath {

    //根据输入的起始深度，采样步长，深度返回深度所在的采样位置深度，如果深度超过起始深度范围则返回-99999.0
    public static double getSampleDepth(double startDepth, double endDepth, double level, double depth) {
        //首先修改结束深度，保证是有效的采样值
        int count = (int) ((endDepth - startDepth) / level + 0.5);
        // The end is first rounded to a whole number of steps: start 100, end 110.2 and step 0.5
        // give 110, so 103.3 snaps to 103.5 and 110.3 is rejected.
        endDepth = startDepth + count * level;
        //判断是否在结束深度之后
        //判断是否在起始深度之前
        double halfLevel = level * 0.5001;
        if (depth < (startDepth - halfLevel) || depth > (endDepth + halfLevel)) {
            return -99999.0;
        }
        if (Math.abs(depth - startDepth) < 0.00001) {
            return startDepth;
        }
        if (Math.abs(depth - endDepth) < 0.00001) {
            return endDepth;
        }
        int sampleIndex = (int) ((depth - startDepth) / level + 0.5);
        double retDepth = startDepth + sampleIndex * level;
        if (retDepth > (endDepth + halfLevel)) {
            retDepth = -99999.0;
        }
        return retDepth;

    }
}
