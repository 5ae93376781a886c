/*
 * Drives one shared TeachVAL window through its menus, buttons and dialogs with the Gui helper,
 * then checks the editor text, point list, output, menu states, status bar and files that result.
 * The window is built once in start and every test reuses it, so each test first resets what it
 * depends on, usually by choosing Empty File, and re-adds any points it needs. Tests run in name
 * order, which puts aStartShowsSplashThenMainWindow first, while the status bar still reads Ready.
 * Menu items that open a modal chooser or dialog block the test thread until it closes. For that
 * reason choose and Gui.when must start their waiting threads before the menu call that opens the
 * window.
 */
import static org.junit.Assert.*;

import Robot.Location;

import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// The editor's jobs, through its menus, panels and dialogs
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class EditorTest
{
	/**
	 * The single editor window for all tests; it is never closed, so ports, points and text left
	 * by one test are still there in the next.
	 */
	private static TeachVAL tv;
	/**
	 * Milliseconds the TeachVAL constructor took to return, measured once and checked only by the
	 * first test.
	 */
	private static long startMillis;

	// The template with a class name and, on line 8, a move to point a
	private static final String PROGRAM = "import Robot.*;\n\npublic class Arm {\n\n\tprivate Microbot    robot = new Microbot(\"COM1\");\n\n"
		+ "\tpublic Arm() {\n\t\trobot.move(a);\n\t\trobot.type(\"at x \" + robot.getCurrentLocation().getX());\n"
		+ "\t\trobot.closePort();\n\t}\n\n\tpublic static void main(String args[]) {new Arm();};\n\n}\n";

	/**
	 * Runs once before any test, timing only the constructor call, so the measurement covers
	 * everything it does before returning.
	 */
	@BeforeClass
	public static void start()
	{
		long time = System.currentTimeMillis();
		tv = new TeachVAL();
		startMillis = System.currentTimeMillis() - time;
	}

	/**
	 * The program's output is the first showing text area in the compiler panel; every output
	 * assertion reads it through here.
	 */
	private String output()
	{
		return Gui.first( tv.getCompiler(), JTextArea.class ).getText();
	}

	/**
	 * The edit panel shows two text areas: index 0 is the line-number column, whose text starts
	 * "1\n2\n", and index 1 holds the program text, so selection, caret and typed keys go to index
	 * 1.
	 */
	private JTextArea editor()
	{
		List<JTextArea> areas = Gui.all( tv.getEditPanel(), JTextArea.class );
		return areas.get( 1 );
	}

	/**
	 * The points list is the only JList in the point panel; its model holds the formatted lines
	 * that PointPanel.refresh builds.
	 */
	private JList list()
	{
		return Gui.first( tv.getPointPanel(), JList.class );
	}

	/**
	 * Casts the border, so it only works on panels given a titled border, as the Editor, Points
	 * and Output panels are.
	 */
	private String title( JComponent c )
	{
		return ( (TitledBorder)c.getBorder() ).getTitle();
	}

	/**
	 * Looks in the third menu, Project, in the bar order File Edit Project Ports Help. Separators
	 * come back from getItem as null and are skipped, and an unknown label fails with that label
	 * as the message.
	 */
	private boolean enabled( String item )
	{
		JMenu project = tv.getJMenuBar().getMenu( 2 );
		for ( int i = 0; i < project.getItemCount(); i++ )
			if ( project.getItem( i ) != null && item.equals( project.getItem( i ).getText() ) )
				return project.getItem( i ).isEnabled();
		throw new AssertionError( item );
	}

	/**
	 * Starts waiting on another thread for a chooser window with this title, then selects the file
	 * and approves it. The menu call that opens the modal chooser only returns after this has run,
	 * so this must be called first.
	 */
	private CompletableFuture<String> choose( String title, File file )
	{
		return Gui.when( title, w -> {
			JFileChooser chooser = Gui.first( w, JFileChooser.class );
			chooser.setSelectedFile( file );
			chooser.approveSelection();
		} );
	}

	// Opens a port through Ports > Open Port
	private void openPort( String name )
	{
		Gui.menu( tv, "Open Port" );
		Window dialog = Gui.window( "Open a Port" );
		// Port buttons are labelled with the port name followed by three spaces, such as "COM1
		// ", so the name is padded to match before clicking.
		Gui.edt( () -> Gui.button( dialog, name + "   " ).doClick() );
		Gui.click( dialog, "OK" );
	}

	// Fills the keyboard card of a point dialog and presses OK
	private void keyIn( String title, String... values )
	{
		// Fills the point dialog's showing text fields in order, from the first, with as many
		// values as are given and leaves the rest as they were. For example, ("Edit Point", "10",
		// "0", "5") changes x, y and z but keeps pitch, roll and name. On the TeachControl card
		// only the name field shows, so a single value lands there.
		Window dialog = Gui.window( title );
		List<JTextField> fields = Gui.all( dialog, JTextField.class );
		Gui.edt( () -> {
			for ( int i = 0; i < values.length; i++ )
				fields.get( i ).setText( values[i] );
			// The last showing field is the name; setText fires no key events, so a key release is
			// dispatched to it as though a key had been typed.
			JTextField name = fields.get( fields.size() - 1 );
			name.dispatchEvent( new KeyEvent( name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a' ) );
		} );
		Gui.click( dialog, "OK" );
	}

	@Test
	public void aStartShowsSplashThenMainWindow()
	{
		// Only checks that the constructor took at least five seconds before returning, which is
		// the time the splash is shown before the main window.
		assertTrue( startMillis >= 5000 );
		assertTrue( tv.isShowing() );
		String menus = "";
		for ( int i = 0; i < tv.getJMenuBar().getMenuCount(); i++ )
			menus += tv.getJMenuBar().getMenu( i ).getText() + " ";
		assertEquals( "File Edit Project Ports Help ", menus );
		assertEquals( "Editor", title( tv.getEditPanel() ) );
		assertEquals( "Points", title( tv.getPointPanel() ) );
		assertEquals( "Output", title( tv.getCompiler() ) );
		// Holds only because this test runs first; later tests leave other messages in the status
		// bar.
		assertEquals( "Ready", tv.getStatusBar().getText() );
		// Line numbers start at 1
		assertTrue( Gui.all( tv.getEditPanel(), JTextArea.class ).get( 0 ).getText().startsWith( "1\n2\n" ) );
	}

	@Test
	public void newFileReplacesTextAndClearsPointsAndOutput()
	{
		// A point, output text and an enabled Run item are set up first, so the template can be
		// seen to clear each of them.
		tv.getPointPanel().addNewPoint( new Location( 10, 0, 4.5, -90, 0, "a" ) );
		tv.getCompiler().write( "old" );
		tv.getMenu().setRun( true );
		Gui.menu( tv, "From Template" );
		assertTrue( tv.getEditPanel().getText().contains( "public class ClassNameHere {" ) );
		assertEquals( 0, list().getModel().getSize() );
		assertEquals( "", output() );
		assertFalse( enabled( "Run" ) );
		assertTrue( enabled( "Compile" ) );
		Gui.menu( tv, "Empty File" );
		assertEquals( "", tv.getEditPanel().getText() );
	}

	@Test
	public void openPutsMarkedLinesInPointsAndTheRestInTheEditor() throws Exception
	{
		File file = File.createTempFile( "Arm", ".java" );
		// Writes a point declaration between two marker lines. Opening should take the marker
		// lines and the declaration out of the text and turn the declaration into point a, with z
		// 4.5.
		Files.writeString( file.toPath(), "public class Arm {\n\t//COMPILER GENERATED CODE; DO NOT MODIFY\n"
			+ "\tLocation a = new Location(10.0,0.0,4.5,-90.0,0.0,\"a\");\n\t//COMPILER GENERATED CODE; DO NOT MODIFY\n\tpublic Arm() {}\n}\n" );
		CompletableFuture<String> chosen = choose( "Open", file );
		Gui.menu( tv, "Open" );
		// Waits for the chooser thread to finish, so an AssertionError it raised, such as no Open
		// window appearing, fails this test.
		chosen.get();
		assertEquals( "public class Arm {\n\tpublic Arm() {}\n}\n", tv.getEditPanel().getText() );
		Location a = tv.getPointPanel().getAllPoints().iterator().next();
		assertEquals( "a", a.getName() );
		assertEquals( 4.5, a.getZ(), 1e-9 );
		assertEquals( "File opened successfully.", tv.getStatusBar().getText() );
	}

	@Test
	public void saveAsWritesPointsAsksBeforeOverwritingAndOpensBackTheSame() throws Exception
	{
		File file = new File( Files.createTempDirectory( "save" ).toFile(), "Arm.java" );
		Gui.menu( tv, "Empty File" );
		tv.getEditPanel().setText( PROGRAM );
		tv.getPointPanel().addNewPoint( new Location( 10, 0, 4.5, -90, 0, "a" ) );
		CompletableFuture<String> chosen = choose( "Save", file );
		Gui.menu( tv, "Save As" );
		chosen.get();
		String saved = Files.readString( file.toPath() );
		// The saved source holds the marker line, then the declaration in the form
		// Location.toJavaString produces for point a.
		assertTrue( saved.contains( "\t//COMPILER GENERATED CODE; DO NOT MODIFY\n\tLocation a = new Location(10.0,0.0,4.5,-90.0,0.0,\"a\");\n" ) );

		// Declining the overwrite leaves the file as it was
		tv.getEditPanel().setText( "changed" );
		chosen = choose( "Save", file );
		// The overwrite question is answered No through its option pane; asked gives back the
		// pane's message once the answer is made.
		CompletableFuture<String> asked = Gui.when( "Are you sure?", Gui.press( JOptionPane.NO_OPTION ) );
		Gui.menu( tv, "Save As" );
		assertEquals( "Do you want to overwrite the existing file?", asked.get() );
		assertEquals( saved, Files.readString( file.toPath() ) );

		chosen = choose( "Open", file );
		Gui.menu( tv, "Open" );
		chosen.get();
		// Reopening restores the editor text exactly as it was set, because the marker and
		// declaration lines are taken out again and a comes back as the only point.
		assertEquals( PROGRAM, tv.getEditPanel().getText() );
		assertEquals( 1, tv.getPointPanel().getAllPoints().size() );
	}

	@Test
	public void printPaginatesTheEditorText()
	{
		// Prints straight into an image's graphics with a default page, so no printer is needed.
		PageFormat page = new PageFormat();
		Graphics2D g = new BufferedImage( 800, 1000, BufferedImage.TYPE_INT_RGB ).createGraphics();
		tv.getEditPanel().setText( "one line" );
		assertEquals( Printable.PAGE_EXISTS, print( g, page, 0 ) );
		assertEquals( Printable.NO_SUCH_PAGE, print( g, page, 1 ) );
		tv.getEditPanel().setText( "line\n".repeat( 200 ) );
		int pages = 0;
		while ( print( g, page, pages ) == Printable.PAGE_EXISTS )
			pages++;
		// Two hundred lines need more than one page but fewer than two hundred, so each page holds
		// several lines.
		assertTrue( pages > 1 && pages < 200 );
	}

	/**
	 * Turns the checked exception that Printable.print declares into an AssertionError, so the
	 * test methods need no throws clause.
	 */
	private int print( Graphics2D g, PageFormat page, int index )
	{
		try { return tv.getEditPanel().print( g, page, index ); }
		catch ( Exception e ) { throw new AssertionError( e ); }
	}

	@Test
	public void editCutCopyPaste()
	{
		tv.getEditPanel().setText( "robot" );
		Gui.edt( () -> editor().selectAll() );
		// Menu items are found by their exact text, padding spaces and shortcut included.
		Gui.menu( tv, "Copy    Ctrl+C" );
		// Caret 5 is the end of "robot", so the paste appends and gives "robotrobot"; select(0, 5)
		// then cuts the first copy.
		Gui.edt( () -> editor().setCaretPosition( 5 ) );
		Gui.menu( tv, "Paste   Ctrl+V" );
		assertEquals( "robotrobot", tv.getEditPanel().getText() );
		Gui.edt( () -> editor().select( 0, 5 ) );
		Gui.menu( tv, "Cut       Ctrl+X" );
		assertEquals( "robot", tv.getEditPanel().getText() );
	}

	@Test
	public void typingTurnsRunOffAndCompileOn()
	{
		tv.getMenu().setRun( true );
		tv.getMenu().setCompile( false );
		// A KEY_TYPED event is sent straight to the editor's text area, as a keystroke would
		// arrive.
		Gui.edt( () -> editor().dispatchEvent( new KeyEvent( editor(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'x' ) ) );
		assertFalse( enabled( "Run" ) );
		assertTrue( enabled( "Compile" ) );
	}

	@Test
	public void compileReportsErrorsOnTheEditorsLines()
	{
		Gui.menu( tv, "Empty File" );
		tv.getEditPanel().setText( PROGRAM );
		Gui.menu( tv, "Compile" );
		assertTrue( output(), output().contains( "Arm.java:8: error: cannot find symbol" ) );
		assertTrue( output().endsWith( "Error in compilation.\n" ) );
		assertFalse( enabled( "Run" ) );
		tv.getPointPanel().addNewPoint( new Location( 10, 0, 4.5, -90, 0, "b" ) );
		Gui.menu( tv, "Compile" );
		assertTrue( output(), output().contains( "Arm.java:8: error: cannot find symbol" ) );
		// A line above the points keeps its number
		tv.getEditPanel().setText( PROGRAM.replace( "Microbot    robot", "Microbt    robot" ) );
		Gui.menu( tv, "Compile" );
		assertTrue( output(), output().contains( "Arm.java:5: error: cannot find symbol" ) );

		// With no public constructor the points go before main
		tv.getEditPanel().setText( "import Robot.*;\n\npublic class Only {\npublic static void main(String args[]) {}\n}\n" );
		Gui.menu( tv, "Compile" );
		// A class with only main compiles without errors, and only then is Run enabled.
		assertEquals( "Compilation complete without any errors!\n", output() );
		assertTrue( enabled( "Run" ) );
	}

	@Test
	public void compileThenRunShowsTheProgramsOutputAndReopensThePort() throws Exception
	{
		// COM1 is opened first, so a port is open when Run starts.
		openPort( "COM1" );
		Gui.menu( tv, "Empty File" );
		tv.getEditPanel().setText( PROGRAM );
		tv.getPointPanel().addNewPoint( new Location( 10, 0, 4.5, -90, 0, "a" ) );
		Gui.menu( tv, "Compile" );
		assertEquals( "Compilation complete without any errors!\n", output() );
		assertTrue( enabled( "Run" ) );
		// Compiling writes Arm.java into the working folder with point a's declaration in it.
		assertTrue( Files.readString( new File( "Arm.java" ).toPath() ).contains( "Location a = new Location(" ) );
		Robot.RobotComm before = tv.getPort();
		Gui.menu( tv, "Run" );
		// The run's output is framed by "Executing..." and "Execution Complete!", and "at x 10.0"
		// shows the program's robot ended at point a.
		assertEquals( "Executing...\nat x 10.0\nExecution Complete!\n", output() );
		// After the run the editor holds a new port object, and it is open.
		assertNotSame( before, tv.getPort() );
		assertTrue( tv.getPort().isOpen() );

		Gui.menu( tv, "Empty File" );
		tv.getEditPanel().setText( PROGRAM.replace( "at x", "then at x" ) );
		// Empty File cleared the points, so a is added again before the combined Compile then Run.
		tv.getPointPanel().addNewPoint( new Location( 10, 0, 4.5, -90, 0, "a" ) );
		Gui.menu( tv, "Compile then Run" );
		assertEquals( "Executing...\nthen at x 10.0\nExecution Complete!\n", output() );
	}

	@Test
	public void openPortListsFreePortsAndReportsOneWithNoRobot() throws Exception
	{
		Gui.menu( tv, "Open Port" );
		Window dialog = Gui.window( "Open a Port" );
		assertNotNull( Gui.button( dialog, "COM1   " ) );
		Gui.edt( () -> Gui.button( dialog, "COM2   " ).doClick() );
		// The failed open shows a modal error dialog, so the answer must already be waiting before
		// OK is clicked.
		CompletableFuture<String> error = Gui.when( "TeachVAL II Error", Gui.press( JOptionPane.OK_OPTION ) );
		Gui.click( dialog, "OK" );
		assertEquals( "Error in robot communication on COM2. Check connection.", error.get() );
		assertFalse( tv.getPort().isOpen() );
		// With no port open, PointPanel keeps Move To Point disabled through toggleButtons(false).
		assertFalse( Gui.button( tv.getPointPanel(), "Move To Point" ).isEnabled() );

		openPort( "COM1" );
		assertEquals( "Port opened successfully.", tv.getStatusBar().getText() );
		assertTrue( Gui.button( tv.getPointPanel(), "Move To Point" ).isEnabled() );

		// Cancel leaves the port open
		Gui.menu( tv, "Open Port" );
		// Cancel closes the dialog without touching the port opened on COM1 just before.
		Gui.click( Gui.window( "Open a Port" ), "Cancel" );
		assertTrue( tv.getPort().isOpen() );
	}

	@Test
	public void helpShowsEachTopicsOwnText()
	{
		Gui.menu( tv, "Help" );
		Window help = Gui.window( "TeachVAL II Help" );
		JTree tree = Gui.first( help, JTree.class );
		JTextArea text = Gui.first( help, JTextArea.class );
		DefaultMutableTreeNode root = (DefaultMutableTreeNode)tree.getModel().getRoot();
		int topics = 0;
		// Each leaf of the help tree is a topic. Selecting it must show text that starts with the
		// topic's own label and a newline, and 31 leaves are expected.
		for ( DefaultMutableTreeNode leaf = root.getFirstLeaf(); leaf != null; leaf = leaf.getNextLeaf(), topics++ )
		{
			TreePath path = new TreePath( leaf.getPath() );
			Gui.edt( () -> tree.setSelectionPath( path ) );
			assertTrue( leaf.toString(), text.getText().startsWith( leaf + "\n" ) );
		}
		assertEquals( 31, topics );
		// The help window is disposed on the event thread so it does not stay open for later
		// tests.
		Gui.edt( () -> help.dispose() );
	}

	@Test
	public void aboutOpensAndCloses()
	{
		Gui.menu( tv, "About" );
		Window about = Gui.window( "About TeachVAL II" );
		Gui.click( about, "Done" );
		assertFalse( about.isShowing() );
	}

	@Test
	public void pointsByKeyboardAreAddedEditedAndDeleted() throws Exception
	{
		Gui.menu( tv, "Empty File" );
		Gui.click( tv.getPointPanel(), "New Point" );
		keyIn( "New Point", "10", "0", "4.5", "-90", "0", "a" );
		// The list shows each value cut, not rounded, to two decimals by PointPanel.truncate, so
		// 4.5 appears as "4.50" and -90 as "-90.00".
		assertEquals( "a:   x 10.00   y 0.00   z 4.50   pitch -90.00   roll 0.00", list().getModel().getElementAt( 0 ) );

		Gui.click( tv.getPointPanel(), "New Point" );
		// The answer for the name error is started before the key-in, because pressing OK shows
		// the modal error dialog.
		CompletableFuture<String> error = Gui.when( "TeachVAL II Error", Gui.press( JOptionPane.OK_OPTION ) );
		keyIn( "New Point", "1", "1", "1", "1", "1", "9b" );
		assertEquals( "Name must start with a letter (a-z) or (A-Z)", error.get() );
		// After the error the New Point dialog is still showing, so it is cancelled and the list
		// keeps its one point.
		Gui.click( Gui.window( "New Point" ), "Cancel" );
		assertEquals( 1, list().getModel().getSize() );

		Gui.edt( () -> list().setSelectedIndex( 0 ) );
		Gui.click( tv.getPointPanel(), "Edit Point" );
		List<JTextField> fields = Gui.all( Gui.window( "Edit Point" ), JTextField.class );
		// The edit dialog opens filled with the selected point's values in the list's two-decimal
		// form, in the order x, y, z, pitch, roll, name.
		assertEquals( "10.00 0.00 4.50 -90.00 0.00 a", fields.stream().map( JTextField::getText ).reduce( ( x, y ) -> x + " " + y ).get() );
		keyIn( "Edit Point", "10", "0", "5" );
		assertEquals( 1, list().getModel().getSize() );
		// Editing under the same name leaves one point, and z is now 5.
		assertEquals( 5.0, tv.getPointPanel().getAllPoints().iterator().next().getZ(), 1e-9 );

		// A coordinate that is no number is reported, and the point stays
		Gui.edt( () -> list().setSelectedIndex( 0 ) );
		Gui.click( tv.getPointPanel(), "Edit Point" );
		error = Gui.when( "TeachVAL II Error", Gui.press( JOptionPane.OK_OPTION ) );
		keyIn( "Edit Point", "ten" );
		assertEquals( "X, Y, Z, PITCH and ROLL must be numbers", error.get() );
		Gui.click( Gui.window( "Edit Point" ), "Cancel" );
		assertEquals( 5.0, tv.getPointPanel().getAllPoints().iterator().next().getZ(), 1e-9 );

		Gui.edt( () -> list().setSelectedIndex( 0 ) );
		Gui.click( tv.getPointPanel(), "Delete Point" );
		assertEquals( 0, list().getModel().getSize() );
	}

	@Test
	public void pointsByTeachControlAfterMovingTheRobot() throws Exception
	{
		openPort( "COM1" );
		Gui.menu( tv, "Empty File" );
		Location a = new Location( 10, 0, 4.5, -90, 0, "a" );
		tv.getPointPanel().addNewPoint( a );
		Gui.edt( () -> list().setSelectedIndex( 0 ) );
		// Choosing Slow makes PointPanel pass speeds[2], Microbot.SLOW, to the editor.
		Gui.edt( () -> Gui.first( tv.getPointPanel(), javax.swing.JComboBox.class ).setSelectedItem( "Slow" ) );
		assertEquals( Robot.Microbot.SLOW, tv.getSpeed() );
		Gui.click( tv.getPointPanel(), "Move To Point" );
		assertEquals( "Moved to a.", tv.getStatusBar().getText() );
		// A move that succeeds makes the point object itself the current location.
		assertSame( a, tv.getCurrentLocation() );

		Gui.click( tv.getPointPanel(), "New Point" );
		Gui.click( Gui.window( "New Point" ), "Using TeachControl" );
		keyIn( "New Point", "b" );
		// Points keep the order they were added, so b, added second, is at index 1.
		Location b = (Location)tv.getPointPanel().getAllPoints().toArray()[1];
		assertEquals( "b", b.getName() );
		// The arm stands at a, so a point taught there reads back close to a's coordinates.
		assertEquals( 10, b.getX(), 0.1 );
		assertEquals( 0, b.getY(), 0.1 );
		assertEquals( 4.5, b.getZ(), 0.1 );

		// With no robot answering, editing a point by TeachControl keeps it
		CompletableFuture<String> error = Gui.when( "TeachVAL II Error", Gui.press( JOptionPane.OK_OPTION ) );
		openPort( "COM2" );
		error.get();
		Gui.edt( () -> list().setSelectedIndex( 0 ) );
		Gui.click( tv.getPointPanel(), "Edit Point" );
		Gui.click( Gui.window( "Edit Point" ), "Using TeachControl" );
		error = Gui.when( "TeachVAL II Error", Gui.press( JOptionPane.OK_OPTION ) );
		keyIn( "Edit Point", "a" );
		// With no robot answering, the TeachControl read fails with "Sending Error" and point a
		// stays the same object.
		assertEquals( "Sending Error", error.get() );
		assertSame( a, tv.getPointPanel().getAllPoints().iterator().next() );
		assertEquals( "Could not read the robot's position.", tv.getStatusBar().getText() );
		// COM1 is opened again for the tests that run after this one.
		openPort( "COM1" );
	}
}
