// Stand-in for the host: a consultation entry; this one keeps no text markup.
package ch.elexis.core.text.model;

import java.util.ArrayList;
import java.util.List;

public class Samdas {
	private final String text;
	
	public Samdas(String entry){
		text = entry;
	}
	
	public Record getRecord(){
		return new Record();
	}
	
	public class Record {
		public String getText(){
			return text;
		}
		
		public List<XRef> getXrefs(){
			return new ArrayList<>();
		}
	}
	
	public static class XRef {}
}
