// Stand-in for the host: the exception handler, which logs.
package ch.rgw.tools;

import org.slf4j.LoggerFactory;

public class ExHandler {
	public static void handle(Throwable t){
		LoggerFactory.getLogger(ExHandler.class).error("", t);
	}
}
