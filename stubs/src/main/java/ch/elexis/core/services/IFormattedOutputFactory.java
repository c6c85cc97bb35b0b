// Stand-in for the host: the service that gives formatted output.
package ch.elexis.core.services;

public interface IFormattedOutputFactory {
	enum ObjectType {
		XMLSTREAM
	}
	
	enum OutputType {
		PDF
	}
	
	IFormattedOutput getFormattedOutputImplementation(ObjectType objectType, OutputType outputType);
}
