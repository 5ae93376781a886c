/*
 * Drives a Microbot on COM1 through one fixed sequence from the constructor: movet to a set
 * location, delay, print the grasp result, delay, open, ready, then close the port.
 */
import Robot.Location;
import Robot.Microbot;

public class locTest
{

	private Microbot robot = new Microbot("COM1");

    Location test = new Location( 10.0, 0.0, 4.5, -90.0, 0.0, "test");

	public locTest()
	{
    	robot.movet(test,2.0);
    	
    	robot.delay();
    	System.out.println( robot.grasp() );
    	
    	robot.delay();
    	robot.open();
    	robot.ready();
    	
    	robot.closePort();
    	
    }
    
    public static void main( String [] args )
    {
    	new locTest();
    }
}
