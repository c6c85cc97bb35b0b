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
			String ret=dia.getCode()+" ("+dia.getCodeSystem()+")";
			return ret;
		}
		return "";
	}
	
	public XDiagnosisElement getDiagnosisElement() {
		XDiagnosisElement dia=(XDiagnosisElement) getChild("diagnosis", XDiagnosisElement.class);
		return dia;
	}
	
}
