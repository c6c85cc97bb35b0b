// Stand-in for the host: its IFormattedOutputFactory, an XML stream to PDF through XSL-FO (JAXP, Apache FOP).
package ch.elexis.core.services;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FopFactory;
import org.apache.xmlgraphics.util.MimeConstants;

public class FormattedOutputFactory implements IFormattedOutputFactory, IFormattedOutput {
	/**
	 * Ignores both types and returns itself, whereas the host service picks an implementation per
	 * object and output type.
	 */
	public IFormattedOutput getFormattedOutputImplementation(ObjectType objectType, OutputType outputType){
		return this;
	}
	
	public void transform(Object xml, InputStream xslt, OutputStream out, Map<String, String> parameters){
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer(new StreamSource(xslt));
			parameters.forEach(t::setParameter);
			t.transform(new StreamSource((InputStream) xml), new SAXResult(
				FopFactory.newInstance(new File(".").toURI()).newFop(MimeConstants.MIME_PDF, out).getDefaultHandler()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
