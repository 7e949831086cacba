/*
 * Saves and loads a ServerParamStructList as servers.xml in the installation's "servers"
 * directory. write builds a DOM: a ServerList root named ServerParamList, a DefaultServer element,
 * then one ServerParamStruct element per entry, saved indented in UTF-8. read parses the file and,
 * only when the root and its Name attribute match, fills a new list through parseDefaultServer and
 * parseGroups, which reads each entry with parseTaskItems and parseText. Errors in write are only
 * printed; errors in read yield null, while a missing directory yields an empty list.
 */
package cif.baseutil.configuration;

import cif.base.Global;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class ServerXmlRW {
	private String fileName = "servers.xml";
	private String serverFilePath = Global.getInstallationResourcePath() + File.separator + "servers";
	
	public void write(ServerParamStructList serverStructArray) {
 		File file  = new File(serverFilePath);
 		if (!file.exists()) {
 			try {
 				// mkdir creates only the last path level, so the installation resource directory
 				// must already exist.
 				file.mkdir();
 			}
 			catch(Exception e) {
 				e.printStackTrace();
 				return;
 			}
 		}

 		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
 		DocumentBuilder builder = null;
 
 		try {
 			builder = factory.newDocumentBuilder();
 			// Create a new Document
 			Document doc = builder.newDocument();

 			// Create root element <ServerList>
 			Element rootEle = doc.createElement("ServerList");
 			rootEle.setAttribute("Name", "ServerParamList");
 			doc.appendChild(rootEle);

 			Element itemEle = null;
 			// Create the Default server
 			itemEle = doc.createElement("DefaultServer");
 			Text text = doc.createTextNode(Integer.toString(serverStructArray.getDefaultServer()));
 			itemEle.appendChild(text);
 			rootEle.appendChild(itemEle);
 			
 			// Create the array of servers
 			ServerParamStruct serverStruct = null;
 			// Entries are written in Vector order, and parseGroups appends them back in document
 			// order.
 			for (int i = 0; i < serverStructArray.getServerStructArray().size(); i++) {
 				itemEle = doc.createElement("ServerParamStruct");
 				rootEle.appendChild(itemEle);

 				serverStruct = serverStructArray.getServerStructArray().elementAt(i);
 				// New element
 				itemEle.appendChild(formXML(doc, "ServerName", serverStruct.getServerName()));
 				// New element
 				itemEle.appendChild(formXML(doc, "ServerAddress", serverStruct.getIpAddress()));
 				// New element
 				itemEle.appendChild(formXML(doc, "WebProxy", Boolean.toString(serverStruct.isWebProxy())));
 				// Proxy details are only written when a web proxy is used
 				if (serverStruct.isWebProxy()) {
 					// ProxyHost and Port are written only for proxied entries; on read they then
 					// stay null and 0.
 					itemEle.appendChild(formXML(doc, "ProxyHost", serverStruct.getProxyHost()));
 					// New element
 					itemEle.appendChild(formXML(doc, "Port", Integer.toString(serverStruct.getPort() & 0xFFFF)));
 				}	
 			}

 			// Save the document to the disk file
 			TransformerFactory transformerFactory = TransformerFactory.newInstance();
 			// create the transformer object
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc),
			new StreamResult(new FileOutputStream(serverFilePath + File.separator + fileName)));
 		}
 		catch (Throwable t) {
			// The caller gets no result or exception either way, only the printed trace.
			t.printStackTrace();
		}
 	}

 	/**
 	 * Builds a single element whose only child is the given text.
 	 */
 	private Element formXML(Document document, String elementName, String elementText) {
 		Element element = document.createElement(elementName);
 		Text text = document.createTextNode(elementText);
 		element.appendChild(text);
 		return element;
 	}
 	
	public ServerParamStructList read() {
		// Parse the XML tree using JAXP DOM support
		Document doc = null;
		ServerParamStructList serverArray = new ServerParamStructList();
		try {
			// Initiate the ParserFactory class to the requested file
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			f.setFeature("http://xml.org/sax/features/external-general-entities", false);
			f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// setFeature throws ParserConfigurationException if the parser does not support one of
			// these features; the catch below then makes read return null.
			DocumentBuilder builder = f.newDocumentBuilder();

			File file  = new File(serverFilePath);
	 		// Only a missing directory gives an empty list with default 0; a missing file inside
	 		// an existing directory makes parse throw, and read returns null.
	 		if (!file.exists() || !file.isDirectory()) {
	 			return serverArray;
	 		} 	
			doc = builder.parse(new File(serverFilePath + File.separator + fileName));
		} 
		catch (Throwable t) {
			serverArray = null;
			return serverArray;
		}

	 	try {
	 		// Get the root node
	 		Node rootNode = doc.getDocumentElement();
			
	 		// Check the node name
	 		if (rootNode.getNodeType() == Node.ELEMENT_NODE &&
	 				"ServerList".equals(rootNode.getNodeName())) {
	 			String appName = parseAttribute(rootNode, "Name");
	 			// parseAttribute returns "" for a missing attribute, so that case also gives null;
	 			// the match ignores case.
	 			if (appName.compareToIgnoreCase("ServerParamList") == 0) {
	 				parseDefaultServer(doc, serverArray);
	 				parseGroups(doc, serverArray);	
	 			}
	 			else {
	 				serverArray = null;
	 			}
	 		}
	 	}

	 	catch (Throwable t) {
	 		// Any failure while filling the list, such as non-numeric Port or DefaultServer text,
	 		// discards the partial list.
	 		serverArray = null;
	 	}
	 	return serverArray;
	}
		
	public void parseDefaultServer(Document doc, ServerParamStructList serverStructArray) {
		NodeList nodeList = doc.getElementsByTagName("DefaultServer");
		// Takes the first DefaultServer anywhere in the document; if there is none, or it is
		// empty, the resulting exception makes read return null.
		Node node = nodeList.item(0);
		if (node.getNodeName().equals("DefaultServer")) {
			Text textNode =  (Text) node.getFirstChild();
			serverStructArray.setDefaultServer(Integer.parseInt(textNode.getData()));
		}
	}

	public void parseGroups(Document doc, ServerParamStructList serverStructArray) {
		// Searches all descendants in document order, so ServerParamStruct elements nested at any
		// depth are counted too.
		NodeList nodeList = doc.getElementsByTagName("ServerParamStruct");

		ServerParamStruct serverStruct = null; 
		Node node = null;
		for (int i = 0; i < nodeList.getLength(); i++) {
			serverStruct = new ServerParamStruct();
			node = nodeList.item(i);
			parseTaskItems(node, serverStruct);		
			serverStructArray.getServerStructArray().addElement(serverStruct);
		}
	}

	/**
	 * Matches direct child elements by exact name; other children and whitespace text are ignored,
	 * and a repeated element overwrites the earlier value.
	 */
	public void parseTaskItems(Node groupNode, ServerParamStruct serverStruct) {
		Node node = null;
		NodeList nodes = groupNode.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			node = nodes.item(i);
			if ("ServerName".equals(node.getNodeName())) {
				serverStruct.setServerName(parseText(node));
			}
			else if ("ServerAddress".equals(node.getNodeName())) {
				serverStruct.setIpAddress(parseText(node));
			}
			else if ("WebProxy".equals(node.getNodeName())) {
				// Only "true", in any case, gives true; any other text gives false.
				serverStruct.setWebProxy(Boolean.parseBoolean(parseText(node)));
			}
			else if ("ProxyHost".equals(node.getNodeName())) {
				serverStruct.setProxyHost(parseText(node));
			}
			else if ("Port".equals(node.getNodeName())) {
				// The cast keeps the low 16 bits, so "65535" becomes -1, matching the mask in
				// write; non-numeric text throws and makes read return null.
				serverStruct.setPort((short) Integer.parseInt(parseText(node)));
			}
		}
	}
	
	/**
	 * Returns the value of the first attribute whose name matches ignoring case, or "" when none
	 * matches.
	 */
	public String parseAttribute(Node attrNode, String attributeName) {
		StringBuffer buf = new StringBuffer();
		NamedNodeMap attributes = attrNode.getAttributes();
		String name;
		for (int i = 0; i < attributes.getLength(); i++) {
			name = attributes.item(i).getNodeName();
			if (attributeName.compareToIgnoreCase(name) == 0) {
				buf.append(attributes.item(i).getNodeValue());
				break;
			}
		}
		return buf.toString();	
	}

	/**
	 * Joins only direct text children, untrimmed; CDATA sections and nested elements are skipped,
	 * so a value held in CDATA reads as "".
	 */
	public String parseText(Node textNode) {
		StringBuffer buf = new StringBuffer();
		NodeList nodes = textNode.getChildNodes();
		Node node = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			node = nodes.item(i);
			if (node.getNodeType() == Node.TEXT_NODE) {
				buf.append(node.getNodeValue());
			}
		}
		return buf.toString();	
	}
}
