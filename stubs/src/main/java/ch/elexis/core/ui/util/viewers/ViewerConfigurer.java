// Stand-in for the host: the configuration of a CommonViewer.
package ch.elexis.core.ui.util.viewers;

import org.eclipse.jface.viewers.IContentProvider;

public class ViewerConfigurer {
	private final IContentProvider contentProvider;
	
	public ViewerConfigurer(IContentProvider contentProvider){
		this.contentProvider = contentProvider;
	}
	
	public IContentProvider getContentProvider(){
		return contentProvider;
	}
}
