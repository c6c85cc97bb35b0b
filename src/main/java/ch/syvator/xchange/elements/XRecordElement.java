/*
 * Wraps an xChange record element and reads its date and author attributes, its text child and the
 * ref attributes of its episode children. All child lookups use the container namespace, so
 * children in another namespace are not found.
 */
package ch.syvator.xchange.elements;

import ch.elexis.core.ui.exchange.XChangeContainer;
import ch.elexis.core.ui.exchange.elements.Messages;
import ch.elexis.core.ui.exchange.elements.RecordElement;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class XRecordElement extends RecordElement {
	public static final String ELEMENT_TEXT = "text";
	public static final String ATTR_AUTHOR = "author";
	public static final String ATTR_RESPONSIBLE = "responsible";
	public static final String ATTR_DATE = "date";
	public static final String XMLNAME = "record";
	
	/**
	 * Builds a readable entry with the date and author on one line. If a text child exists, its
	 * text follows with a dashed separator; otherwise only the header line is returned.
	 */
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder();
		sb.append(Messages.RecordElement_EntryDate).append(getAttr(ATTR_DATE))
				.append(Messages.RecordElement_CreatedBy).append(getAttr(ATTR_AUTHOR)).append("\n"); //$NON-NLS-1$
		Element eText =getElement().getChild(ELEMENT_TEXT, XChangeContainer.ns); //$NON-NLS-1$
		if (eText != null) {
			String text = eText.getText();
			sb.append(text).append("\n------------------------------\n"); //$NON-NLS-1$
			
		}
		return sb.toString();
	}
	
	public String getText(){
		Element eText =getElement().getChild(ELEMENT_TEXT, XChangeContainer.ns);
		if (eText != null) {
			return eText.getText();
		}
		return "";
	}
	
	/**
	 * Returns refs in document order and skips episodes whose ref is missing or empty, so a record
	 * without episodes gives an empty list.
	 */
	public List<String> getEpisodeRefs(){
		List<String> ret = new ArrayList<>();
		List<Element> episodes = getElement().getChildren("episode", XChangeContainer.ns);
		for (Element episode : episodes) {
			String ref = episode.getAttributeValue("ref");
			if(ref!=null && !ref.isEmpty())
				ret.add(ref);
		}
		return ret;
	}
}
