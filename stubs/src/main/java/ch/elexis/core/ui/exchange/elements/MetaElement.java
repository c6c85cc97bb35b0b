// Stand-in for the host: the xChange element meta.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.ui.exchange.XChangeExporter;

public class MetaElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "meta";
	}

	public MetaElement asExporter(XChangeExporter sender, String name, String value){
		asExporter(sender);
		setAttribute("name", name);
		setAttribute("value", value);
		return this;
	}
}
