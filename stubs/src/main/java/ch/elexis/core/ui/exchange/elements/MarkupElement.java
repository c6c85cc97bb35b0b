// Stand-in for the host: the xChange element markup.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.text.model.Samdas;
import ch.elexis.core.ui.exchange.XChangeExporter;

public class MarkupElement extends XChangeElement {
	@Override
	public String getXMLName(){
		return "markup";
	}

	/** The stand-in's entries have no markup, so there is nothing to take from xref. */
	public MarkupElement asExporter(XChangeExporter sender, Samdas.XRef xref){
		asExporter(sender);
		return this;
	}
}
