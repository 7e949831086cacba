package cif.baseutil.structruedbinFile;

/**
 * One attribute of the data header: its name, value type (StructuredBinFile.DATA_INT,
 * DATA_FLOAT, DATA_DOUBLE or DATA_STRING), value size (element count, or a string's encoded
 * byte length) and value (int[], float[], double[] or String).
 */
class SfAttribute {
    String name;
    int valueType;
    int valueSize;
    /**
     * Its class must match valueType: an array for the numeric types, a String for DATA_STRING.
     */
    Object value;

    SfAttribute(String name, int valueType, int valueSize, Object value) {
        this.name = name;
        this.valueType = valueType;
        this.valueSize = valueSize;
        this.value = value;
    }
}
