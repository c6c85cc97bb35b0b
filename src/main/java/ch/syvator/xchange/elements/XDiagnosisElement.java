/*
 * Represents a diagnosis as a code system name and a code. Export writes both as attributes, and
 * import looks them up in a static map from code system name to all diagnoses of that system. The
 * map is built on first lookup from the registered diagnosis code extensions and is then shared by
 * every instance.
 */
package ch.syvator.xchange.elements;

import ch.elexis.core.data.util.Extensions;
import ch.elexis.core.model.IDiagnose;
import ch.elexis.core.ui.exchange.XChangeExporter;
import ch.elexis.core.ui.exchange.elements.XChangeElement;
import ch.elexis.core.ui.util.viewers.CommonViewer;
import ch.elexis.core.ui.util.viewers.ViewerConfigurer;
import ch.elexis.core.ui.views.codesystems.CodeSelectorFactory;
import ch.elexis.data.PersistentObjectFactory;
import ch.elexis.data.Query;
import ch.rgw.tools.ExHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

/**
 * diagnosis
 *  - @codesystem
 *  - @code
 *
 */
public class XDiagnosisElement extends XChangeElement {
	
	/**
	 * Static cache keyed by code system name; it is null until the first lookup, and this code
	 * fills it only once.
	 */
	public static HashMap<String, List<IDiagnose>> diagnosesMap;
	
	/**
	 * Walks the tree depth first and collects only leaf nodes, casting each to IDiagnose; nodes
	 * that have children are not added.
	 */
	private void addDiagnoses(ITreeContentProvider tcp, Object[] roots, List<IDiagnose> diagnoses) {
		for(Object object : roots) {
			if(tcp.hasChildren(object)) {
				addDiagnoses(tcp, tcp.getChildren(object), diagnoses);
			} else {
				diagnoses.add((IDiagnose) object);
			}
		}
	}

	@Override
	public String getXMLName() {
		return "diagnosis";
	}
	
	public XDiagnosisElement asExporter(XChangeExporter parent, final IDiagnose dg){
		asExporter(parent);
		setAttribute("codesystem", dg.getCodeSystemName());
		setAttribute("code", dg.getCode());
		return this;
	}
	
	public String getCodeSystem() {
		return getAttr("codesystem");
	}
	
	public String getCode() {
		return getAttr("code");
	}
	
	/**
	 * Searches the list for this element's code system in order and returns null when the system
	 * is unknown or no code matches exactly.
	 */
	public IDiagnose getDiagnose() {
		if(diagnosesMap == null) {
			initializeDiagnoseMap();
		}
		List<IDiagnose> diagnoses = diagnosesMap.get(getCodeSystem());
		if(diagnoses != null) {
			for(IDiagnose diagnose : diagnoses) {
				if(diagnose.getCode().equals(getCode())) {
					return diagnose;
				}
			}
		}
		return null;
	}
	
	private void initializeDiagnoseMap() {
		List<IConfigurationElement> list =  Extensions.getExtensions("ch.elexis.Diagnosecode");
		// An extension whose factories fail to load is reported and left out of the map.
		if(list != null && diagnosesMap == null) {
			diagnosesMap = new HashMap<String, List<IDiagnose>>();
			for(IConfigurationElement ic : list) {
				List<IDiagnose> diagnoses = new ArrayList<IDiagnose>();
				try {
					PersistentObjectFactory po = (PersistentObjectFactory) ic.createExecutableExtension("ElementFactory");
					final CodeSelectorFactory codeSelectorFactory = (CodeSelectorFactory) ic.createExecutableExtension("CodeSelectorFactory");
					
					// TI-Code diagnoses are read by building the selector's viewer on the UI
					// thread and walking its content tree. syncExec blocks until that finishes, so
					// the list is complete before it goes into the map.
					if(codeSelectorFactory.getCodeSystemName().equalsIgnoreCase("TI-Code")) {
						Display.getDefault().syncExec(new Runnable() {
							
							@SuppressWarnings("rawtypes")
							@Override
							public void run() {
								CommonViewer cv = new CommonViewer();
								ViewerConfigurer vc = codeSelectorFactory.createViewerConfigurer(new CommonViewer());
								cv.create(vc, Display.getDefault().getActiveShell(), SWT.NONE, this);
								ITreeContentProvider tcp = (ITreeContentProvider) vc.getContentProvider();
								Object[] roots = tcp.getElements(null);
								addDiagnoses(tcp, roots, diagnoses);
								cv.dispose();
							}
						});
					} else {
						// Other systems are loaded by querying all stored objects of the
						// selector's element class.
						Query<IDiagnose> qd = new Query(codeSelectorFactory.getElementClass());
						diagnoses.addAll(qd.execute());
					}
					diagnosesMap.put(codeSelectorFactory.getCodeSystemName(), diagnoses);
				} catch (CoreException ex ) {
					ExHandler.handle(ex);
				}
			}
		}
	}
}
