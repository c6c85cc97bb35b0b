// Stand-in for the host: a point in time, read from dd.MM.yyyy, yyyy-MM-dd or yyyyMMddHHmmss.
package ch.rgw.tools;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class TimeTool implements Comparable<TimeTool> {
	private static final DateTimeFormatter FULL = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private LocalDateTime time = LocalDateTime.now();
	
	public TimeTool(){}
	
	public TimeTool(String s){
		set(s);
	}
	
	public void set(String s){
		if (s.length() == 14) {
			time = LocalDateTime.parse(s, FULL);
		} else if (s.contains(".")) {
			time = LocalDate.parse(s, DateTimeFormatter.ofPattern("dd.MM.yyyy")).atStartOfDay();
		} else {
			time = LocalDate.parse(s).atStartOfDay();
		}
	}
	
	/** 6: yyyy-MM-dd, 14: yyyyMMddHHmmss. */
	public String toString(int format){
		return format == 6 ? time.toLocalDate().toString() : time.format(FULL);
	}
	
	public int compareTo(TimeTool o){
		return time.compareTo(o.time);
	}
	
	public boolean isEqual(TimeTool o){
		return time.equals(o.time);
	}
	
	public LocalDateTime toLocalDateTime(){
		return time;
	}
}
