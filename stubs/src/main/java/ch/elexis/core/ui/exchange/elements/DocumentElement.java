// Stand-in for the host: the xChange element document.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.data.Brief;
import ch.rgw.tools.XMLTool;

import java.nio.charset.StandardCharsets;

public class DocumentElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "document";
	}

	/** The letter's content goes to the container's binaries under the document's id. */
	public DocumentElement asExporter(XChangeExporter sender, Brief b){
		asExporter(sender);
		setAttribute("id", XMLTool.idToXMLID(b.getId()));
		setAttribute("title", b.get("Betreff"));
		setAttribute("date", b.get("Datum"));
		sender.getContainer().addBinary(getID(), b.get("Inhalt").getBytes(StandardCharsets.UTF_8));
		return this;
	}
}
