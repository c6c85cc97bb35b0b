// Stand-in for the host: the xChange element anamnesis, an episode per diagnosis.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.ui.exchange.XChangeContainer;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.data.Konsultation;
import ch.rgw.tools.XMLTool;

import java.util.List;

import org.jdom.Element;

public class AnamnesisElement extends XChangeElement {
	public AnamnesisElement(){}

	public AnamnesisElement(XChangeExporter sender){
		asExporter(sender);
	}

	@Override
	public String getXMLName(){
		return "anamnesis";
	}

	/** Per diagnosis of k (codesystem:code) an episode, added once, and a ref to it in the record. */
	public void link(Konsultation k, RecordElement record){
		for (String dg : k.get("Diagnosen").split(";")) {
			if (dg.contains(":")) {
				String id = XMLTool.idToXMLID(dg);
				if (getEpisodes().stream().noneMatch(e -> e.getID().equals(id))) {
					ex.addContent(new Element("episode", XChangeContainer.ns).setAttribute("id", id)
						.addContent(new Element("diagnosis", XChangeContainer.ns)
							.setAttribute("codesystem", dg.substring(0, dg.indexOf(':')))
							.setAttribute("code", dg.substring(dg.indexOf(':') + 1))));
				}
				record.getElement().addContent(new Element("episode", XChangeContainer.ns).setAttribute("ref", id));
			}
		}
	}

	public List<EpisodeElement> getEpisodes(){
		return getChildren("episode", EpisodeElement.class);
	}
}
