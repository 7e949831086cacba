/*
 * Splits a depth correction into CorrectChain segments: one before the first depth couple, one
 * between each consecutive pair, and one after the last. Each couple is {result depth, source
 * depth}. Between couples the source step is stretched by the ratio of source span to result span,
 * while the result keeps the fixed step. A carried offset keeps the result samples on one grid
 * across segments.
 */
package cif.baseutil.algorithms;

//深度校正 算法类
public class CorrectAlgorithm {

    //剖面深度1，剖面深度2，剖面深度3，... 剖面深度n
    public CorrectChain[] correctDepth(double srcCurveStartDepth, double srcCurveEndDepth, double srcCurveDepthLevel, double[][] depthCouples) {
        // At least one couple is needed, since row 0 is read without a check.
        CorrectChain[] result = new CorrectChain[depthCouples.length + 1];

        //校正剖面点的数目
        int depthCoupleNum = depthCouples.length;

        //待校正曲线的参数
        double correctStartDepth = srcCurveStartDepth;
        double correctEndDepth = srcCurveEndDepth;
        double correctDepthLevel = srcCurveDepthLevel;

        //source代表用于校正的曲线，result代表合成校正结果曲线
        //计算第一段数据(第一个剖面点之前)
        double firstBaseDep = depthCouples[0][0];
        double firstCorrectDep = depthCouples[0][1];

        // Shifts the source start by the first couple's offset; with source 100 to 200, step 0.5
        // and couples {110,108},{150,152}, the result starts at 102.
        double resultStartDepth = correctStartDepth + firstBaseDep - firstCorrectDep;
        //计算后通过这个值调整出一个resultEndDepth
        double resultEndDepth = correctEndDepth + depthCouples[depthCoupleNum - 1][0] - depthCouples[depthCoupleNum - 1][1];

        //数据分段合成结果
        //将校正后的曲线截短以便适合分段后的数据个数
        //控制resultEndDepth的大小
        int countTmp = (int) ((resultEndDepth - resultStartDepth) / correctDepthLevel + 0.00001);

        resultEndDepth = resultStartDepth + countTmp * correctDepthLevel;

        //计算开始位置非重采样的数据个数
        int depthIndexSum = 0;

        //计算以开始就是剖面点的情况
        int partCorrectDepthNum = (int) ((firstCorrectDep - correctStartDepth) / correctDepthLevel + 1);
        int partResultDepthNum = partCorrectDepthNum;

        // Head chain for the example: (int)((108-100)/0.5+1) gives 17 samples, read from 100 and
        // written from 102, both at step 0.5.
        result[0] = new CorrectChain(correctStartDepth, correctDepthLevel, resultStartDepth, correctDepthLevel, partResultDepthNum);

        //深度索引（记录过的深度个数）
        depthIndexSum += partResultDepthNum;

        //记录相对深度开始位置的差值(当前剖面点处的源深度与检验结果深度的差值)
        double partDepthHeadOffset = correctDepthLevel * partResultDepthNum - (firstBaseDep - resultStartDepth);

        //计算中间数据以及最后部分的合并 用于校正的深度位置 
        //只是中间采录点，不包括剖面深度数据点
        for (int i = 1; i < depthCouples.length; i++) {
            // Consecutive result depths must differ, or the ratio below divides by zero.
            double depthBaseUp = depthCouples[i - 1][0];
            double depthCorrectUp = depthCouples[i - 1][1];
            double depthBaseDown = depthCouples[i][0];
            double depthCorrectDown = depthCouples[i][1];

            //计算每部分的校正比率
            double partRatio = (depthCorrectDown - depthCorrectUp) / (depthBaseDown - depthBaseUp);

            //计算每部分校正的开始位置
            double partStartDepth = depthCorrectUp + partDepthHeadOffset * partRatio;
            // In the example the ratio is 44/40 = 1.1 and the offset is 0.5, so this segment reads
            // from 108.55 at step 0.55 and writes 80 samples from 110.5 through 150.
            partResultDepthNum = (int) ((depthBaseDown - depthBaseUp - partDepthHeadOffset) / correctDepthLevel + 1);

            //用于校正过程中校正曲线的深度步长
            double partFaultDepthLevel = (correctDepthLevel) * partRatio;

            result[i] = new CorrectChain(partStartDepth, partFaultDepthLevel, depthBaseUp + partDepthHeadOffset, correctDepthLevel, partResultDepthNum);

            //深度索引（记录过的深度个数）
            depthIndexSum += partResultDepthNum;

            //记录相对深度开始位置的差值(为固定深度采样开始位置处的深度差值)
            partDepthHeadOffset = resultStartDepth + depthIndexSum * correctDepthLevel - depthBaseDown;

        }

        //最后部分
        int lineNum = depthCouples.length;
        double lastResultDepthStart = partDepthHeadOffset + depthCouples[lineNum - 1][0];//行加偏移
        double lastDepthStart = partDepthHeadOffset + depthCouples[lineNum - 1][1];//行加偏移
        // Tail chain for the example: an offset of 0.5 gives a read start of 152.5 and a write
        // start of 150.5, and (200-152.5)/0.5+1 gives 96 samples.
        partResultDepthNum = (int) ((correctEndDepth - lastDepthStart) / correctDepthLevel + 1);

        result[depthCouples.length] = new CorrectChain(lastDepthStart, correctDepthLevel, lastResultDepthStart, correctDepthLevel, partResultDepthNum);

        return result;
    }
}
