// Stand-in for the host: an xChange document, its binaries and what its elements stand for.
package ch.elexis.core.ui.exchange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XChangeContainer {
	public static final Namespace ns = Namespace.getNamespace("http://informatics.sgam.ch/xChange");
	private final Document doc = new Document(new Element("xChange", ns));
	private final Map<String, byte[]> binaries = new LinkedHashMap<>();
	private final Map<Object, Object> mappings = new HashMap<>();
	private boolean valid = true;
	
	public static Namespace getNamespace(){
		return ns;
	}
	
	public Element getRoot(){
		return doc.getRootElement();
	}
	
	@Override
	public String toString(){
		return new XMLOutputter(Format.getPrettyFormat()).outputString(doc);
	}
	
	public boolean isValid(){
		return valid;
	}
	
	public void setValid(boolean valid){
		this.valid = valid;
	}
	
	public Iterator<Map.Entry<String, byte[]>> getBinaries(){
		return binaries.entrySet().iterator();
	}
	
	public void addBinary(String id, byte[] bytes){
		binaries.put(id, bytes);
	}
	
	public void addMapping(Object element, Object object){
		mappings.put(element, object);
	}
	
	/** Only records; the host's selection tree is not rebuilt. */
	public void addChoice(Object element, String title, Object object){
		mappings.put(element, object);
	}
	
	public List<IConfigurationElement> getXChangeContributors(){
		return new ArrayList<>();
	}
}
