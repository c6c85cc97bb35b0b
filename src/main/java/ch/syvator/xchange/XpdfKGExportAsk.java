/*
 * Runs the PDF export after asking the user for a target folder, and deletes the intermediate XML
 * afterwards.
 */
package ch.syvator.xchange;

import ch.elexis.core.ui.exchange.XChangeException;

public class XpdfKGExportAsk extends XPdfKGExporter {
		
	@Override
	public void finalizeExport() throws XChangeException {
		super.setContextValue(CONTEXT_ASKLOCATION, Boolean.TRUE);
		super.setContextValue(CONTEXT_NOXML, Boolean.TRUE);
		super.finalizeExport();
	}	
}
