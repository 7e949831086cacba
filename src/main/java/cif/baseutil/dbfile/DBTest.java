/*
 * Runs DBFile through one end-to-end session and prints what it reads back. test1 creates a file,
 * defines five fields, adds three records and inserts one, then closes and reopens the file. It
 * then reads single values, moves records, compacts, prints fields and records, and runs a
 * one-condition find. The print helpers share the same DBFile field and read from whatever file it
 * has open. They rely on getRecord returning a String for string fields and a typed array for
 * other types, as their casts show.
 */
package cif.baseutil.dbfile;

public class DBTest {

    private DBFile dbFile = new DBFile();

    public static void main(String[] args) {

        DBTest test = new DBTest();
        test.test1();

    }

    void test1() {
        // The type string "students" is passed again to openDBFile below.
        dbFile.createDBFile("d:\\riped", "students", 1);

        String[] fieldNames = {"name", "code", "isMale", "score", "evaluation"};
        // 数据类型: 0 布尔, 2 整型, 3 单精度, 4 双精度, 5 字符串
        int[] fieldDataTypes = {DBFile.DATA_STRING, DBFile.DATA_INT, DBFile.DATA_BOOLEAN, DBFile.DATA_FLOAT, DBFile.DATA_STRING};

        if (dbFile.writeFields(fieldNames, fieldDataTypes)) {
            System.out.println("write field is ok!");
        }

        // Values are passed in field order; int and boolean values go through DBFile.Obj, and the
        // float field takes arrays of differing lengths, here 4, 3, 3 and 2 values.
        dbFile.addRecord("Zhou Pingan", DBFile.Obj(1), DBFile.Obj(true), new float[]{90.4f, 93.6f, 99.9f, 45f}, "周平安是一名好学生！");
        dbFile.addRecord("Sun Lixue", DBFile.Obj(2), DBFile.Obj(false), new float[]{97.4f, 97.3f, 96.4f}, "孙丽雪成绩很好！");
        dbFile.addRecord("Qian Bo", DBFile.Obj(3), DBFile.Obj(true), new float[]{91.4f, 93.7f, 93.0f}, "钱博前途无量！");
        dbFile.insertRecord(1, "Feng Yuqing", DBFile.Obj(4), DBFile.Obj(false), new float[]{99.4f, 91.6f}, "冯雨晴是女篮队长，品学兼优！");

        // Closing and reopening makes the reads below come from the stored file.
        dbFile.close();

        dbFile.openDBFile("d:\\riped", "students");
        System.out.println("version: " + dbFile.getVersion());

        // Field 1 is code, an int field; the cast throws ClassCastException if the returned object
        // is not an int[].
        int[] val = (int[]) dbFile.getRecordData(1, 1);

        System.out.println("data: " + val[0]);
        // Field 4 is the string field evaluation, printed through string concatenation.
        System.out.println("data: " + dbFile.getRecordData(1, 4));

        dbFile.moveRecords(0, 2, 4);
        System.out.println("RecordCount:" + dbFile.getRecordCount());
        System.out.println("DeletedCount:" + dbFile.getDeletedRecordCount());
        // The message prints only when compact returns true.
        if (dbFile.compact()) {
            System.out.println("compacting data file is ok!");
        }

        printFields();
        printRecords();

        dbFile.clearFindCondition();

        // Operator EQ with value 4 on "code"; its meaning is set by DBFile.
        dbFile.addFindCondition("code", DBFile.EQ, DBFile.Obj(4));
        // The returned indices go to printRecords(int[]), which reads recordIndices.length, so a
        // null result would throw there.
        int[] result = dbFile.find();
        printRecords(result);

        dbFile.close();
    }

    /**
     * Prints the field count, then each name with a type label; a type outside the five constants
     * gets no label.
     */
    void printFields() {
        String[] fieldNames = dbFile.getFieldNames();
        int[] dataTypes = dbFile.getFieldDataTypes();

        System.out.println(String.format("%d", fieldNames.length));
        for (int i = 0; i < fieldNames.length; i++) {
            String str = fieldNames[i] + "     ";
            if (dataTypes[i] == DBFile.DATA_BOOLEAN) {
                str = str + "boolean";
            } else if (dataTypes[i] == DBFile.DATA_INT) {
                str = str + "int";
            } else if (dataTypes[i] == DBFile.DATA_FLOAT) {
                str = str + "float";
            } else if (dataTypes[i] == DBFile.DATA_DOUBLE) {
                str = str + "double";
            } else if (dataTypes[i] == DBFile.DATA_STRING) {
                str = str + "string";
            }
            System.out.println(str);
        }
    }

    /**
     * Prints every record from 0 to the count minus one, choosing a cast per field by its data
     * type; strings print as they are and other values print element by element, each field ended
     * by a separator.
     */
    void printRecords() {
        int recordCount = dbFile.getRecordCount();
        System.out.println(" ");
        System.out.println("record count: " + recordCount);
        int[] fieldDataTypes = dbFile.getFieldDataTypes();
        for (int i = 0; i < recordCount; i++) {
            Object[] data = dbFile.getRecord(i);
            for (int j = 0; j < data.length; j++) {
                if (fieldDataTypes[j] == DBFile.DATA_STRING) {
                    String s = (String) data[j];
                    System.out.print(s + "    || ");
                } else if (fieldDataTypes[j] == DBFile.DATA_BOOLEAN) {
                    boolean[] vals = (boolean[]) data[j];
                    for (int k = 0; k < vals.length; k++) {
                        System.out.print(vals[k] ? "True    " : "False    ");
                    }
                    System.out.print(" || ");
                } else if (fieldDataTypes[j] == DBFile.DATA_INT) {
                    int[] vals = (int[]) data[j];
                    for (int k = 0; k < vals.length; k++) {
                        System.out.print(String.format("%d    ", vals[k]));
                    }
                    System.out.print(" || ");
                } else if (fieldDataTypes[j] == DBFile.DATA_FLOAT) {
                    float[] vals = (float[]) data[j];
                    for (int k = 0; k < vals.length; k++) {
                        System.out.print(String.format("%f    ", vals[k]));
                    }
                    System.out.print(" || ");
                } else if (fieldDataTypes[j] == DBFile.DATA_DOUBLE) {
                    double[] vals = (double[]) data[j];
                    for (int k = 0; k < vals.length; k++) {
                        System.out.print(String.format("%f    ", vals[k]));
                    }
                    System.out.print(" || ");
                }
            }
            System.out.print("\n");
        }
    }

    /**
     * Same output as printRecords() but only for the given indices, in the given order, with no
     * count line.
     */
    void printRecords(int[] recordIndices) {
        System.out.println(" ");
        int[] fieldDataTypes = dbFile.getFieldDataTypes();
        for (int i = 0; i < recordIndices.length; i++) {
            Object[] data = dbFile.getRecord(recordIndices[i]);
            for (int j = 0; j < data.length; j++) {
                if (fieldDataTypes[j] == DBFile.DATA_STRING) {
                    String s = (String) data[j];
                    System.out.print(s + "    || ");
                } else if (fieldDataTypes[j] == DBFile.DATA_BOOLEAN) {
                    boolean[] vals = (boolean[]) data[j];
                    for (int k = 0; k < vals.length; k++) {
                        System.out.print(vals[k] ? "True    " : "False    ");
                    }
                    System.out.print(" || ");
                } else if (fieldDataTypes[j] == DBFile.DATA_INT) {
                    int[] vals = (int[]) data[j];
                    for (int k = 0; k < vals.length; k++) {
                        System.out.print(String.format("%d    ", vals[k]));
                    }
                    System.out.print(" || ");
                } else if (fieldDataTypes[j] == DBFile.DATA_FLOAT) {
                    float[] vals = (float[]) data[j];
                    for (int k = 0; k < vals.length; k++) {
                        System.out.print(String.format("%f    ", vals[k]));
                    }
                    System.out.print(" || ");
                } else if (fieldDataTypes[j] == DBFile.DATA_DOUBLE) {
                    double[] vals = (double[]) data[j];
                    for (int k = 0; k < vals.length; k++) {
                        System.out.print(String.format("%f    ", vals[k]));
                    }
                    System.out.print(" || ");
                }
            }
            System.out.print("\n");
        }
    }
}
