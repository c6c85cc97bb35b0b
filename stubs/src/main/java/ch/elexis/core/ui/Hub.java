// Stand-in for the host: its UI hub.
package ch.elexis.core.ui;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Hub {
	/** The display's active shell, else the host's main shell, the first one. */
	public static Shell getActiveShell(){
		Display d = Display.getDefault();
		Shell[] shells = d.getShells();
		return d.getActiveShell() != null ? d.getActiveShell() : shells.length > 0 ? shells[0] : null;
	}
}
