// Stand-in for the host: an element of an xChange document, around a JDOM element.
package ch.elexis.core.ui.exchange.elements;

import ch.elexis.core.ui.exchange.XChangeContainer;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.core.ui.exchange.XChangeImporter;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public abstract class XChangeElement {
	protected XChangeExporter sender;
	protected Element ex;
	private XChangeImporter reader;

	public abstract String getXMLName();

	public XChangeElement asExporter(XChangeExporter sender){
		this.sender = sender;
		ex = new Element(getXMLName(), XChangeContainer.ns);
		return this;
	}

	public XChangeElement asImporter(XChangeImporter reader, Element el){
		this.reader = reader;
		ex = el;
		return this;
	}

	public Element getElement(){
		return ex;
	}

	public XChangeExporter getSender(){
		return sender;
	}

	public void setWriter(XChangeExporter sender){
		this.sender = sender;
	}

	public XChangeImporter getReader(){
		return reader;
	}

	public void setReader(XChangeImporter reader){
		this.reader = reader;
	}

	/** A null value sets nothing. */
	public void setAttribute(String name, String value){
		if (value != null) {
			ex.setAttribute(name, value);
		}
	}

	public String getAttr(String name){
		String v = ex.getAttributeValue(name);
		return v == null ? "" : v;
	}

	public String getID(){
		return getAttr("id");
	}

	public void add(XChangeElement child){
		ex.addContent(child.getElement());
	}

	public XChangeElement getChild(String name, Class<? extends XChangeElement> cls){
		List<XChangeElement> children = getChildren(name, cls);
		return children.isEmpty() ? null : children.get(0);
	}

	/** The children of that name, each wrapped in a new cls that gets this element's reader and sender. */
	public <T extends XChangeElement> List<T> getChildren(String name, Class<? extends T> cls){
		List<T> ret = new ArrayList<>();
		for (Object child : ex.getChildren(name, XChangeContainer.ns)) {
			try {
				T t = cls.getDeclaredConstructor().newInstance();
				t.asImporter(reader, (Element) child);
				t.sender = sender;
				ret.add(t);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return ret;
	}

	public XChangeContainer getContainer(){
		return sender != null ? sender.getContainer() : reader.getContainer();
	}
}
