import Robot.Location;
import Robot.TVException;

import java.awt.Color;
import java.awt.Dimension;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
* Compiler.java
*
* The compiler takes the program and compiles
* it, resulting in a class ready for execution
*/

public class Compiler extends JPanel
{
    // Global Variables
    private TeachVAL parent;

    // Output text area
    private JTextArea textArea;

    // Name of main class
    private String className = null;

    // Number of points inserted into the compiled program
    private int numPoints = 0;

    // Line of the program at which the points were inserted
    private int insertLine = 0;

    // Constructor
    public Compiler(TeachVAL p)
    {
        parent = p;

		int width = parent.getWidth()-20;
		// The output panel takes 20% of the parent height left after 80 pixels are set aside.
		int height = (int)( (parent.getHeight()-80)*.20);
	
	    this.setPreferredSize( new Dimension(width, height) );
        this.setBorder( BorderFactory.createTitledBorder("Output")  );

        // Rows and columns are estimated from pixel size, e.g. an 800x600 parent gives width 780,
        // height 104, so 5 rows and 69 columns.
        textArea = new JTextArea( height/20, (int)(width/11.25) );
        textArea.setEditable(false);
        textArea.setBackground(Color.WHITE);

	    JScrollPane scrollPane = new JScrollPane( textArea,
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        add( scrollPane );

        clear();

        parent.add(this);
    }

	/**
	* Write function: appends a line to the output area
	*/
	public void write(String text)
	{
		textArea.append(text + "\n");
	}

	/**
	* Write function: appends a number as a line to the output area
	*/
	public void write(Integer i)
	{
        write(i.toString() );
	}

	/**
	* Clear function: empties the output area
	*/
	public void clear()
	{
        textArea.setText("");
	}

	/**
	* Compile function
	*/
	public void compile()
	{
        boolean successful = false;

        this.clear();

        className = this.getClassName();

        if( className != null )
        {
            try
            {
                // Write the program to a file
                try (FileWriter out = new FileWriter(className+".java"))
                {
                    // The file name must match the public class name for javac to accept it, and the
                    // saved source carries the inserted points.
                    out.write( this.insertPoints( parent.getEditPanel().getText() ) );
                }

                 // Use system command prompt to compile the program
                Process proc = Runtime.getRuntime().exec(
                    "javac -classpath Robot.jar " + className + ".java", null, parent.getCWD() );

                // Try to retrieve output from the console
                DataInputStream input = new DataInputStream( proc.getErrorStream() );
                String line;

                try
                {
                    // javac reports diagnostics on its error stream, which is read to the end
                    // before waiting for the process.
                    while ((line = input.readLine()) != null)
                    {
                        writeErrorLine(line);
                    }
                }
			    catch (IOException e)
    		    {
				    new TVException("Error in stream");
			    }

                // exitValue throws if the process is still running, so the wait has to come first.
                proc.waitFor();

                if( proc.exitValue() == 0)
                    successful = true;

           } // End try
            catch(Exception e)
            {
                new TVException("Some sort of error in compiling.");
            }

        }

        // Run is enabled only after a successful compile; a missing class name or any error
        // disables it.
        parent.getMenu().setRun( successful );

        if( successful )
        {
            write("Compilation complete without any errors!");
            parent.getStatusBar().setText("Compilation Complete!");
        }
        else
        {
            write("Error in compilation.");
            parent.getStatusBar().setText("Error in Compilation.");
        }
    }

    // Writes a compiler message, shifting line numbers back past the inserted points
    private void writeErrorLine(String line)
    {
        int firstColon = line.indexOf(".java:");
        int secondColon = line.indexOf(":", firstColon + 6);

        // When points were inserted, line numbers past them are shifted back by the point count
        // plus the two marker lines, e.g. "Arm.java:15:" with 3 points becomes "Arm.java:10:".
        if(firstColon > 0 && numPoints > 0)
        {
            int number = Integer.parseInt( line.substring(firstColon+6,secondColon) );
            String text = line.substring(0,firstColon+6);
            
            text += number < insertLine ? number : number-(numPoints+2);
            text += line.substring(secondColon,line.length());
             
            write( text );
        }
        else
        {
            write( line );
        }
    }

	/**
	* Execute function
	* <pre>
	* post-condition:
	*         (1) result console contains the output of the execution
	*             of the compiled class
	* </pre>
	*/
    public void execute()
    {
        this.clear();

        write("Executing...");
        parent.getStatusBar().setText("Executing...");
        try
        {
            // Close the communications port
            parent.tempClosePort();

            // run the compiled class in a separate process
            Process proc = Runtime.getRuntime().exec("java -classpath Robot.jar" + File.pathSeparator + "comm.jar" + File.pathSeparator + ". " + className,
                null, parent.getCWD() );
                
            // program output handler
            DataInputStream output = new DataInputStream( proc.getInputStream() );
            String line;

            try
            {
                while ((line = output.readLine()) != null)
                {
                    write( line );
                }
            }
			catch (IOException e)
			{
				new TVException("Error in error stream");
			}

            proc.waitFor();
            
            // Open the communications port         
            parent.reOpenPort();

            write("Execution Complete!");
            parent.getStatusBar().setText("Execution Complete!");
        }
        catch (Exception e)
        {
            new TVException(e.getMessage() );
        }
    }

	/**
	* getClassName function
	* <pre>
	* post-conditions:
	*         (1) the name of the main class has been found and
	*             returned
	* </pre>
	*/
	private String getClassName()
	{
		String text = parent.getEditPanel().getText();
		int place = text.indexOf("public class");
		// The index 12 is the length of "public class"; the name starts after the following space.
		int space1 = text.indexOf(' ', place + 12);
		int space2 = text.indexOf(' ', space1 + 2);
		int brace = text.indexOf('{', space1 + 2);

		// The name ends at the next space or at '{', whichever comes first, e.g. "public class
		// Arm{" gives "Arm".
		if(space1 > 12 && space2 < brace)	//space2 = -1 when no second space
    		return text.substring(space1 + 1, space2);
		else if(space1 > 12 && space2 > brace)
            return text.substring(space1+1, brace);
        else
            return null;
	}

    public String insertPoints(String prog)
    {
        Iterator<Location> it = parent.getPointPanel().getAllPoints().iterator();
        
        // This finds "public <className>", such as a constructor, not the class header, or main
        // when there is no public constructor; the points go on the lines before it.
        int place = prog.indexOf("public " + this.getClassName() );
        if( place < 0 )
            place = prog.indexOf("public static void main");
        int insertPoint = prog.lastIndexOf('\n', place) + 1;
        insertLine = prog.substring(0,insertPoint).split("\n", -1).length;
        
        String temp = prog.substring(0,insertPoint);
        
        numPoints = parent.getPointPanel().getAllPoints().size();
        
        if( numPoints > 0 )
            temp += "\t//COMPILER GENERATED CODE; DO NOT MODIFY\n";
        
        while( it.hasNext() )
        {
            String text = it.next().toJavaString();
            temp += "\t" + text + "\n";
        }
        
        
        if( numPoints > 0 )
            temp += "\t//COMPILER GENERATED CODE; DO NOT MODIFY\n";
            
        return temp + prog.substring(insertPoint, prog.length() );  
    }

}
