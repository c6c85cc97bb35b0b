// Stand-in for the host: a viewer that shows what its ViewerConfigurer gives; this one shows nothing.
package ch.elexis.core.ui.util.viewers;

import org.eclipse.swt.widgets.Composite;

public class CommonViewer {
	public void create(ViewerConfigurer vc, Composite parent, int style, Object input){}
	
	public void dispose(){}
}
