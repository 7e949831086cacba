/*
 * Holds one search condition: a field by name and index, its data type, an operator code and a
 * value.
 */
package cif.baseutil.dbfile;

class FindCondition {

    String fieldName;
    int fieldIndex;
    int fieldDataType;
    int operator;
    Object value;

    public FindCondition(String fieldName, int fieldIndex, int fieldDataType, int operator, Object value) {
        this.fieldName = fieldName;
        this.fieldIndex = fieldIndex;
        this.fieldDataType = fieldDataType;
        this.operator = operator;
        this.value = value;
    }
}
