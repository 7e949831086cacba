/*
 * Holds the input curves, output curves and parameter table of one configuration, and builds a new
 * instance from a base one. initBaseEnv copies each base curve name into a new CurveRedirection
 * whose redirection equals that same name, so every curve starts mapped to itself. It then passes
 * each base parameter's name and default value into this table, appending to whatever is already
 * held.
 */
package cif.baseutil;

import java.util.ArrayList;

class SingleInpFile {

    public final ArrayList<CurveRedirection> inputCurves = new ArrayList<>();

    public final ArrayList<CurveRedirection> outputCurves = new ArrayList<>();
    
    //从配置文件来的参数数组
    public final ParameterTable parameterTable = new ParameterTable();
    
    public void initBaseEnv(SingleInpFile baseInpFile) {
        
        //设置输入曲线名
        for(CurveRedirection cr : baseInpFile.inputCurves) 
        {
            CurveRedirection redirection = new CurveRedirection();
            redirection.name = cr.name;
            redirection.redirection = redirection.name;
            inputCurves.add(redirection);
        }
                
        //设置输出曲线名
        for(CurveRedirection cr : baseInpFile.outputCurves) 
        {
            CurveRedirection redirection = new CurveRedirection();
            redirection.name = cr.name;
            redirection.redirection = redirection.name;
            outputCurves.add(redirection);
        }

        //设置参数
        int paraCount = baseInpFile.parameterTable.getParameterCount();
        // Indexes run from 0 to paraCount - 1, so an empty base table copies nothing.
        for (int i = 0; i < paraCount; i++)
        {
            parameterTable.setParameterName(baseInpFile.parameterTable.getParameterName(i),
                    baseInpFile.parameterTable.getDefaultValue(i));
        }        
        
    }                
        
}
