import static org.junit.Assert.*;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.junit.Test;

// Programs started from a shell in the run folder, as their users start them
public class ProcessTest
{
	// Runs a command in the run folder and returns what it printed
	private String run( String... command ) throws Exception
	{
		Process proc = new ProcessBuilder( command ).redirectErrorStream( true ).start();
		assertTrue( proc.waitFor( 60, TimeUnit.SECONDS ) );
		assertEquals( 0, proc.exitValue() );
		return new String( proc.getInputStream().readAllBytes() );
	}

	@Test
	public void locTestPrintsTheGraspWidth() throws Exception
	{
		assertEquals( "0.0", run( "java", "-cp", "TeachVAL.jar", "locTest" ).trim() );
	}

	@Test
	public void exitAsksThenCleansUpAndEnds() throws Exception
	{
		File source = new File( "Left.java" );
		File classes = new File( "Left.class" );
		source.createNewFile();
		classes.createNewFile();
		run( "java", "-cp", System.getProperty( "java.class.path" ), "ProcessTest" );
		assertFalse( source.exists() );
		assertFalse( classes.exists() );
	}

	// Starts the editor and chooses File > Exit, answering Yes
	public static void main( String[] args )
	{
		TeachVAL tv = new TeachVAL();
		Gui.when( "Are you sure?", Gui.press( JOptionPane.YES_OPTION ) );
		Gui.menu( tv, "Exit" );
	}
}
