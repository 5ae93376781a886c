/*
 * Exercises Microbot and RobotComm directly, opening a fresh Microbot on COM1 before each test,
 * resetting it and closing its port afterwards. Where the arm is gets checked by reading its step
 * counters, not by trusting the library's current location. The gripper opening is measured as
 * counter 5 minus counter 2, and COM2 stands in for a port with no robot, whose error dialog is
 * answered through Gui.when.
 */
import static org.junit.Assert.*;

import Robot.Location;
import Robot.Microbot;
import Robot.RobotComm;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.comm.CommPortIdentifier;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// The Robot library as a program uses it, against the simulated arm on COM1
public class RobotTest
{
	private Microbot robot;
	private Location a = new Location( 10, 0, 4.5, -90, 0, "a" );

	@Before
	public void connect()
	{
		// reset sets all six counters to zero, as hereSpeedDelayTypeAndReset checks, so each test
		// measures from HOME.
		robot = new Microbot( "COM1" );
		robot.reset();
	}

	@After
	public void close()
	{
		robot.closePort();
	}

	// The arm's step counters, read through here() from a current location of zero steps
	private int[] counters()
	{
		// here() adds the counters it reads to the current location's steps, as the shoulder check
		// after move(a) shows. Setting a zero-step current location first returns the raw
		// counters, and the real location is put back afterwards so later moves start from the
		// right place.
		Location current = robot.getCurrentLocation();
		robot.setCurrentLocation( new Location( 0, 0, 0, 0, 0, 0, "zero" ) );
		int[] steps = robot.here( "p" ).getMotorSteps();
		robot.setCurrentLocation( current );
		return steps;
	}

	// The arm's joints, less the gripper, relative to HOME, where it was reset
	private void assertAt( Location l )
	{
		// Since the counters were zeroed at HOME, they must equal the steps from HOME to the point
		// for the first five joints.
		int[] steps = Microbot.HOME.move( l );
		int[] read = counters();
		for ( int i = 0; i < 5; i++ )
			assertEquals( steps[i], read[i] );
	}

	private static boolean owned( String name )
	{
		// Looks the port up among all javax.comm identifiers, and fails with the name if no port
		// has it.
		Enumeration en = CommPortIdentifier.getPortIdentifiers();
		while ( en.hasMoreElements() )
		{
			CommPortIdentifier id = (CommPortIdentifier)en.nextElement();
			if ( id.getName().equals( name ) )
				return id.isCurrentlyOwned();
		}
		throw new AssertionError( name );
	}

	@Test
	public void connectsOnANamedPortAndCloses()
	{
		assertTrue( owned( "COM1" ) );
		robot.closePort();
		assertFalse( owned( "COM1" ) );
	}

	@Test
	public void aPortWithNoRobotIsReportedAndCommandsAreSkipped() throws Exception
	{
		// The error dialog appears while the Microbot is being made, so its answer is set up
		// first.
		CompletableFuture<String> error = Gui.when( "TeachVAL II Error", Gui.press( JOptionPane.OK_OPTION ) );
		Microbot none = new Microbot( "COM2" );
		assertEquals( "Error in robot communication on COM2. Check connection.", error.get() );
		assertFalse( owned( "COM2" ) );
		none.move( a );
		// On a port that failed to open, move does nothing, and the current location stays the
		// HOME object.
		assertSame( Microbot.HOME, none.getCurrentLocation() );
	}

	@Test
	public void movesReachTheirLocations()
	{
		robot.move( a );
		assertAt( a );
		robot.appro( a, 2 );
		assertAt( new Location( 10, 0, 6.5, -90, 0, null ) );
		robot.depart( 1 );
		assertAt( new Location( 10, 0, 7.5, -90, 0, null ) );
		robot.draw( -1, 1, 0 );
		assertAt( new Location( 9, 1, 7.5, -90, 0, null ) );
		robot.moves( a );
		robot.departs( 1 );
		robot.appros( a, 0 );
		assertAt( a );
		robot.movet( new Location( 8, 2, 3, -90, 0, "b" ), 1 );
		robot.movest( a, 1 );
		assertAt( a );
		// Both movet and movest were given a gripper opening of 1, which reads back as 371 steps,
		// the same as closei(1).
		assertEquals( 371, counters()[5] - counters()[2] );

		// shift moves nothing: the next move starts from the location as it was
		Location b = new Location( 10, 0, 4.5, -90, 0, "b" );
		// shift only changes b's coordinates, so the following move starts from wherever the arm
		// really is and ends at z 5.5.
		robot.shift( b, 0, 0, 1 );
		assertEquals( 5.5, b.getZ(), 1e-9 );
		robot.move( b );
		assertAt( new Location( 10, 0, 5.5, -90, 0, null ) );

		robot.ready();
		assertAt( Microbot.HOME );
	}

	@Test
	public void gripperOpensClosesAndGrasps()
	{
		robot.open();
		// Gripper opening is in inches at 371 steps each: open() gives 742, twice that, and
		// openi(1.5) gives 556, which is 1.5 × 371 = 556.5 with the fraction dropped.
		assertEquals( 742, counters()[5] - counters()[2] );
		robot.closei( 1 );
		assertEquals( 371, counters()[5] - counters()[2] );
		robot.openi( 1.5 );
		assertEquals( 556, counters()[5] - counters()[2] );
		robot.close();
		assertEquals( 0, counters()[5] - counters()[2] );
		robot.openi();
		robot.close( 0 );
		assertEquals( 0, counters()[5] - counters()[2] );
		robot.open( 2 );
		robot.closei();
		assertEquals( 0.0, robot.grasp(), 0 );
	}

	@Test
	public void signalsComeBackOnTheInputs()
	{
		robot.signal( 3 );
		robot.wait( 3 );
		assertEquals( 1, robot.getInputBit( 3 ) );
		// signal(3) sets input bit 3, making the byte 2³ = 8. Then {1, 2, -3} sets bits 1 and 2
		// and clears bit 3, giving 2 + 4 = 6.
		assertEquals( 8, robot.getInByte() );
		robot.signal( new int[] { 1, 2, -3 } );
		assertEquals( 6, robot.getInByte() );
		robot.wait( -3 );
		robot.wait( new int[] { 1, 2, -3 } );
		// Bit 8 reads as -1.
		assertEquals( -1, robot.getInputBit( 8 ) );
		assertEquals( 0, robot.getLastKeyPressed() );
	}

	@Test
	public void hereSpeedDelayTypeAndReset() throws Exception
	{
		robot.move( a );
		Location here = robot.here( "p" );
		int[] steps = a.getMotorSteps();
		int[] read = counters();
		assertEquals( steps[1] + read[1], here.getShoulder() );
		assertEquals( "p", here.getName() );
		robot.reset();
		assertArrayEquals( new int[6], counters() );

		robot.speed( 100 );
		// A speed of 100 gives SLOW, 300 gives FAST, and 200 is kept as given.
		assertEquals( Microbot.SLOW, robot.getSpeed() );
		robot.speed( 300 );
		assertEquals( Microbot.FAST, robot.getSpeed() );
		robot.speed( 200 );
		assertEquals( 200, robot.getSpeed() );

		long time = System.currentTimeMillis();
		robot.delay( 0.2 );
		assertTrue( System.currentTimeMillis() - time >= 200 );
		// No delay returns at once
		CompletableFuture.runAsync( () -> robot.delay( 0 ) ).get( 5, TimeUnit.SECONDS );

		PrintStream out = System.out;
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// Standard output is swapped for a buffer and restored before asserting, so a failure
		// still reports to the console.
		System.setOut( new PrintStream( text ) );
		robot.type( "hello" );
		System.setOut( out );
		assertEquals( "hello" + System.lineSeparator(), text.toString() );
	}

	@Test
	public void robotCommAnswersEachCommand()
	{
		robot.closePort();
		// A port name with spaces around it still opens the port.
		RobotComm comm = new RobotComm( " COM1 " );
		assertTrue( comm.isOpen() );
		assertEquals( RobotComm.SUCCESSFUL, comm.set( 200 ) );
		assertEquals( RobotComm.SUCCESSFUL, comm.step( 200, 1, 2, 3, 4, 5, 6 ) );
		assertEquals( RobotComm.SUCCESSFUL, comm.read() );
		// The gripper moves with the elbow
		assertArrayEquals( new int[] { 1, 1, 2, 3, 4, 5, 9 }, Arrays.copyOf( comm.getAllData(), 7 ) );
		comm.close();
		assertFalse( comm.isOpen() );
	}
}
