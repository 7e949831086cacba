package cif.baseutil.components.txtimporter;

import cif.base.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.openide.util.Exceptions;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads and writes one text data style per file, {@code <name>.xml}, in the form
 * <pre>
 * &lt;TextDataStyle ImportStartRow="3" SeperationRegrex="[&amp;#9;]+"&gt;
 *     &lt;Column Name="DEPTH" Unit="meter" Data="C(1,1)"/&gt;
 * &lt;/TextDataStyle&gt;
 * </pre>
 * The style's name is the file name, so renaming the file renames the style. Values are kept in
 * attributes, which bring tabs and spaces back exactly as written.
 */
public class TextDataStyleXmlRW {

    /**
     * The check is case-sensitive, so "Style.XML" is not read.
     */
    private static final String EXTENSION = ".xml";

    /**
     * Returns null for anything that is not a style file: another extension, unparsable XML or
     * another root element.
     */
    public TextDataStyle read(File file) {
        String fileName = file.getName();
        if (!fileName.endsWith(EXTENSION)) {
            return null;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Files that are no style are expected here, so their parse errors are not printed.
            builder.setErrorHandler(new DefaultHandler());
            Element root = builder.parse(file).getDocumentElement();
            if (!"TextDataStyle".equals(root.getNodeName())) {
                return null;
            }
            // The style name is the file name without ".xml": "LAS.xml" gives "LAS".
            TextDataStyle style = new TextDataStyle(fileName.substring(0, fileName.length() - EXTENSION.length()));
            // A missing attribute reads as "", which parseInt refuses, so the whole file gives
            // null.
            style.importStartRow = Integer.parseInt(root.getAttribute("ImportStartRow"));
            style.seperationRegrex = root.getAttribute("SeperationRegrex");
            // Column elements are found at any depth, in document order. That order is the column
            // order.
            NodeList columns = root.getElementsByTagName("Column");
            style.nameInfos = new String[columns.getLength()];
            style.unitInfos = new String[columns.getLength()];
            style.dataInfos = new String[columns.getLength()];
            for (int i = 0; i < columns.getLength(); i++) {
                Element column = (Element) columns.item(i);
                style.nameInfos[i] = column.getAttribute("Name");
                style.unitInfos[i] = column.getAttribute("Unit");
                style.dataInfos[i] = column.getAttribute("Data");
            }
            return style;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes the style to {@code <user resources>/dataformatstyle/<name>.xml}, creating the folder;
     * errors are printed.
     */
    public void write(TextDataStyle style) {
        File dir = new File(Global.getUserResourcePath() + File.separator + "dataformatstyle");
        // If the folder cannot be made, opening the file fails and that error is printed below.
        dir.mkdirs();
        // An existing file of the same name is overwritten. The try closes the stream on every
        // path.
        try (OutputStream out = new FileOutputStream(new File(dir, style.dataFormatName + EXTENSION))) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("TextDataStyle");
            root.setAttribute("ImportStartRow", Integer.toString(style.importStartRow));
            root.setAttribute("SeperationRegrex", style.seperationRegrex);
            doc.appendChild(root);
            // A style whose nameInfos is null is written as the root element alone. unitInfos and
            // dataInfos must be at least as long as nameInfos.
            for (int i = 0; style.nameInfos != null && i < style.nameInfos.length; i++) {
                Element column = doc.createElement("Column");
                column.setAttribute("Name", style.nameInfos[i]);
                column.setAttribute("Unit", style.unitInfos[i]);
                column.setAttribute("Data", style.dataInfos[i]);
                root.appendChild(column);
            }
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // The declaration and the bytes written both use UTF-8.
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(doc), new StreamResult(out));
        } catch (Exception e) {
            Exceptions.printStackTrace(e);
        }
    }
}
