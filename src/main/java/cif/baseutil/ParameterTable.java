package cif.baseutil;

import java.util.ArrayList;

/**
 * ParameterTable.java
 * 
 * This parameter table like:
 * Parameter 1	Parameter 2	Parameter 3	Parameter 4	Parameter 5
 * parameter name and default value:
 * 0	0	0.25	0	500
 * 0	1000	0.25	10	500
 * 1000	2000	0.1	10	500
 * 2000	3000	0.25	10	500
 * 
 * parameter values of a new ParameterTableRow are null
 * 
 */
class ParameterTable {

	/**
	 * Column headers; their count sets the width of each row created after them.
	 */
	private final ArrayList<ParameterTableHeadCell> parameterTableHead = new ArrayList<ParameterTableHeadCell>();
	private final ArrayList<ParameterTableRow> parameterTableRowList = new ArrayList<ParameterTableRow>();
	
	/**
	 * set table head cell , set name, default value stays "0"
	 * @param parameterName -- name of parameter
	 */
	public void setParameterName(String parameterName)
	{
		ParameterTableHeadCell cell = new ParameterTableHeadCell();
		cell.name = parameterName;
		parameterTableHead.add(cell);
	}
	
	/**
	 * set table head cell , set name and default value
	 */
	public void setParameterName(String parameterName,String value)
	{
		ParameterTableHeadCell cell = new ParameterTableHeadCell();
		cell.name = parameterName;
		cell.defaultValue = value;
		parameterTableHead.add(cell);
	}
	
	
	/**
	 * set depth zone(start depth and end depth), each one row, 
	 * with one empty (null) value slot per parameter
	 */
	public ParameterTableRow addDepthZone(double depth1,double depth2)
	{
		ParameterTableRow tableRow = new ParameterTableRow();
		tableRow.zoneStartDepth = depth1;
		tableRow.zoneEndDepth = depth2;
		// The width is fixed when the row is made; header cells added later are not covered by
		// this row.
		tableRow.parameterValues = new String[parameterTableHead.size()];
		parameterTableRowList.add(tableRow);
		return tableRow;
	}
	
	/**
	 * get how many parameter(for parameter table head cell) ,
	 * @return parameter count
	 */
	public int getParameterCount()
	{
		return parameterTableHead.size();
	}
	
	/**
	 * access parameter name
	 * @param index 
	 * @return parameter name by column index
	 */
	public String getParameterName(int index)
	{
		return parameterTableHead.get(index).name;
	}
	
	public void setDefaultValue(String defaultValue,int index)
	{
		parameterTableHead.get(index).defaultValue = defaultValue;
	}
	
	public String getDefaultValue(int index)
	{
		return parameterTableHead.get(index).defaultValue;
	}
	
	/**
	 * access how many rows(for depth zone, start depth and end depth)
	 * @return zone count
	 */
	public int getZoneCount()
	{
		return parameterTableRowList.size();
	}
	
	/**
	 * access zone start depth
	 * @param index of depth zone by index
	 * @return zone start depth, -99999.0 for an invalid index
	 */
	public double getZoneStartDepth(int index)
	{
		// -99999.0 is the sentinel for a missing value used throughout this table.
		if(index >= parameterTableRowList.size() || index < 0)
			return -99999.0;
		return parameterTableRowList.get(index).zoneStartDepth;
	}
	
	/**
	 * access zone end depth
	 * @param index of depth zone by index
	 * @return zone end depth, -99999.0 for an invalid index
	 */
	public double getZoneEndDepth(int index)
	{
		if(index >= parameterTableRowList.size() || index < 0)
			return -99999.0;
		return parameterTableRowList.get(index).zoneEndDepth;
	}

	/**
	 * fills parameterValues with the non-empty parameter values of the zone
	 */
	public void getParameterValues(int zoneIndex,float[] parameterValues)
	{
		if(zoneIndex >= parameterTableRowList.size() || zoneIndex < 0)
			return;
		// Empty or null cells leave the caller's array entry unchanged, so the caller may prefill
		// it with defaults.
		for(int i = 0;i < parameterTableHead.size();i++)
		{
			String value = parameterTableRowList.get(zoneIndex).parameterValues[i];
			if(value == null || value.isEmpty())
				continue;
			// A non-numeric value throws NumberFormatException.
			parameterValues[i] =  Float.parseFloat(value);
		}
	}
	
	/**
	 * fills parameterStrings with the non-empty parameter value strings of the zone
	 */
	public void getParameterValueStrings(int zoneIndex,String[] parameterStrings)
	{
		if(zoneIndex >= parameterTableRowList.size() || zoneIndex < 0)
			return;
		for(int i = 0;i < parameterTableHead.size();i++)
		{
			String value = parameterTableRowList.get(zoneIndex).parameterValues[i];
			if(value == null || value.isEmpty())
				continue;
			parameterStrings[i] =  value;
		}
	}
	
	/**
	 * access parameter value (for depth zone parameter values)
	 * @return a parameter value by zoneIndex, -99999.0 if invalid or empty
	 */
	public float getParameterValue(int zoneIndex,int parameterIndex)
	{
		if(zoneIndex >= parameterTableRowList.size() || zoneIndex < 0)
			return -99999.0F;
		String value = parameterTableRowList.get(zoneIndex).parameterValues[parameterIndex];
		if(value == null || value.isEmpty())
			return -99999.0F;
		
		return Float.parseFloat(value);
	}
	
	/**
	 * access parameter value string (for depth zone parameter values)
	 * @return parameter value string by zoneIndex, "" for an invalid zone index
	 */
	public String getParameterValueString(int zoneIndex,int parameterIndex)
	{
		if(zoneIndex >= parameterTableRowList.size() || zoneIndex < 0)
			return "";
		// An empty cell returns null here, and "" only for a bad zone index.
		return parameterTableRowList.get(zoneIndex).parameterValues[parameterIndex];
	}
	
	/**
	 * whether it is necessary to save the string value
	 * @param zoneIndex -- row index( or zone index)
	 * @param parameterIndex -- column index ({@link #getNameIndex(String)})
	 * @return true if the value is non-empty and differs from the previous non-empty value
	 */
	public boolean isNecessaryToSave(int zoneIndex,int parameterIndex)
	{
		String value = getParameterValueString(zoneIndex, parameterIndex);
		if(value == null || value.isEmpty())
			return false;
		
		int lastZoneIndex = zoneIndex - 1;
		// Searches back for the nearest earlier non-empty value; a repeat of it does not need
		// saving.
		while(lastZoneIndex >= 0)
		{
			String lastValue = getParameterValueString(lastZoneIndex, parameterIndex);
			if(lastValue == null || lastValue.isEmpty())
			{
				lastZoneIndex--;
				continue;
			}
			else
			{
				return !lastValue.equals(value);
			}
		}
		
		return true;
	}
	
	/**
	 * set parameter values (for depth zone parameter values) in a row
	 */
	public void setParameterValueString(int zoneIndex,int parameterIndex,String value)
	{
		parameterTableRowList.get(zoneIndex).parameterValues[parameterIndex] = value;
	}
	
	/**
	 * access parameter Start depth (for depth zone parameter values)
	 * @return parameter start depth
	 */
	public double getAllZoneStartDepth()
	{
		if(parameterTableRowList.isEmpty())
			return 99999.0;
		return parameterTableRowList.get(0).zoneStartDepth;
	}
	
	/**
	 * access parameter end depth (for depth zone parameter values)
	 * @return parameter end depth
	 */
	public double getAllZoneEndDepth()
	{
		if(parameterTableRowList.isEmpty())
			return -99999.0;
		// Takes the first row's start and the last row's end, so zones are assumed to be added in
		// depth order.
		return parameterTableRowList.get(parameterTableRowList.size() - 1).zoneEndDepth;
	}
	
	public void  clearTableRow()
	{
		parameterTableRowList.clear();
	}
	
	public void clearTableHead()
	{
		parameterTableHead.clear();
	}
	
	/**
	 * Finds parameterTableHead name index(case insensitive)
	 * @param name of parameterTableHeadCell
	 * @return column index, or -1 if not found
	 */
	public int getNameIndex(String name)
	{
		for(int i=0; i < parameterTableHead.size();i++)
		{
			// A null name throws here, since headers have no null guard.
			if(parameterTableHead.get(i).name.equalsIgnoreCase(name))
				return i;
		}
		
		return -1;
	}
}
