/*
 * Preference page that shows the KG export directory under the writable user directory and offers
 * a button that exports every patient. The export runs in a progress dialog: all patients are
 * queried, and each one not yet exported is stored and finalized by its own XPdfKGExporter. An
 * error on a single patient is shown and logged, and the loop goes on with the next patient.
 */
package ch.syvator.xchange.preferences;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.core.ui.exchange.XChangeException;
import ch.elexis.data.Patient;
import ch.elexis.data.Query;
import ch.syvator.xchange.XPdfKGExporter;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportPreferences extends PreferencePage implements IWorkbenchPreferencePage {
	private static final Logger logger = LoggerFactory.getLogger(ExportPreferences.class);
	private Composite parentComposite;
	
	public void init(IWorkbench workbench){
		setTitle("XChange Export");
	}
	
	@Override
	protected Control createContents(Composite parent){
		// Two columns: the directory label spans both, the description label fills the first and
		// the button sits at the end of the second.
		parentComposite = new Composite(parent, SWT.NONE);
		parentComposite.setLayout(new GridLayout(2, false));
		
		File userDir = CoreHub.getWritableUserDir();
		File exportDir = new File(userDir, "KGExport");
		Label lbl = new Label(parentComposite, SWT.NONE);
		lbl.setText("KG Export Verzeichnis: " + exportDir.getAbsolutePath());
		lbl.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false,
			false, 2, 1));
		
		lbl = new Label(parentComposite, SWT.NONE);
		lbl.setText("Export alle Patienten inkl. Pdf: ");
		lbl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		Button btn = new Button(parentComposite, SWT.NONE);
		btn.setText("exportieren");
		btn.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		btn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e){
				ProgressMonitorDialog progress = new ProgressMonitorDialog(getShell());
				try {
					// Forked and cancelable, so the runnable runs outside the UI thread and its UI
					// calls have to go through the display.
					progress.run(true, true, new IRunnableWithProgress() {
						@Override
						public void run(IProgressMonitor monitor) throws InvocationTargetException,
								InterruptedException{
							Query<Patient> query = new Query<>(Patient.class);
							List<Patient> patients = query.execute();
							monitor.beginTask("Patienten Export", patients.size());
							// Cancellation is checked before each patient, and after a break
							// monitor.done still runs. The counter in the task name is zero-based,
							// so the first patient shows as 0 of n.
							for (int i = 0; i < patients.size(); i++) {
								final Patient patient = patients.get(i);
								if (monitor.isCanceled()) {
									break;
								}
								monitor.setTaskName(
									"Exportiere Patinent (" + i + "/" + patients.size() + ")");
								try {
									// A fresh exporter is created for each patient. Patients
									// already exported are skipped but still counted as worked.
									XPdfKGExporter exporter = new XPdfKGExporter();
									if (!exporter.isExported(patient)) {
										exporter.store(patient);
										exporter.finalizeExport();
									}
								} catch (XChangeException ex) {
									// syncExec blocks the export until the error dialog is closed,
									// and the log entry is written on the UI thread.
									Display.getDefault().syncExec(new Runnable() {
										@Override
										public void run(){
											MessageDialog.openError(getShell(), "Fehler",
												"Beim Exportieren des Patienten ["
														+ patient.getLabel(false) + "] ein Fehler aufgetreten.\n"
														+ ex.getMessage());
											logger.error("Export failed", ex);
										}
									});
								}
								monitor.worked(1);
							}
							monitor.done();
						}
					});
				} catch (InvocationTargetException | InterruptedException ex) {
					// Reached when an exception other than XChangeException escapes the runnable
					// and arrives wrapped in InvocationTargetException, or when the operation is
					// interrupted.
					MessageDialog.openError(getShell(), "Fehler",
						"Beim Exportieren ist ein Fehler aufgetreten.\n" + ex.getMessage());
					logger.error("Export failed", ex);
				}
			}
		});
		
		return parentComposite;
	}
}
