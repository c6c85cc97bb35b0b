/*
 * Extends the episode element so its text comes from a child text element and its diagnosis from
 * an XDiagnosisElement child. The diagnosis is shown as the code followed by the code system in
 * parentheses, for example "J45 (ICD-10)". Both methods return an empty string when the child is
 * missing.
 */
package ch.syvator.xchange.elements;

import ch.elexis.core.ui.exchange.elements.EpisodeElement;

import org.jdom.Element;

/**
 * Erweiterte Version des EpisodeElements.
 * 
 */
public class XEpisodeElement extends EpisodeElement {
	
	@Override
	public String getText() {
		Element text = getElement().getChild("text");
		if(text != null) {
			return text.getText();
		}
		return "";
	}
	
	@Override
	public String getDiagnosis() {
		XDiagnosisElement dia=(XDiagnosisElement) getChild("diagnosis", XDiagnosisElement.class);
		if(dia!=null){
			return dia.getCode()+" ("+dia.getCodeSystem()+")";
		}
		return "";
	}
	
	public XDiagnosisElement getDiagnosisElement() {
		return (XDiagnosisElement) getChild("diagnosis", XDiagnosisElement.class);
	}
	
}
