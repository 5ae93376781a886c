import java.awt.Dimension;

import javax.swing.JLabel;

//Class that represents our status bar.
public class StatusBar extends JLabel 
{

	private TeachVAL parent; //Constructor argument
	
	//Constructor
	public StatusBar( TeachVAL tv )
	{
		super();
		
		parent = tv;
		
		//Set a preffered size
		this.setPreferredSize( new Dimension( parent.getWidth(), 30 ) );
	
		//Default text
		this.setText( "Ready" );
		
		//Show it
		parent.add(this);
	}
}
