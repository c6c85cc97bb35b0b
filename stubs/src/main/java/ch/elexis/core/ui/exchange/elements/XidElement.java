// Stand-in for the host: the xChange element xid, an object's identity.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.model.IPersistentObject;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.data.PersistentObject;
import ch.elexis.data.Query;
import ch.rgw.tools.XMLTool;

import java.util.List;
import java.util.stream.Collectors;

public class XidElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "xid";
	}

	public XidElement asExporter(XChangeExporter sender, PersistentObject po){
		asExporter(sender);
		setAttribute("id", XMLTool.idToXMLID(po.getId()));
		add(new Identity().asExporter(sender, "www.elexis.ch/xid", po.getId(), 1, true));
		return this;
	}

	/** The stored objects whose XML id is this id. */
	public List<IPersistentObject> findObject(){
		return new Query<>(PersistentObject.class).execute().stream()
			.filter(po -> XMLTool.idToXMLID(po.getId()).equals(getID())).collect(Collectors.toList());
	}

	public static class Identity extends XChangeElement {
		@Override
		public String getXMLName(){
			return "identity";
		}

		public Identity asExporter(XChangeExporter sender, String domain, String domainID, int quality,
			boolean isGUID){
			asExporter(sender);
			setAttribute("domain", domain);
			setAttribute("domainID", domainID);
			setAttribute("quality", Integer.toString(quality));
			setAttribute("isGUID", Boolean.toString(isGUID));
			return this;
		}
	}
}
