// Stand-in for the robot arm, a device: a simulated arm on COM1 that answers the
// commands Robot.RobotComm sends. It keeps its step counters and output value for
// the life of the process; its inputs are wired back to its outputs.
package javax.comm;

import java.util.StringTokenizer;

class RobotArm
{
	// Base, shoulder, elbow, right wrist, left wrist and gripper
	private static int[] steps = new int[6];
	private static int output = 0;

	// Carries out one command, given without its "\r", and returns the answer
	static synchronized String answer( String command )
	{
		StringTokenizer st = new StringTokenizer( command, " " );
		String name = st.hasMoreTokens() ? st.nextToken() : "";
		try
		{
			if ( name.equals( "@STEP" ) )
			{
				st.nextToken();	//speed
				int[] add = new int[6];
				for ( int i = 0; i < 6; i++ )
					add[i] = Integer.parseInt( st.nextToken() );
				for ( int i = 0; i < 6; i++ )
					steps[i] += add[i];
				//An eighth value sets the output bits
				if ( st.hasMoreTokens() )
					output = Integer.parseInt( st.nextToken() );
				//The opening, gripper less elbow, stops at closed
				steps[5] = Math.max( steps[5], steps[2] );
				return "1";
			}
			else if ( name.equals( "@RESET" ) )
			{
				steps = new int[6];
				return "1";
			}
			else if ( name.equals( "@SET" ) )
				return "1";
			else if ( name.equals( "@CLOSE" ) )
			{
				steps[5] = steps[2];
				return "1";
			}
			else if ( name.equals( "@READ" ) )
			{
				//The I/O word: no key pressed in the high byte, the inputs in the low byte
				String text = "1";
				for ( int i = 0; i < 6; i++ )
					text += "," + steps[i];
				return text + "," + ( output & 255 );
			}
		}
		catch ( Exception e ) { }
		return "0";
	}
}
