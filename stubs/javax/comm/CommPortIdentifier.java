// Stand-in for the Java Communications API (javax.comm), which no registry serves:
// the serial ports of this machine, COM1 with the simulated robot arm on it and COM2
// with nothing on it.
package javax.comm;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class CommPortIdentifier
{
	public static final int PORT_SERIAL = 1;

	private static final Vector ports = new Vector( Arrays.asList(
		new CommPortIdentifier( "COM1", true ), new CommPortIdentifier( "COM2", false ) ) );

	private String name;
	private boolean hasArm;
	private boolean owned = false;

	private CommPortIdentifier( String n, boolean arm )
	{
		name = n;
		hasArm = arm;
	}

	public static Enumeration getPortIdentifiers()
	{
		return ports.elements();
	}

	public String getName()
	{
		return name;
	}

	public int getPortType()
	{
		return PORT_SERIAL;
	}

	public boolean isCurrentlyOwned()
	{
		return owned;
	}

	// Opens the port; it stays owned until it is closed
	public SerialPort open( String owner, int timeout )
	{
		owned = true;
		return new SerialPort( this, hasArm );
	}

	void release()
	{
		owned = false;
	}
}
