/*
 * Converts robot points between inches and degrees and the arm's joint steps, and checks single
 * joints, shift, move and the generated declaration. A point is rebuilt from its own steps, and
 * its x, y, z must come back within 0.01 and its pitch and roll within 0.3, since steps are whole
 * numbers.
 */
import static org.junit.Assert.*;

import Robot.Location;

import org.junit.Test;

// Location: inches and degrees to joint steps and back
public class LocationTest
{
	// The point built back from its own joint steps
	private Location back( Location l )
	{
		// Uses the step constructor and keeps the gripper's steps unchanged.
		return new Location( l.getBase(), l.getShoulder(), l.getElbow(), l.getRightWrist(), l.getLeftWrist(), l.getGripper(), "back" );
	}

	private void assertComesBack( double x, double y, double z, double p, double r )
	{
		Location l = back( new Location( x, y, z, p, r, "l" ) );
		assertEquals( x, l.getX(), 0.01 );
		assertEquals( y, l.getY(), 0.01 );
		assertEquals( z, l.getZ(), 0.01 );
		assertEquals( p, l.getPitch(), 0.3 );
		assertEquals( r, l.getRoll(), 0.3 );
	}

	@Test
	public void pointsComeBackFromTheirSteps()
	{
		Location a = new Location( 10, 0, 4.5, -90, 0, "a" );
		assertArrayEquals( new int[] { 0, -940, 471, 384, 384, 0 }, a.getMotorSteps() );
		assertComesBack( 10, 0, 4.5, -90, 0 );
		assertComesBack( 6, 6, 8, -45, 30 );
		// The wrist straight above the shoulder, and behind it
		assertComesBack( 3.8, 0, 10, 0, 0 );
		assertComesBack( 2, 0, 12, 0, 0 );
	}

	@Test
	public void wristsTurnByPitchAndRoll()
	{
		Location l = new Location( 10, 0, 4.5, 10, 0, "l" );
		// Pitch turns both wrists the same way, while roll turns them in opposite directions by
		// the same 43 steps for 10 degrees.
		assertEquals( -43, l.getRightWrist() );
		assertEquals( -43, l.getLeftWrist() );
		l = new Location( 10, 0, 4.5, 0, 10, "l" );
		assertEquals( 43, l.getRightWrist() );
		assertEquals( -43, l.getLeftWrist() );
	}

	@Test
	public void baseTurnsWithY()
	{
		assertEquals( 1768, new Location( 0, 10, 5, -90, 0, "l" ).getBase() );
		assertEquals( -1768, new Location( 0, -10, 5, -90, 0, "l" ).getBase() );
		assertEquals( 1768, new Location( 0.001, 10, 5, -90, 0, "l" ).getBase() );
		// The base angle comes from y against x. At (5, 5), 45 degrees, it takes half the 1768
		// steps of (0, 10), and at (-5, 5), 135 degrees, it takes three times 884, which is 2652.
		assertEquals( 884, new Location( 5, 5, 5, -90, 0, "l" ).getBase() );
		// Behind the base: three eighths of a turn, not the mirrored point in front
		assertEquals( 2652, new Location( -5, 5, 5, -90, 0, "l" ).getBase() );
	}

	@Test
	public void shiftMovesThePointAndItsSteps()
	{
		Location l = new Location( 10, 0, 4.5, -90, 0, "l" );
		l.shift( 0, 0, 1 );
		Location m = new Location( 10, 0, 5.5, -90, 0, "m" );
		assertEquals( 10, l.getX(), 1e-9 );
		assertEquals( 5.5, l.getZ(), 1e-9 );
		// Shifting recomputes the steps to equal those of a fresh point at the new z, and keeps
		// the name.
		assertArrayEquals( m.getMotorSteps(), l.getMotorSteps() );
		assertEquals( "l", l.getName() );
	}

	@Test
	public void moveGivesTheStepsBetweenTwoPoints()
	{
		Location l = new Location( 10, 0, 4.5, -90, 0, "l" );
		Location m = new Location( 8, 3, 6, -45, 20, "m" );
		int[] steps = l.move( m );
		for ( int i = 0; i < 5; i++ )
			assertEquals( m.getMotorSteps()[i] - l.getMotorSteps()[i], steps[i] );
		assertArrayEquals( steps, l.move( 8, 3, 6, -45, 20 ) );
	}

	@Test
	public void toJavaStringDeclaresThePoint()
	{
		assertEquals( "Location a = new Location(10.0,0.0,4.5,-90.0,0.0,\"a\");", new Location( 10, 0, 4.5, -90, 0, "a" ).toJavaString() );
	}
}
