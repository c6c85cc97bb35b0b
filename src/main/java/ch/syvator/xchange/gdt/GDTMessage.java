/*
 * Builds a GDT message for one patient as CRLF-terminated lines, each made of a three-digit
 * length, a four-character field code and the value. The constructor fixes the patient and record
 * type, and addLine queues extra lines. write assembles the header, receiver, sender, the patient
 * fields chosen by type and the queued lines, then sends them to the stream.
 */
package ch.syvator.xchange.gdt;

import ch.elexis.core.data.activator.CoreHub;
import ch.elexis.data.Patient;
import ch.rgw.tools.StringTool;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * This class represents GDT files.
 */
public class GDTMessage {
	public static final String GDT_REQUEST_PATIENT_DATA = "6300";
	public static final String GDT_SEND_PATIENT_DATA = "6301";
	public static final String GDT_SEND_ANALYSIS_REQUEST_NEW = "6302"; // to lis
	public static final String GDT_ANALYSIS_RESULT = "6310"; // result from lis
	public static final String GDT_REQUEST_ANALYSIS_RESULT = "6311";
	private Patient myPat;
	private String myType;
	private StringBuilder customLines = new StringBuilder();
	
	public GDTMessage(Patient pat, String type){
		myPat = pat;
		myType = type;
	}
	
	public void addLine(String id, String message){
		customLines.append(makeLine(id, message));
	}
	
	public void write(OutputStream stream, String GDTReceiver, String GDTSender) throws IOException{
		StringBuilder header = new StringBuilder();
		header.append(makeLine("8000", myType));
		StringBuilder sb = new StringBuilder();
		sb.append(makeLine("8315", GDTReceiver));
		sb.append(makeLine("8316", GDTSender));
		sb.append("014921802.10").append("\r\n"); // GDT Version number
		sb.append(generatePayload());
		// The total covers the header line, the rest of the message and 14 bytes for the
		// length line itself: three length digits, four code digits, five value digits and CRLF.
		int length = sb.toString().getBytes().length + header.toString().getBytes().length + 14;
		header.append("0148100").append(StringTool.pad(1, '0',
			Integer.toString(length), 5)).append("\r\n");
		header.append(sb);
		// The writer is flushed but not closed, so the stream stays open for the caller.
		OutputStreamWriter writer = new OutputStreamWriter(stream);
		writer.write(header.toString());
		writer.flush();
	}
	
	private String generatePayload(){
		StringBuilder sb = new StringBuilder();
		// Other record types get no patient fields, only the lines queued through addLine.
		if (myType.equals(GDTMessage.GDT_REQUEST_PATIENT_DATA)
			|| myType.equals(GDTMessage.GDT_SEND_PATIENT_DATA)) {
			sb.append(makeLine("3000", myPat.getPatCode()));
			sb.append(makeLine("3101", myPat.get("Name")));
			sb.append(makeLine("3102", myPat.getVorname()));
			sb.append(makeLine("3103", myPat.getGeburtsdatum()));
			// Any sex other than "m" is written as 2.
			sb.append(makeLine("3110", myPat.getGeschlecht().equals("m") ? "1" : "2"));
		} else if (myType.equals(GDTMessage.GDT_SEND_ANALYSIS_REQUEST_NEW)) {
			sb.append(makeLine("0102", "Syvator AG"));
			sb.append(makeLine("0103", "Elexis Core"));
			sb.append(makeLine("0132", CoreHub.Version));
			sb.append(makeLine("3000", myPat.getPatCode()));
			sb.append(makeLine("3101", myPat.get("Name")));
			sb.append(makeLine("3102", myPat.getVorname()));
			sb.append(makeLine("3103", myPat.getGeburtsdatum()));
			sb.append(makeLine("3110", myPat.getGeschlecht().equals("m") ? "1" : "2"));
		}
		if(customLines.length() > 0)
			sb.append(customLines);
		return sb.toString();
	}
	
	private StringBuilder makeLine(String type, String payload){
		String len = Integer.toString(payload.getBytes().length + 9);
		return new StringBuilder().append(StringTool.pad(1, '0', len, 3)).append(type).append(
			payload).append("\r\n");
	}
}
