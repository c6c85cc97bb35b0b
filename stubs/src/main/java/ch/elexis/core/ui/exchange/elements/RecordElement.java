// Stand-in for the host: the xChange element record, a consultation.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.ui.exchange.XChangeContainer;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.data.Konsultation;
import ch.rgw.tools.TimeTool;
import ch.rgw.tools.VersionedResource;
import ch.rgw.tools.XMLTool;

import org.jdom.Element;

public class RecordElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "record";
	}

	public RecordElement asExporter(XChangeExporter sender, Konsultation k){
		asExporter(sender);
		setAttribute("id", XMLTool.idToXMLID(k.getId()));
		setAttribute("date", new TimeTool(k.getDatum()).toString(6));
		setAttribute("responsible", k.getMandant() == null ? "unknown" : k.getMandant().getLabel());
		VersionedResource vr = k.getEintrag();
		VersionedResource.ResourceItem head = vr.getVersion(vr.getHeadVersion());
		setAttribute("author", head == null ? null : head.remark);
		ex.addContent(new Element("text", XChangeContainer.ns).setText(vr.getHead()));
		return this;
	}
}
