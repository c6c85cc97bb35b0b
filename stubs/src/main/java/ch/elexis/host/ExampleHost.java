// Stand-in for the host: the example host. It starts Equinox with the plug-in as a bundle, registers the
// formatted-output service, logs in the first Mandant and runs the plug-in's jobs as the host would.
package ch.elexis.host;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.services.FormattedOutputFactory;
import ch.elexis.core.services.IFormattedOutputFactory;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.core.ui.util.ImporterPage;
import ch.elexis.data.Mandant;
import ch.elexis.data.Patient;
import ch.elexis.data.Query;
import ch.syvator.xchange.gdt.GDTMessage;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.preference.PreferenceDialog;
import org.eclipse.jface.preference.PreferenceManager;
import org.eclipse.jface.preference.PreferenceNode;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.jdom.Element;
import org.jdom.filter.ElementFilter;
import org.jdom.input.SAXBuilder;
import org.osgi.framework.Bundle;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

public class ExampleHost {
	private static Framework framework;
	private static Bundle plugin;
	
	/** The plug-in's bundle (target/classes), started in Equinox on first use. */
	private static synchronized Bundle plugin() throws Exception{
		if (plugin == null) {
			Map<String, String> config = new HashMap<>();
			config.put("org.osgi.framework.storage", Files.createTempDirectory("osgi").toString());
			config.put("org.osgi.framework.bootdelegation", "ch.elexis.*,ch.rgw.*,org.eclipse.*,org.jdom,org.jdom.*,org.slf4j,org.slf4j.*");
			config.put("org.osgi.framework.bundle.parent", "framework");
			framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
			framework.start();
			framework.getBundleContext().registerService(IFormattedOutputFactory.class, new FormattedOutputFactory(), null);
			plugin = framework.getBundleContext().installBundle("reference:" + new File("target/classes").toURI());
			plugin.start();
		}
		return plugin;
	}
	
	/** A new instance of the class that the plug-in's plugin.xml names in a tag element (of that name). */
	public static Object create(String tag, String name) throws Exception{
		Element root = new SAXBuilder().build(plugin().getEntry("plugin.xml")).getRootElement();
		for (Iterator<?> it = root.getDescendants(new ElementFilter(tag)); it.hasNext();) {
			Element e = (Element) it.next();
			if (name == null || name.equals(e.getAttributeValue("name"))) {
				return plugin.loadClass(e.getAttributeValue("class")).getDeclaredConstructor().newInstance();
			}
		}
		throw new IllegalArgumentException("plugin.xml names no " + tag + " " + name);
	}
	
	/** Logs in the first Mandant of the data, or none. */
	public static void login(){
		List<Mandant> mandanten = new Query<>(Mandant.class).execute();
		CoreHub.actMandant = mandanten.isEmpty() ? null : mandanten.get(0);
	}
	
	public static void main(String[] args) throws Exception{
		Display display = Display.getDefault();
		Shell main = new Shell(display);
		main.setText("Elexis");
		main.open();
		login();
		try {
			run(args, main);
		} finally {
			display.dispose();
			if (framework != null) {
				framework.stop();
			}
		}
	}
	
	private static void run(String[] args, Shell main) throws Exception{
		switch (args[0]) {
		case "gdt":
			GDTMessage msg = new GDTMessage(Patient.load(args[1]), args[2]);
			for (int i = 5; i < args.length; i++) {
				msg.addLine(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
			}
			msg.write(System.out, args[3], args[4]);
			break;
		case "export":
			XChangeExporter exporter = (XChangeExporter) create("exporter", args[1]);
			exporter.store(Patient.load(args[2]));
			exporter.finalizeExport();
			break;
		case "import":
			ImporterPage page = (ImporterPage) create("importer", null);
			if (args.length > 1) {
				page.results = new String[] {args[1]};
			} else if (new Dialog(main) {
				@Override
				protected Control createDialogArea(Composite parent){
					getShell().setText(page.getTitle() + ": " + page.getDescription());
					return page.createPage((Composite) super.createDialogArea(parent));
				}
			}.open() != Dialog.OK) {
				break;
			}
			System.out.println(page.doImport(new NullProgressMonitor()));
			break;
		case "prefs":
			IWorkbenchPreferencePage prefs = (IWorkbenchPreferencePage) create("page", null);
			prefs.init(null);
			PreferenceManager pm = new PreferenceManager();
			pm.addToRoot(new PreferenceNode("xchange", prefs));
			new PreferenceDialog(main, pm).open();
			break;
		default:
			System.err.println("gdt PATIENT-ID TYPE RECEIVER SENDER [FIELD=VALUE ...] | export NAME PATIENT-ID | import [FILE] | prefs");
		}
	}
}
