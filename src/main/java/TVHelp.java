import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.FileReader;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

//Class represents the help system
public class TVHelp extends JFrame implements TreeSelectionListener
{
	private JTextArea textArea;
	private JTree tree;
	private String [] theCommands;
	private String [] theHowTo;
	private String [] theCommandText;
	private String [] theHowToText;
	
	//Constructor
	public TVHelp()
	{
		//Set up our arrays
		textArea = new JTextArea("Select an item from the list to the left.");
		// These names must match the tree labels exactly, because valueChanged finds help text by
		// comparing strings.
		theCommands = new String [] { "APPRO","APPROS","CLOSE","CLOSEI","DELAY","DEPART","DEPARTS","DRAW","GRASP","HERE","MOVE","MOVES","MOVET","MOVEST","OPEN","OPENI","READY","SHIFT","SIGNAL","SPEED","TYPE","WAIT" }; 
		theHowTo = new String [] {  "Starting TeachVAL II", "File Menu", "Project Menu", "Adding a New Point", "Creating a Point Using the Keyboard", "Creating a Point Using the TeachControl", "Deleting or Editing Points", "Opening Ports", "Exiting TeachVAL II"};
		// Text is looked up by the same index, in the same order as the sections in each file.
		theCommandText = new String [theCommands.length];
		theHowToText   = new String [theHowTo.length];
		
		//Create our components and do a layout
		initComponents();
		
		//Get the description for each command.
		getText("bin/helpCommands.txt",theCommandText);
		
		//Get the description for each topic
		getText("bin/howTo.txt",theHowToText);

		//Show ourselves
		this.setVisible(true);
	
	}
	
	//Method that does a component layout
	private void initComponents()
	{
		Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();

		//Set our title
		this.setTitle("TeachVAL II Help");
		
		//Set our size
		this.setSize(750,500);
		
		//Non resizeable
		this.setResizable(false);
		
		//Position the window
		int x = ((int)(screenSize.getWidth())/2) - (this.getWidth()/2);
		// Uses the frame size set just above, so setSize must come first. A 750x500 window on
		// 1920x1080 lands at (585, 290).
		int y = ((int)(screenSize.getHeight())/2) - (this.getHeight()/2);
		
		this.setLocation(x,y);
		
		//Set the close operation
		this.setDefaultCloseOperation( JFrame.DISPOSE_ON_CLOSE );
	
		//Get and add the tree
		tree = getTree();
		
		//Our text area
		textArea.setEditable(false);

		//Wrapping of text
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		
		//Get a ScrollPane...just in case
		JScrollPane leftScrollPane = new JScrollPane(tree,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		//Add our text area to a ScrollPane (in case there is a lot of text.
		JScrollPane rightScrollPane = new JScrollPane( textArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED );	

		//Show our text in a SplitPane
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftScrollPane, rightScrollPane);
		
		//Divider position
		splitPane.setDividerLocation(250);
				
		//Add the SplitPane	
		this.add(splitPane);		
}
	//Method that creates a tree structure.
	private JTree getTree()
	{
		DefaultMutableTreeNode root = new DefaultMutableTreeNode( "TeachVAL II Help" );
		DefaultMutableTreeNode commands = new DefaultMutableTreeNode( "TeachVAL II Commands" );
		DefaultMutableTreeNode howTo = new DefaultMutableTreeNode("How to Use TeachVAL II");
		DefaultMutableTreeNode manip = new DefaultMutableTreeNode("Manipulating Points");
		
		//Add our commands to comamnds node
		for (int i=0;i<theCommands.length;i++)
			commands.add( new DefaultMutableTreeNode( theCommands[i] ) );
		
		//Have a "How To" sub tree
		howTo.add(new DefaultMutableTreeNode(theHowTo[0]));
		howTo.add(new DefaultMutableTreeNode(theHowTo[1]));
		howTo.add(new DefaultMutableTreeNode(theHowTo[2]));
		// theHowTo[3] to [6] sit under "Manipulating Points", but they keep their flat indexes
		// into theHowToText.
		manip.add(new DefaultMutableTreeNode(theHowTo[3]));
		manip.add(new DefaultMutableTreeNode(theHowTo[4]));
		manip.add(new DefaultMutableTreeNode(theHowTo[5]));
		manip.add(new DefaultMutableTreeNode(theHowTo[6]));
		howTo.add(manip);
		howTo.add(new DefaultMutableTreeNode(theHowTo[7]));
		howTo.add(new DefaultMutableTreeNode(theHowTo[8]));
		
		root.add(commands);
		root.add(howTo);
		
		JTree theTree = new JTree(root);
		theTree.addTreeSelectionListener(this);
		
		return theTree;
	}
	
	//Method that reads the help text sections ("~~~" separated) from file.
	private void getText(String filename, String [] sections)
	{		
		String temp;
		// Each line is kept with a trailing "\n". A section is stored only when a "~~~" line ends
		// it, so text after the last separator is not stored. Entries with no section stay null.
		// Any exception, including a missing file or more sections than array slots, ends reading
		// silently.
		String text = "";
		int counter = 0;
		try
		{
			BufferedReader in = new BufferedReader(new FileReader(filename));
		
			while (true)
			{
				temp = in.readLine();

				if (temp == null)
					break;
				else if ( temp.compareTo("~~~") == 0 )
				{
					//Set the array item
					sections[counter] = text;
					
					//Clear it out
					text = "";
					
					//Next element
					counter++;

					//Next iteration
					continue;
				}	
				else
					text += temp + "\n";
			}

			//Cleanup
			in.close();			
		}
		catch( Exception e )
		{
		}		
	}
	
	//Method that monitors to see what topic we are selection on the tree
	public void valueChanged( TreeSelectionEvent tse )
	{	
		for(int i=0;i<theCommands.length;i++)
		{
			// The root, both group nodes and "Manipulating Points" match no entry, so selecting
			// them leaves the text unchanged.
			if ( tree.getLastSelectedPathComponent().toString().compareTo(theCommands[i]) == 0)
				textArea.setText(theCommandText[i]);
		}
		
		for(int j=0;j<theHowTo.length;j++)
		{
			if (tree.getLastSelectedPathComponent().toString().compareTo(theHowTo[j]) == 0)
				textArea.setText(theHowToText[j]);
		}

	}
}
