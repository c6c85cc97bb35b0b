// Stand-in for the host: a page of the host's import wizard.
package ch.elexis.core.ui.util;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

public abstract class ImporterPage {
	/** results[0]: the file to import. */
	public String[] results;
	
	public abstract Composite createPage(Composite parent);
	
	public abstract IStatus doImport(IProgressMonitor monitor) throws Exception;
	
	public abstract String getTitle();
	
	public abstract String getDescription();
	
	public static class FileBasedImporter extends Composite {
		private String[] extensions, names;
		
		public FileBasedImporter(Composite parent, ImporterPage home){
			super(parent, SWT.NONE);
			setLayout(new GridLayout(2, false));
			Text file = new Text(this, SWT.BORDER);
			GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
			gd.widthHint = 300;
			file.setLayoutData(gd);
			file.addModifyListener(e -> home.results = new String[] {file.getText()});
			Button browse = new Button(this, SWT.PUSH);
			browse.setText("...");
			browse.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				fd.setFilterExtensions(extensions);
				fd.setFilterNames(names);
				String f = fd.open();
				if (f != null) {
					file.setText(f);
				}
			}));
		}
		
		public void setFilter(String[] extensions, String[] names){
			this.extensions = extensions;
			this.names = names;
		}
	}
}
