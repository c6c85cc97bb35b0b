/*
 * Stores and reads shared context values, such as the current patient, through the exporter or
 * importer attached to an element, so elements handled in the same export or import can pass data
 * to each other. The setters act only when the sender is an XKGExporter or the reader an
 * XKGImporter, and otherwise do nothing. The getters return null when no matching exporter or
 * importer is attached.
 */
package ch.syvator.xchange.elements;

import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.core.ui.exchange.XChangeImporter;
import ch.elexis.core.ui.exchange.elements.XChangeElement;
import ch.syvator.xchange.XKGExporter;
import ch.syvator.xchange.XKGImporter;
import ch.syvator.xchange.XPdfKGExporter;

public class XChangeElementUtil {

	public static void setSenderContextValue(XChangeElement element, String key, Object value){
		XChangeExporter exporter = element.getSender();
		if(exporter instanceof XKGExporter) {
			XKGExporter kgExporter = (XKGExporter) exporter;
			kgExporter.setContextValue(key, value);
		}
	}
	
	/**
	 * Unlike the setter, this also reads from an XPdfKGExporter, so a value can be read from that
	 * exporter but not stored through this class.
	 */
	public static Object getSenderContextValue(XChangeElement element, String key){
		XChangeExporter exporter = element.getSender();
		if(exporter instanceof XKGExporter) {
			XKGExporter kgExporter = (XKGExporter) exporter;
			return kgExporter.getContextValue(key);
		} else if(exporter instanceof XPdfKGExporter) {
			XPdfKGExporter kgExporter = (XPdfKGExporter) exporter;
			return kgExporter.getContextValue(key);
		}
		return null;
	}
	
	public static void setReaderContextValue(XChangeElement element, String key, Object value){
		XChangeImporter reader = element.getReader();
		if(reader instanceof XKGImporter) {
			XKGImporter kgImporter = (XKGImporter) reader;
			kgImporter.setContextValue(key, value);
		}
	}
	
	public static Object getReaderContextValue(XChangeElement element, String key){
		XChangeImporter importer = element.getReader();
		if(importer instanceof XKGImporter) {
			XKGImporter kgImporter = (XKGImporter) importer;
			return kgImporter.getContextValue(key);
		}
		return null;
	}
}
