package com.renmebex.aerobics_music_demo.database;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.renmebex.aerobics_music_demo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Class that handles importing Xml
 */
public final class XmlImporter {

	/**
	 * rowCount and columnCount describe the table the next readTable call allocates; importXml
	 * resets both before each call.
	 */
	private Integer rowCount;
	private Integer columnCount;

	private byte[] imageBytes;
	private File secureDir;

	private String xmlPath;

	private String[][] table;

	private ArrayList<String[]> eventRows;
	private String[][] bookRows;
	private String[][] chapterRows;
	private FileUtils fileChecker = new FileUtils();

	/**
	 * intended to import the xml file for creating a record to book table and
	 * number of record to chapter table
	 * 
	 * @param xmlFileName
	 *            name of the book folder and of its xml file
	 * @return true if the xml file has been imported
	 */
	public final boolean importXml(Context context, String xmlFileName) {
		// set secure directory
		secureDir = context.getExternalFilesDir(".system data/SO/android/secured/" + xmlFileName);
		// getExternalFilesDir creates the directory it is given, so this call can leave a
		// directory named after the xml file; it is removed, as in importEvents. It runs before the
		// try block, so an exception here reaches the caller instead of returning false.
		xmlPath = context.getExternalFilesDir(".system data/SO/android/secured/" + xmlFileName + "/" + xmlFileName + ".xml").getAbsolutePath();
		if (new File(xmlPath).isDirectory())
			new File(xmlPath).delete();
		// create a doc to store xml file
		Document doc;
		
		Log.d("Success", "XML PULLED");
		// parseXml returns null on any parse or read failure, which makes importXml return false.
		doc = parseXml(xmlPath);
		AudioBookDbHelper dbHelper = new AudioBookDbHelper(context);

		try {
			
			if (doc != null) {

				NodeList nodeList = doc.getElementsByTagName("book"); // book nodes

				// Only one book row is allocated. A second book element overflows it, readTable
				// returns null, and the loop below then throws, so importXml returns false.
				rowCount = 1;
				columnCount = 4;

				Log.d("Success", "PARENT NODE " + nodeList.toString());
				Log.d("PARENT NODE LIST LENGTH: ", nodeList.getLength() + "");
				// perform reading to the corresponding file
				bookRows = readTable(nodeList, rowCount, columnCount);

				nodeList = doc.getElementsByTagName("chapter");
				rowCount = nodeList.getLength();
				columnCount = 4;

				Log.d("XmlImporter-Utility Class", "CHAPTER DETAIL LIST "
						+ nodeList.toString());
				Log.d("XmlImporter-Utility Class",
						"CHAPTER DETAIL LIST LENGTH : " + rowCount);
				// perform reading to the corresponding file
				chapterRows = readTable(nodeList, rowCount, columnCount);

				Log.d("XmlImporter-Utility Class", "xml imported");

				// Book columns follow the order of the leaf elements in the xml: column 2 holds
				// the Base64 image, and columns 0, 1 and 3 are passed through as text.
				for (int i = 0; i < bookRows.length; i++) {
					// decode the Base64 encoded image column to a byte array
					imageBytes = Base64.decode(bookRows[i][2].getBytes(),
							Base64.DEFAULT);

					// demo books are stored with 0 as last value, all others with 1
					if (xmlFileName.contains("Demo")) {
						dbHelper.insertBook(bookRows[i][0], bookRows[i][1],
								imageBytes, bookRows[i][3], 0);
					} else {
						dbHelper.insertBook(bookRows[i][0], bookRows[i][1],
								imageBytes, bookRows[i][3], 1);
					}
					
				}

				for (int i = 0; i < chapterRows.length; i++) {
					// The fifth insertChapter argument is 1 when the media file named in column 2
					// exists under secureDir, and 0 otherwise.
					if (fileChecker.hasMediaFile(
							chapterRows[i][2] , secureDir)) {
						if (xmlFileName.contains("Demo")) {
							// Every chapter is linked to column 0 of the first book row.
							dbHelper.insertChapter(chapterRows[i][0],
									bookRows[0][0], chapterRows[i][1],
									chapterRows[i][2], 1, chapterRows[i][3], 0);
						} else {
							dbHelper.insertChapter(chapterRows[i][0],
									bookRows[0][0], chapterRows[i][1],
									chapterRows[i][2], 1, chapterRows[i][3], 1);
						}
					} else {
						if (xmlFileName.contains("Demo")) {
							dbHelper.insertChapter(chapterRows[i][0],
									bookRows[0][0], chapterRows[i][1],
									chapterRows[i][2], 0, chapterRows[i][3], 0);
						} else {
							dbHelper.insertChapter(chapterRows[i][0],
									bookRows[0][0], chapterRows[i][1],
									chapterRows[i][2], 0, chapterRows[i][3], 1);
						}
					}
				}

				return true;

			} else {
				return false;
			}

		} catch (Exception e) {
			Log.e("FAILED: " + "", e.getMessage() + "");
			return false;
		}
	
	}

	private static Document parseXml(String path) {
		Document doc = null;
		FileInputStream is;
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();

		// never resolve external entities
		try {
			docFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// the parser does not support these features
		}
		
		try {
			
			is = new FileInputStream(path);
			Log.d("Success", "INPUT STREAM CREATED");
			
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
			Log.d("Success", "DOC BUILDER CREATED");
			doc = docBuilder.parse(is);
			Log.d("Success", "DOC CREATED");
			
		} catch (ParserConfigurationException e) {
			Log.e("Error--->ParserConfigurationException : ", e.getMessage());
		} catch (SAXException e) {
			Log.e("Error--->SAXException : ", e.getMessage());
		} catch (IOException e) {
			Log.e("Error--->IOException : ", e.getMessage());
		}
		return doc;
	}

	/**
	 * Any exception, including more leaf children than columnCount, makes this return null. Cells
	 * that are never filled stay null.
	 */
	private String[][] readTable(NodeList nodeList, Integer rowCount,
			Integer columnCount) {

		try {

			table = new String[rowCount][columnCount]; // create a new table with
												// in memory

			Integer rowIndex = 0, columnIndex = 0;
			Node node, childNode;
			NodeList childNodeList;

			for (int i = 0; i < nodeList.getLength(); i++) {
				node = nodeList.item(i); // get node for the corresponding
											// positition

				Log.d("PARENT NODE : " + i, node.getNodeName().toString());

				// getElementsByTagName yields only elements, so each node takes one row.
				if (node.getNodeType() != Node.TEXT_NODE) { // if the current
																// node having
																// some sub
																// nodes

					childNodeList = node.getChildNodes(); // get the sub node
															// list

					for (int j = 0; j < childNodeList.getLength(); j++) {

						childNode = childNodeList.item(j);

						if (childNode.getNodeType() != Node.TEXT_NODE) {

							// Only elements with at most one child node take a column. Elements
							// with nested content are skipped without advancing columnIndex, so
							// the meaning of each column depends on element order.
							if (childNode.getChildNodes().getLength() <= 1) {

								// The bookImage text is Base64 image data and is left out of the
								// log.
								if (!childNode.getNodeName().equalsIgnoreCase(
										"bookImage")) {
									Log.d("***NODE DETAILS: NAME-->VALUE" + j,
											childNode.getNodeName().toString()
													+ "-->"
													+ childNode.getTextContent());

								}

						
								table[rowIndex][columnIndex] = childNode
										.getTextContent();

									columnIndex++;
							}
						}

					}

					rowIndex++;
					columnIndex = 0;
				}

			}

			return table;

		} catch (Exception e) {
			Log.d("XmlImporter-Utility Class", "Error: " + e.getMessage());
			return null;
		}
	}
	
	public final boolean importEvents(Context context, boolean isUpgradable) {
		
		boolean result = true;
		
		try {
			String path = context.getExternalFilesDir(".system data/SO/android/secured/" + context.getResources().getString(R.string.cm_event_list_xml_file)).getAbsolutePath();
			File xmlFile = new File(path);
			// getExternalFilesDir above creates a directory at this path when nothing is there. It
			// is removed so that the xml file can be parsed.
			if(xmlFile.isDirectory())
				xmlFile.delete();
			
			Document doc = parseXml(path);
			
			if(doc!=null){
				NodeList listNodes = doc.getElementsByTagName("EventList");

				for (int i = 0; i < listNodes.getLength(); i++) {
					if (listNodes.item(i).getNodeType() != Node.TEXT_NODE) {
						// This looks up every EventList element on each pass, so eventRows ends up
						// with the same rows whichever pass sets it last.
						NodeList eventlist = doc.getElementsByTagName(listNodes.item(i).getNodeName());
						eventRows = XmlImporter.readEventRows(eventlist, 6);
					}					
				}
				
				// eventRows is a field, so when there is no EventList element it keeps the rows
				// from an earlier call on this instance.
				if (eventRows != null) {
					AudioBookDbHelper dbHelper = new AudioBookDbHelper(context);
					
					// Existing events are removed only for an upgrade; otherwise the new rows are
					// added to those already stored.
					if(isUpgradable)
					{
						dbHelper.deleteAllEvents();
					}
					
					for (int i = 0; i < eventRows.size(); i++) {
						
						String[] event = eventRows.get(i);
						
						dbHelper.insertEvent(event[0],event[1],event[2],event[3],event[4],event[5]);
					}
				}
				
				// The file is deleted only after a successful parse, so every import needs a fresh
				// download.
				xmlFile.delete();
			}	
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		
		return result;
	}
	
	private static ArrayList<String[]> readEventRows(NodeList tempList,int columns) {
		ArrayList<String[]> table = new ArrayList<String[]>();
		
		Node node, childNode;
		NodeList childNodeList;
			
		for (int i = 0; i < tempList.getLength(); i++) {
			
			node = tempList.item(i);
			// get node for the corresponding positition
			Log.d("xml parser", node.getNodeName());

			if (node.getNodeType() != Node.TEXT_NODE) { 
				
				childNodeList = node.getChildNodes(); // get the sub node list
														
				for (int j = 0; j < childNodeList.getLength(); j++) {

					childNode = childNodeList.item(j);
					
					if (childNode.getNodeType() != Node.TEXT_NODE) {												
						Log.d("xml importer", childNode.getNodeName().toString());
						
						NodeList list = childNode.getChildNodes();
						int index=0;
						// Each event holds at most six fields. A seventh child element throws, and
						// importEvents returns false. Missing fields stay null and are passed to
						// insertEvent as null.
						String[] event = new String[6];
						for(int k =0;k<list.getLength();k++){
							Node temp = list.item(k);
							if (temp.getNodeType() != Node.TEXT_NODE) {
								Log.d("xml importer", temp.getNodeName().toString());
								event[index] = temp.getTextContent();
								
								index++;							
							}
						}
						
						table.add(event);
					}
				}
			}
		}
		return table;
	}
}
