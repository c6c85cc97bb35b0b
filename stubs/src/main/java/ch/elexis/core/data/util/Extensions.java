// Stand-in for the host: its extension registry, which knows only the point ch.elexis.Diagnosecode,
// an element per code system.
package ch.elexis.core.data.util;

import ch.elexis.core.ui.views.codesystems.CodeSelectorFactory;
import ch.elexis.data.Diagnose;
import ch.elexis.data.PersistentObjectFactory;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;

public class Extensions {
	public static List<IConfigurationElement> getExtensions(String point){
		List<IConfigurationElement> ret = new ArrayList<>();
		if (point.equals("ch.elexis.Diagnosecode")) {
			for (Class<?> c : Diagnose.class.getClasses()) {
				// Each method but createExecutableExtension returns null here, getAttribute too,
				// whereas Eclipse returns the declared attribute.
				ret.add((IConfigurationElement) Proxy.newProxyInstance(Extensions.class.getClassLoader(),
					new Class<?>[] {IConfigurationElement.class},
					(proxy, method, args) -> method.getName().equals("createExecutableExtension")
							? args[0].equals("CodeSelectorFactory")
									? new CodeSelectorFactory(c.asSubclass(Diagnose.class))
									: new PersistentObjectFactory()
							: null));
			}
		}
		return ret;
	}
}
