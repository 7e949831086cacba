package cif.baseutil.components.propertysheet.render;

/**
 * 将一个对象转化成文本字符串。它会使PropertyEditor和TableCellRenderer 呈现属性值和Property
 * （属性名）在表格单元和列表框中的显现。
 */
public interface ObjectRenderer {

    /**
     * 转换一个对象成其文字形式。
     *
     * @param	object	转换成文字形式的对象
     */
    String getText(Object object);
}
