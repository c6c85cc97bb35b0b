// Stand-in for the host: string helpers.
package ch.rgw.tools;

import java.util.UUID;

public class StringTool {
	/** A fresh unique word; the salt only starts it. */
	public static String unique(String salt){
		return salt.replaceAll("\\W", "") + UUID.randomUUID().toString().replace("-", "");
	}
	
	/** Mode 1 pads s on the left with c to n characters. */
	public static String pad(int mode, char c, String s, int n){
		return String.valueOf(c).repeat(Math.max(0, n - s.length())) + s;
	}
	
	public static boolean isNothing(Object o){
		return o == null || o.toString().trim().isEmpty();
	}
}
