import Robot.Location;
import Robot.Microbot;
import Robot.RobotComm;
import Robot.TVException;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;

//Main class that gives us our main screen
public class TeachVAL extends JFrame
{
	//Private member vars
	private Menu menu;
	private StatusBar statusBar;
	private EditPanel editPanel;
	private PointPanel pointPanel;
	private Compiler compiler;

	//Connection to the robot; null until a port is opened
	private RobotComm port = null;
	
	private int speed = Microbot.FAST;
	
	private Location currentLocation = Microbot.HOME;
	
	private String whatPort = null;

	private File cwd = new File( System.getProperty( "user.dir" ) );
		
	//Constructor that brings us up to speed
	public TeachVAL()
	{
		//Size the window and handle closing ourselves
		Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// This is the frame size when not maximized. StatusBar reads getWidth in its constructor,
		// so the size must be set before it is created.
		this.setSize(screenSize.width,screenSize.height - 40);
		this.setExtendedState(JFrame.MAXIMIZED_BOTH);
		this.setLayout(new FlowLayout());
		this.setTitle("TeachVAL II");
		this.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );	
		// Window closing goes through exit(), which asks for confirmation and closes the port
		// first.
		this.addWindowListener( new WindowAdapter() { public void windowClosing( WindowEvent e ) { exit(); } });
		
		//Let's get going
		menu = new Menu( this );
		editPanel = new EditPanel( this );
		pointPanel = new PointPanel( this );
		compiler = new Compiler(this);
		// StatusBar adds itself to this FlowLayout frame, so it follows anything added before it.
		statusBar = new StatusBar( this );
		// Splash blocks for about 5 seconds and disposes itself before this frame is shown.
		new Splash();
		this.setVisible(true);
	}

	public void exit()
	{
		if( confirm("Do you want to exit?") )
		{
			//Close port if already open
			if ( port != null )
				port.close();
				
			//Get rid of temporary files
			try
			{
				Process proc = Runtime.getRuntime().exec( "bin/cleanup.bat" );
				// Waits for the cleanup script to finish so that System.exit does not run ahead of
				// it.
				proc.waitFor();
			}
			catch (Exception e) { new TVException( e.getMessage() ); }
			
			//Cleanup
			this.dispose();			
			System.exit(0);
		}	
	}

	public boolean confirm( String theMessage )
	{
		//Dialog and default behaviour
		int result = javax.swing.JOptionPane.showConfirmDialog( null, theMessage, "Are you sure?", javax.swing.JOptionPane.YES_NO_OPTION );

		return result == javax.swing.JOptionPane.YES_OPTION;
	}

	//Method that will set our RobotComm object up
	public void setPort( RobotComm p, String wp )
	{
		//Set the port
		port = p;
		
		//Saved port
		whatPort = wp.trim();
					
		//Toggle
		pointPanel.toggleButtons(port.isOpen());

		//Init
		if (port.isOpen())
		{
			port.reset();
			
			getStatusBar().setText("Port opened successfully.");
		}
	}
	
	//Method that returns the RobotComm object.
	public RobotComm getPort()
	{
		return port;
	}

	public EditPanel getEditPanel()
	{
		return editPanel;
	}
	
	public StatusBar getStatusBar()
	{
		return statusBar;
	}
	
	public PointPanel getPointPanel()
	{
		return pointPanel;
	}
	
	public Menu getMenu()
	{
		return menu;
	}
	
	public Compiler getCompiler()
	{
		return compiler;
	}

	public int getSpeed()
	{
		return speed;
	}

	//Sets the speed of the robot
	public void setSpeed(int sp)
	{
		speed = sp;
	}
	
	public File getCWD()
	{
		return cwd;
	}
	
	public void reOpenPort()
	{
		//Only if we port was initialized
		if (whatPort != null)
		{
			// Does nothing until setPort has stored a port name.
			port = new RobotComm(whatPort);
			pointPanel.toggleButtons(port.isOpen());
		}
	}
	
	//Method that temporarilly closes the port
	public void tempClosePort()
	{
 	     if (port != null )
  		 {
	   		if( port.isOpen() )
	   		{
	   			port.close();
	   			// Nulling the port makes exit() and this method skip it. whatPort is kept so
	   			// reOpenPort can restore the connection.
	   			port=null;
	   		}
	   }
	}
	
	public Location getCurrentLocation()
	{
		return currentLocation;
	}
	
	public void setCurrentLocation(Location loc)
	{
		currentLocation = loc;
	}

	//Run it
	public static void main( String [] args )
	{
		new TeachVAL();
	}
}
