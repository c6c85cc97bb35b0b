// Stand-in for the host: the xChange element episode.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.ui.exchange.XChangeContainer;

import org.jdom.Element;

public class EpisodeElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "episode";
	}

	public String getText(){
		Element text = ex.getChild("text", XChangeContainer.ns);
		return text == null ? "" : text.getText();
	}

	public String getDiagnosis(){
		Element dg = ex.getChild("diagnosis", XChangeContainer.ns);
		return dg == null ? "" : dg.getAttributeValue("code");
	}
}
