/*
 * Fills an array with n values evenly spaced from y1 to y2 inclusive, with one overload per
 * numeric type. Integer overloads truncate toward zero after the multiply, so (0, 10, 4) gives 0,
 * 3, 6, 10. An n of 1 returns only y1, an n of 0 gives an empty array, and a negative n throws.
 */
package cif.baseutil.algorithms;

public class LinearInterpolation {

    //x2>x1
    //y = y1 + (y2 - y1)/(x2 - x1) * (x - x1)
    //x1-x2共n-1个点 n>1 
    //x = x1 + (x2 - x1)/(n - 1) * i
    public static byte[] getResults(byte y1, byte y2, int n) {
        byte[] results = new byte[n];
        if (n == 1) {
            results[0] = y1;
            return results;
        }
        //x2>x1
        //用线性内插填充所有元素
        for (int i = 0; i < n; i++) {

            // The long cast keeps the difference times i from overflowing int before the division;
            // the result is then narrowed back to byte.
            results[i] = (byte) (y1 + (y2 - y1) * (long) i / (n - 1));
        }
        return results;
    }

    public static int[] getResults(int y1, int y2, int n) {
        int[] results = new int[n];
        if (n == 1) {
            results[0] = y1;
            return results;
        }
        //x2>x1
        //用线性内插填充所有元素
        for (int i = 0; i < n; i++) {

            // Widening y2 to long first also keeps y2 - y1 from overflowing, for example with y1 =
            // Integer.MIN_VALUE and y2 = Integer.MAX_VALUE.
            results[i] = (int) (y1 + ((long) y2 - y1) * i / (n - 1));
        }
        return results;
    }

    public static short[] getResults(short y1, short y2, int n) {
        short[] results = new short[n];
        if (n == 1) {
            results[0] = y1;
            return results;
        }
        //x2>x1
        //用线性内插填充所有元素
        for (int i = 0; i < n; i++) {

            results[i] = (short) (y1 + (y2 - y1) * (long) i / (n - 1));
        }
        return results;
    }

    public static long[] getResults(long y1, long y2, int n) {
        long[] results = new long[n];
        if (n == 1) {
            results[0] = y1;
            return results;
        }
        //x2>x1
        //用线性内插填充所有元素
        for (int i = 0; i < n; i++) {
            // Whole steps and the remainder apart, so the product cannot overflow.
            results[i] = y1 + (y2 - y1) / (n - 1) * i + (y2 - y1) % (n - 1) * i / (n - 1);
        }
        return results;
    }

    public static float[] getResults(float y1, float y2, int n) {
        float[] results = new float[n];
        if (n == 1) {
            results[0] = y1;
            return results;
        }
        //x2>x1
        //用线性内插填充所有元素
        for (int i = 0; i < n; i++) {
            // The step is divided before multiplying, so the last element equals y2 only up to
            // float rounding.
            results[i] = y1 + (y2 - y1) / (n - 1) * i;
        }
        return results;
    }

    public static double[] getResults(double y1, double y2, int n) {
        double[] results = new double[n];
        if (n == 1) {
            results[0] = y1;
            return results;
        }
        //x2>x1
        //用线性内插填充所有元素
        for (int i = 0; i < n; i++) {
            results[i] = y1 + (y2 - y1) / (n - 1) * i;
        }
        return results;
    }
}
