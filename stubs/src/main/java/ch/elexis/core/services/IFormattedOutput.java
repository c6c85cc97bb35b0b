// Stand-in for the host: an XSLT transformation into a formatted output.
package ch.elexis.core.services;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public interface IFormattedOutput {
	void transform(Object xml, InputStream xslt, OutputStream out, Map<String, String> parameters);
}
