// Stand-in for the host: SWT helpers.
package ch.elexis.core.ui.util;

import ch.elexis.core.ui.Hub;

import org.eclipse.jface.dialogs.MessageDialog;

public class SWTHelper {
	public static void showError(String title, String text){
		MessageDialog.openError(Hub.getActiveShell(), title, text);
	}
}
