/*
 * Anamnesis element whose getEpisodes builds the episode children as XEpisodeElement objects, so
 * callers get the extended episode type; the constructors only pass through to AnamnesisElement.
 */
package ch.syvator.xchange.elements;

import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.core.ui.exchange.elements.AnamnesisElement;
import ch.elexis.core.ui.exchange.elements.EpisodeElement;

import java.util.List;

/**
 * Erweiterte Version des AnamnesisElements: die Episoden als XEpisodeElement.
 */
public class XAnamnesisElement extends AnamnesisElement {
	
	public XAnamnesisElement(){
	}
	
	public XAnamnesisElement(XChangeExporter parent){
		super(parent);
	}
	
	@Override
	public List<EpisodeElement> getEpisodes(){
		return getChildren("episode", XEpisodeElement.class);
	}
}
