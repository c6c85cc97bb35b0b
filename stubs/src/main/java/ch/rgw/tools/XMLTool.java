// Stand-in for the host: XML helpers.
package ch.rgw.tools;

public class XMLTool {
	public static String idToXMLID(String id){
		return "x" + id.replaceAll("[^\\w.-]", "_");
	}
}
