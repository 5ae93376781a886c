//Class that creates our splash screen
public class Splash extends javax.swing.JFrame
{
	// Variables declaration - do not modify//GEN-BEGIN:variables
	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JLabel jLabel3;
	private javax.swing.JLabel jLabel4;
	private javax.swing.JLabel jLabel5;
	private javax.swing.JProgressBar progBar;
	private javax.swing.JPanel jPanel1;
	// End of variables declaration//GEN-END:variables

	//Constructor - set up the splash screen
	public Splash()
	{
		this.initComponents();
		
		//Get dimensions of screen so we can position ourselves in the center
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the 400x300 window: half the screen less half the window size. On a 1920x1080
		// screen x = 960 - 200 = 760 and y = 540 - 150 = 390.
		int x = (int)( (screenSize.getWidth()/2.0) - 200.0);
		int y = (int)( (screenSize.getHeight()/2.0) - 150.0);
				
		//Let's position ourselves in the center and resize
		this.setLocation( x, y );		
		this.setSize(400,300);
		
		//Let's get showing!
		this.setVisible( true );
		
		//Fill the bar
		for (int k=0;k<=100;k++)
		{
			// The loop runs 101 steps (0 to 100) with a 50 ms pause after each, so the constructor
			// blocks for about 5 seconds before disposing.
			progBar.setValue(k);
			
			//Pause briefly between steps
			try
			{
				synchronized( this )
				{
					// wait() must hold this object's monitor, hence the synchronized block. The
					// timed wait serves only as a pause, and any interruption is ignored.
					this.wait(50);
				}
			}
			catch (Exception e) { }
		}
		
		//Get rid of the splash
		this.dispose();
		
	}

	//Method that creates our components
	private void initComponents() //GEN-BEGIN:initComponents
	{
		jLabel1 = new javax.swing.JLabel();
		progBar = new javax.swing.JProgressBar();
		jLabel2 = new javax.swing.JLabel();
		jLabel3 = new javax.swing.JLabel();
		jLabel4 = new javax.swing.JLabel();
		jLabel5 = new javax.swing.JLabel();
		jPanel1 = new javax.swing.JPanel();

		// With no layout manager, every component is placed by its setBounds call in pixels.
		getContentPane().setLayout(null);

		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle("TeachVAL II");
		setFocusCycleRoot(false);
		setLocationByPlatform(true);
		setName("splash");
		setResizable(false);
		// With no title bar and DO_NOTHING_ON_CLOSE, the user cannot close the splash; only
		// dispose() removes it.
		setUndecorated(true);
		getAccessibleContext().setAccessibleName("Splash");
		jLabel1.setFont(new java.awt.Font("Arial", 1, 48));
		jLabel1.setText("TeachVAL II");
		getContentPane().add(jLabel1);
		jLabel1.setBounds(10, 20, 320, 70);

		getContentPane().add(progBar);
		progBar.setBounds(20, 260, 360, 16);

		jLabel2.setText("By: Jordan Ellery");
		getContentPane().add(jLabel2);
		jLabel2.setBounds(20, 120, 170, 14);

		jLabel3.setText("COSC 3P99 (Summer 2005)");
		getContentPane().add(jLabel3);
		jLabel3.setBounds(20, 140, 160, 14);

		jLabel4.setText("Please Wait. Loading... ");
		getContentPane().add(jLabel4);
		jLabel4.setBounds(40, 240, 140, 14);

		// A relative path, resolved against the working directory.
		jLabel5.setIcon(new javax.swing.ImageIcon("bin/logo.jpg"));
		jLabel5.setText("jLabel5");
		getContentPane().add(jLabel5);
		jLabel5.setBounds(190, 80, 170, 170);

		jPanel1.setBorder(new javax.swing.border.LineBorder(new java.awt.Color(0, 0, 0)));

		// Added last and sized to the whole 400x300 window, so its line border frames the splash.
		getContentPane().add(jPanel1);
		jPanel1.setBounds(0, 0, 400, 300);

		pack();
	}//GEN-END:initComponents	
}
