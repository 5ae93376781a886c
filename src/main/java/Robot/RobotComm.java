/*
 * Opens a named serial port through javax.comm at 9600 baud, 8 data bits, 1 stop bit, no parity,
 * sends text commands ending in a carriage return, and collects the robot's replies
 * asynchronously. Each public command goes through sendCommand, which clears the reply state,
 * writes the bytes and busy-waits until serialEvent, running on the port's event thread, marks the
 * reply complete. serialEvent parses comma-separated integers into the shared data array.
 * getAllData returns that live array, so the next command clears it.
 */
package Robot;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;

public class RobotComm implements SerialPortEventListener{
	
	/**
	 * Fields of the latest reply: index 0 is the result code, 1 to 6 the joint values and 7 the
	 * input and keypad word.
	 */
	private int[] data = new int[8];
	private SerialPort port;
	private OutputStream out;
	private InputStream in;
	private StringBuffer inputBuffer = new StringBuffer();
	private int counter = 0; 
	private boolean isOpen = false;
	/**
	 * Volatile so the spin loop in sendCommand sees the flag set by the event thread.
	 */
	private volatile boolean complete = false;
	/**
	 * Counts loop passes in sendCommand, not time units.
	 */
	private double timeout = Integer.MAX_VALUE;

	public static final int SUCCESSFUL = 1;
	public static final int FAILURE = 0;
	public static final int STOPPED = 2;

	public static final int RESULT = 0;
	public static final int BASE = 1;
	public static final int SHOULDER = 2;
	public static final int ELBOW = 3;
	public static final int RIGHTWRIST = 4;
	public static final int LEFTWRIST = 5;
	public static final int GRIPPER = 6;
	public static final int OUTBYTE = 7;
	
	public RobotComm(String wp){
		openPort(wp.trim());
	}

	// This issues a read command that returns the values to global int array
	//@READ\r
	public int read(){
		return sendCommand("@READ\r");
	}
	
	// This sets the speed for the robot system
	public int set(int sp){
		return sendCommand("@SET "+sp+"\r");
	}
	
	// This resets the encoders
	public int reset(){
		return sendCommand("@RESET\r");
	}
	
	public int grip(int sp){
		return sendCommand("@CLOSE "+sp+"\r");
	}
	
	// This issues a step command to the robot system.
	public int step(int SP, int B, int S, int E, int R, int L, int G){
		// The gripper field sent is G+E, so elbow steps are added to it; for example, E=100 and
		// G=-50 sends 50.
		return sendCommand("@STEP "+SP+" "+B+" "+S+" "+E+" "+R+" "+L+" "+(G+E)+"\r");
	}
	
	//@STEP 0 0 0 0 0 0 0 X\r
	public int signal(int sig){
		// Output word goes in an eighth field after a zero speed and six zero steps.
		return sendCommand("@STEP 0 0 0 0 0 0 0 "+sig+"\r");
	}

	// Sends a command and busy-waits until the reply is complete or the timeout is reached
	private int sendCommand(String command){
		// Cleared first so an old reply can't end the wait; if none arrives, data[RESULT] stays 0,
		// which equals FAILURE.
		complete = false;
		Arrays.fill(data, 0);
		double timer = 0;
		try{
			out.write(command.getBytes());
		}catch(Exception e){
			new TVException("Sending Error");
		}
		
		do{
			timer++;
		}
		while((complete==false)&(timer<timeout));
		return data[RESULT];
	}
	
	public void close(){
		if(isOpen){
			port.close();
			isOpen = false;
		}
	}
	
	private void openPort(String whatPort){
		Enumeration en = CommPortIdentifier.getPortIdentifiers();
		while(en.hasMoreElements()){
			CommPortIdentifier portId = (CommPortIdentifier) en.nextElement();
			if(portId.getPortType() == CommPortIdentifier.PORT_SERIAL){
				if(portId.getName().equals(whatPort)){
					try{
						port = (SerialPort) portId.open("RobotComm", 30000);
						port.setSerialPortParams(9600, SerialPort.DATABITS_8, SerialPort.STOPBITS_1,
												 SerialPort.PARITY_NONE);
						out = port.getOutputStream();
						in = port.getInputStream();
						port.addEventListener(this);
						port.notifyOnDataAvailable(true);
						// A smaller bound while probing, so a port with no robot fails sooner;
						// restored right after.
						timeout = 100000000;
						// The robot counts as connected only if an all-zero step replies
						// SUCCESSFUL.
						isOpen = check();
						timeout = Integer.MAX_VALUE;
						if(!isOpen){
							new TVException("Error in robot communication on "+port.getName()+". Check connection.");
							port.close();
						}
						
					}catch(Exception e){
						new TVException(e.getMessage());
					}
				}
			}
		}
	}
	
	private boolean check(){					
		if(step(0, 0, 0, 0, 0, 0, 0) == SUCCESSFUL)
			return true;
		return false;
	}
	
	public boolean isOpen(){
		return isOpen;
	}
	
	public int[] getAllData(){
		return data;
	}
	
	public int getData(int i){
		return data[i];
	}
	
	public void serialEvent(SerialPortEvent event){
		switch(event.getEventType()){
			case SerialPortEvent.BI:
			case SerialPortEvent.OE:
			case SerialPortEvent.FE:
			case SerialPortEvent.PE:
			case SerialPortEvent.CD:
			case SerialPortEvent.CTS:
			case SerialPortEvent.DSR:
			case SerialPortEvent.RI:
			case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
				break;
			case SerialPortEvent.DATA_AVAILABLE:
				try{
					while(in.available()>0){
						char newData = (char)in.read();
						if(newData=='\r'|newData==','){
							data[counter] = Integer.parseInt(inputBuffer.toString());
							inputBuffer = new StringBuffer();
							counter++;
							// A reply is done at its carriage return, after 8 fields or a single
							// status field; the counter resets for the next reply.
							if(newData=='\r'){
								complete = true;
								counter = 0;
							}
						}
						else{
							inputBuffer.append(newData);
						}
					}
				}catch(Exception e){new TVException(e.getMessage());}
				break;
		}
	}
}
