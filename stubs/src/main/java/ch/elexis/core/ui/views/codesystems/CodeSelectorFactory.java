// Stand-in for the host: a code system's selector. Its viewer shows the codes of its element class as
// a tree, a node per first letter and the codes as leaves.
package ch.elexis.core.ui.views.codesystems;

import ch.elexis.core.ui.util.viewers.CommonViewer;
import ch.elexis.core.ui.util.viewers.ViewerConfigurer;
import ch.elexis.data.Diagnose;
import ch.elexis.data.Query;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;

public class CodeSelectorFactory {
	private final Class<? extends Diagnose> elementClass;
	
	public CodeSelectorFactory(Class<? extends Diagnose> elementClass){
		this.elementClass = elementClass;
	}
	
	public ViewerConfigurer createViewerConfigurer(CommonViewer cv){
		List<? extends Diagnose> codes = new Query<>(elementClass).execute();
		return new ViewerConfigurer(new ITreeContentProvider() {
			public Object[] getElements(Object input){
				return codes.stream().map(c -> c.getCode().substring(0, 1)).distinct().toArray();
			}
			
			public Object[] getChildren(Object letter){
				return codes.stream().filter(c -> c.getCode().startsWith((String) letter)).toArray();
			}
			
			public Object getParent(Object element){
				return null;
			}
			
			public boolean hasChildren(Object element){
				return element instanceof String;
			}
		});
	}
	
	public String getCodeSystemName(){
		try {
			return elementClass.getDeclaredConstructor().newInstance().getCodeSystemName();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
	
	public Class<? extends Diagnose> getElementClass(){
		return elementClass;
	}
}
