/*
 * JFace dialog titled Verschlüsselung that adds a label and a masked, bordered text field to the
 * base dialog area.
 */
package ch.syvator.xchange.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PasswordInputDialog extends Dialog {
	
	public PasswordInputDialog(Shell parentShell){
		super(parentShell);
	}
	
	@Override
	protected Control createDialogArea(Composite parent){
		Composite ret = (Composite) super.createDialogArea(parent);
		getShell().setText("Verschlüsselung");
		new Label(ret, SWT.NONE).setText("Passwort");
		Text pwd = new Text(ret, SWT.BORDER | SWT.PASSWORD);
		// The base dialog area has a GridLayout, so GridData applies here; the field stretches
		// over the free width but keeps its own height.
		pwd.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return ret;
	}
}
