/*
 * Holds one correction segment: dataCount samples read from a source starting at readingStartDepth
 * with step readingDepthLevel, and written from writingStartDepth with step writingDepthLevel, all
 * in the same depth units. Every field has a plain getter and setter.
 */
package cif.baseutil.algorithms;

public class CorrectChain {

    //组成校正链的四个要素：校正的开始深度，校正的深度步长，校正结果的开始深度和步长，校正的数据点个数
    //校正开始深度是有效的尺寸单位，例如 米、英尺等
    private double readingStartDepth;
    private double readingDepthLevel;

    //结果组合模式
    private double writingStartDepth;//目标结果开始深度，与底对像的深度单位相同
    private double writingDepthLevel;//目标结果深度步长，与底对象的深度单位相同

    //数据长度（要进行校正的数据）
    private int dataCount;//数据个数

    /**
     * Values are stored as given with no checks, so a zero or negative count is kept.
     */
    public CorrectChain(double readingStartDepth, double readingDepthLevel,
            double writingStartDepth, double writingDepthLevel, int dataCount) {
        this.readingStartDepth = readingStartDepth;
        this.readingDepthLevel = readingDepthLevel;
        this.writingStartDepth = writingStartDepth;
        this.writingDepthLevel = writingDepthLevel;
        this.dataCount = dataCount;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    public double getReadingDepthLevel() {
        return readingDepthLevel;
    }

    public void setReadingDepthLevel(double readingDepthLevel) {
        this.readingDepthLevel = readingDepthLevel;
    }

    public double getReadingStartDepth() {
        return readingStartDepth;
    }

    public void setReadingStartDepth(double readingStartDepth) {
        this.readingStartDepth = readingStartDepth;
    }

    public double getWritingDepthLevel() {
        return writingDepthLevel;
    }

    public void setWritingDepthLevel(double writingDepthLevel) {
        this.writingDepthLevel = writingDepthLevel;
    }

    public double getWritingStartDepth() {
        return writingStartDepth;
    }

    public void setWritingStartDepth(double writingStartDepth) {
        this.writingStartDepth = writingStartDepth;
    }

    @Override
    public String toString()
    {
        // Formats as, for example, "[read:108.550(0.55000)] & [write:110.500(0.500)] * 80", with
        // five decimals for the reading step and three for the others.
        return String.format("[read:%5.3f(%7.5f)] & [write:%5.3f(%5.3f)] * %d",
                readingStartDepth, readingDepthLevel,writingStartDepth, writingDepthLevel, dataCount);
    }
}
