// Stand-in for the host: a query on one table of the host's database.
package ch.elexis.data;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Query<T> {
	private final Class<T> cls;
	private final Map<String, String> cond = new HashMap<>();
	
	public Query(Class<T> cls){
		this.cls = cls;
	}
	
	/** Only "=" is used. */
	public void add(String field, String op, String value){
		cond.put(field, value);
	}
	
	public List<T> execute(){
		return PersistentObject.rows(cls, cond);
	}
}
