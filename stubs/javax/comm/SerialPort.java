// Stand-in for the Java Communications API (javax.comm), which no registry serves:
// an open serial port. Each command written, up to its "\r", goes to the simulated
// robot arm, whose answer is read back through one DATA_AVAILABLE event before the
// write returns; with no arm on the port nothing answers.
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort
{
	public static final int DATABITS_8 = 8;
	public static final int STOPBITS_1 = 1;
	public static final int PARITY_NONE = 0;

	private CommPortIdentifier id;
	private boolean hasArm;
	private boolean open = true;
	private SerialPortEventListener listener = null;
	private boolean notifyData = false;
	private StringBuffer command = new StringBuffer();
	private StringBuffer answer = new StringBuffer();

	private InputStream in = new InputStream() {
		public int available() { return answer.length(); }
		public int read()
		{
			if ( answer.length() == 0 )
				return -1;
			char c = answer.charAt( 0 );
			answer.deleteCharAt( 0 );
			return c;
		}
	};

	private OutputStream out = new OutputStream() {
		public void write( int b ) throws IOException
		{
			if ( !open )
				throw new IOException( "Port " + getName() + " is closed" );
			if ( b != '\r' )
			{
				command.append( (char)b );
				return;
			}
			String text = command.toString();
			command = new StringBuffer();
			if ( hasArm )
			{
				answer.append( RobotArm.answer( text ) + "\r" );
				if ( notifyData && listener != null )
					listener.serialEvent( new SerialPortEvent( SerialPort.this, SerialPortEvent.DATA_AVAILABLE ) );
			}
		}
	};

	SerialPort( CommPortIdentifier i, boolean arm )
	{
		id = i;
		hasArm = arm;
	}

	// Speed and framing mean nothing to the simulated line
	public void setSerialPortParams( int baud, int dataBits, int stopBits, int parity )
	{
	}

	public InputStream getInputStream()
	{
		return in;
	}

	public OutputStream getOutputStream()
	{
		return out;
	}

	public void addEventListener( SerialPortEventListener l )
	{
		listener = l;
	}

	public void notifyOnDataAvailable( boolean enable )
	{
		notifyData = enable;
	}

	public String getName()
	{
		return id.getName();
	}

	public void close()
	{
		open = false;
		id.release();
	}
}
