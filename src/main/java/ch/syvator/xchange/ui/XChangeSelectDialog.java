/*
 * Export dialog that collects an authorization text, an optional recipient contact and one of
 * three export modes. The recipient combo lists the queried contacts behind a leading none entry.
 * Each change of recipient reruns updateModes, which enables the encrypted modes only when the
 * exporter can encrypt for that contact. okPressed copies the widget values into fields, which the
 * getters return after the dialog has closed.
 */
package ch.syvator.xchange.ui;

import ch.elexis.data.Kontakt;
import ch.elexis.data.Query;
import ch.syvator.xchange.XKGExporter;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Fragt nach Berechtigung, Empfänger und Art des Exports.
 */
public class XChangeSelectDialog extends Dialog {
	/**
	 * Order matters: okPressed maps the i-th radio button to MODE.values()[i], in the same order
	 * as MODE_TEXTS.
	 */
	public enum MODE {
		BLANKFILE, ENCFILE, ENCMAIL
	}
	
	private static final String[] MODE_TEXTS = {
		"Datei unverschlüsselt", "Datei verschlüsselt", "Mail verschlüsselt"
	};
	private XKGExporter exporter;
	private List<Kontakt> kontakte;
	private Text tAuth;
	private Combo cDestination;
	private Button[] bModes = new Button[MODE_TEXTS.length];
	private String auth = "";
	private Kontakt destination;
	private MODE mode;
	
	public XChangeSelectDialog(Shell parentShell, XKGExporter exporter){
		super(parentShell);
		this.exporter = exporter;
	}
	
	@Override
	protected Control createDialogArea(Composite parent){
		Composite ret = (Composite) super.createDialogArea(parent);
		getShell().setText("KG exportieren");
		new Label(ret, SWT.NONE).setText("Berechtigung");
		tAuth = new Text(ret, SWT.BORDER);
		tAuth.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(ret, SWT.NONE).setText("Empfänger");
		cDestination = new Combo(ret, SWT.READ_ONLY);
		cDestination.add("(keiner)");
		kontakte = new Query<>(Kontakt.class).execute();
		// Combo index 0 is the none entry, so the contact at list index j sits at combo index j +
		// 1; updateModes and okPressed both subtract 1.
		for (Kontakt k : kontakte) {
			cDestination.add(k.getLabel());
		}
		cDestination.select(0);
		cDestination.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> updateModes()));
		for (int i = 0; i < bModes.length; i++) {
			bModes[i] = new Button(ret, SWT.RADIO);
			bModes[i].setText(MODE_TEXTS[i]);
		}
		bModes[0].setSelection(true);
		updateModes();
		return ret;
	}
	
	/**
	 * Die verschlüsselten Arten nur für einen Empfänger, dessen Zertifikat vorliegt.
	 */
	private void updateModes(){
		int sel = cDestination.getSelectionIndex();
		// With index 0 this gives false without asking the exporter; with index 2 it asks about
		// kontakte.get(1).
		boolean enc = sel > 0 && exporter.canEncrypt(kontakte.get(sel - 1));
		for (int i = 1; i < bModes.length; i++) {
			bModes[i].setEnabled(enc);
			// A chosen encrypted mode that becomes disabled falls back to the unencrypted file
			// mode, so no disabled button stays selected.
			if (!enc && bModes[i].getSelection()) {
				bModes[i].setSelection(false);
				bModes[0].setSelection(true);
			}
		}
	}
	
	@Override
	protected void okPressed(){
		// The values are read before super.okPressed, which closes the dialog and disposes its
		// widgets.
		auth = tAuth.getText();
		int sel = cDestination.getSelectionIndex();
		destination = sel > 0 ? kontakte.get(sel - 1) : null;
		for (int i = 0; i < bModes.length; i++) {
			if (bModes[i].getSelection()) {
				// The last selected button in order wins. With none selected, mode keeps its old
				// value, which is null before the first OK.
				mode = MODE.values()[i];
			}
		}
		super.okPressed();
	}
	
	public String getAuth(){
		return auth;
	}
	
	public Kontakt getDestination(){
		return destination;
	}
	
	public MODE getMode(){
		return mode;
	}
}
