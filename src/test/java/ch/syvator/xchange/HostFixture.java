package ch.syvator.xchange;

import ch.elexis.host.ExampleHost;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Die Daten des Hosts für einen Test: src/test/resources/db.properties und weitere Zeilen, im Ordner dir,
 * mit dem ersten Mandanten angemeldet.
 */
public class HostFixture {
	public static File data(File dir, String... lines) throws IOException{
		List<String> all = new ArrayList<>(Files.readAllLines(Path.of("src/test/resources/db.properties")));
		all.addAll(List.of(lines));
		Files.write(new File(dir, "db.properties").toPath(), all, StandardCharsets.UTF_8);
		System.setProperty("elexis.userdir", dir.getPath());
		ExampleHost.login();
		return dir;
	}
}
