package ch.syvator.xchange;

import ch.elexis.host.ExampleHost;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;

/**
 * Die Daten des Hosts für einen Test im Ordner dir, mit dem ersten Mandanten angemeldet: die gegebenen
 * Zeilen, ohne solche die Beispieldaten in src/test/resources/db.properties.
 */
public class HostFixture {
	public static File data(File dir, String... lines) throws IOException{
		Path db = new File(dir, "db.properties").toPath();
		if (lines.length == 0) {
			Files.copy(Path.of("src/test/resources/db.properties"), db, StandardCopyOption.REPLACE_EXISTING);
		} else {
			Files.write(db, List.of(lines), StandardCharsets.UTF_8);
		}
		System.setProperty("elexis.userdir", dir.getPath());
		ExampleHost.login();
		return dir;
	}
	
	/** The widgets of that type in c and its children. */
	public static <T extends Control> List<T> widgets(Composite c, Class<T> type){
		List<T> ret = new ArrayList<>();
		for (Control child : c.getChildren()) {
			if (type.isInstance(child)) {
				ret.add(type.cast(child));
			}
			if (child instanceof Composite) {
				ret.addAll(widgets((Composite) child, type));
			}
		}
		return ret;
	}
	
	/** Presses the button with that text in c. */
	public static void press(Composite c, String text){
		widgets(c, Button.class).stream().filter(b -> b.getText().equals(text)).findFirst().orElseThrow()
			.notifyListeners(SWT.Selection, new Event());
	}
}
