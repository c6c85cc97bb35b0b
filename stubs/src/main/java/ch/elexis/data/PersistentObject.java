// Stand-in for the host: a row of the host's database, kept in <writable user dir>/db.properties.
package ch.elexis.data;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.model.IPersistentObject;
import ch.rgw.tools.StringTool;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

public class PersistentObject implements IPersistentObject {
	private static File file;
	private static Properties db;
	String id;
	
	/**
	 * Unlike the host, whose rows sit in an SQL database reached through JDBC, this stub keeps
	 * every row in one properties file, loaded once and read again only when the writable user dir
	 * points to another file.
	 */
	private static synchronized Properties db(){
		File f = new File(CoreHub.getWritableUserDir(), "db.properties");
		if (!f.equals(file)) {
			file = f;
			db = new Properties();
			if (f.exists()) {
				try (FileReader r = new FileReader(f, StandardCharsets.UTF_8)) {
					db.load(r);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}
		}
		return db;
	}
	
	/** Gives this object a fresh id and a row in its table. */
	public void create(){
		id = StringTool.unique("po");
		set("class", Kontakt.class.isInstance(this) ? "Kontakt" : getClass().getSimpleName());
	}
	
	static <T> T load(Class<T> c, String id){
		try {
			T t = c.getDeclaredConstructor().newInstance();
			((PersistentObject) t).id = id;
			return t;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/** The rows of c's table (any table for PersistentObject) whose fields hold the values of cond. */
	@SuppressWarnings("unchecked")
	static synchronized <T> List<T> rows(Class<T> c, Map<String, String> cond){
		List<T> ret = new ArrayList<>();
		String table = Kontakt.class.isAssignableFrom(c) ? "Kontakt" : c.getSimpleName();
		for (String key : new TreeSet<>(db().stringPropertyNames())) {
			if (key.endsWith(".class")
				&& (c == PersistentObject.class || db.getProperty(key).equals(table))) {
				PersistentObject o = (PersistentObject) load(c, key.substring(0, key.length() - 6));
				if ((c == Kontakt.class || !table.equals("Kontakt")
					|| o.get("ist" + c.getSimpleName()).equals("1"))
					&& cond.entrySet().stream().allMatch(e -> o.get(e.getKey()).equals(e.getValue()))) {
					ret.add((T) o);
				}
			}
		}
		return ret;
	}
	
	public String getId(){
		return id;
	}
	
	public synchronized String get(String field){
		return db().getProperty(id + "." + field, "");
	}
	
	public synchronized void set(String field, String value){
		db().setProperty(id + "." + field, value == null ? "" : value);
		try (FileWriter w = new FileWriter(file, StandardCharsets.UTF_8)) {
			db.store(w, null);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public String getLabel(){
		return (get("Name") + " " + get("Vorname")).trim();
	}
}
