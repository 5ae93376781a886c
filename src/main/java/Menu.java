/*
 * Builds the window's menu bar and routes each item's click, by the item's label text, to the
 * editor, compiler, point panel, dialogs or file routines. Opening a file splits it into editor
 * text and saved points, which are taken from lines between two compiler marker lines and passed
 * to the point panel. Saving writes the editor text after the compiler's insertPoints has
 * processed it. setRun and setCompile switch Project menu items by position, so they rely on the
 * item order built in project(). resetAll returns to a state with Compile enabled, Run disabled,
 * and compiler and points cleared.
 */
import Robot.Location;
import Robot.TVException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.filechooser.FileFilter;

public class Menu extends JMenuBar implements ActionListener {
    
    private TeachVAL parent;
    private JMenu projMenu;
    private boolean runAllowed = false;
    private boolean compileAllowed = true;
    
    /**
     * The Project menu is kept in projMenu so that setRun and setCompile can reach its items
     * later.
     */
    public Menu(TeachVAL tv) {
    	parent = tv;
        add(file());
        add(edit());
        add(projMenu = project());
        add(comm());
        add(help());
        parent.setJMenuBar(this);
    }
        
    public void actionPerformed(ActionEvent e) {
        // Each action is chosen by the item's visible label, so a label changed in a builder
        // method must be changed the same way here; labels with no branch are shown on the status
        // bar.
        String temp = ((JMenuItem)e.getSource()).getText();
            if (temp == "Exit") {
                parent.exit();
            } else if (temp == "Run") {
                parent.getCompiler().execute();
            } else if (temp == "Compile") {
                parent.getCompiler().compile();
            } else if (temp == "Cut       Ctrl+X") {
                parent.getEditPanel().cut();
            } else if (temp == "Paste   Ctrl+V") {
                parent.getEditPanel().paste();
            } else if (temp == "Copy    Ctrl+C") {
                parent.getEditPanel().copy();
            } else if (temp == "Open Port") {
                new PortDialog(parent);
            } else if (temp == "About") {
                new AboutDialog();
            } else if (temp == "Open") {
                openFile();
            } else if (temp == "Save As") {
                saveFile();
            } else if (temp == "Help") {
                new TVHelp();
            } else if (temp == "Print") {
                parent.getEditPanel().print();
            } else if (temp == "Compile then Run") {
                // runAllowed is read only after compile() returns, so Run follows only if it is
                // enabled at that point.
                parent.getCompiler().compile();
                if (runAllowed) parent.getCompiler().execute();
            } else if (temp == "Empty File") {
                // resetAll follows so that no compile state or points from the previous text
                // remain.
                parent.getEditPanel().setText("");
                resetAll();
            } else if (temp == "From Template") {
                parent.getEditPanel().setText(getTemplate());
                resetAll();
            } else {
                parent.getStatusBar().setText(temp);
            }
    }
    
    private void openFile() {
        //try to open file
        String text = "";
        JFileChooser fileChooser = new JFileChooser(new File(System.getProperty("user.home")));
        fileChooser.addChoosableFileFilter(new JavaFilter());
        if (fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
        	// Compiler and points are cleared before reading, so points from the opened file
        	// replace rather than join the old ones.
        	parent.getCompiler().clear();
        	resetAll();
        	try (BufferedReader in = new BufferedReader(new FileReader(fileChooser.getSelectedFile().getPath()))) {
        		String temp;
        		while ((temp = in.readLine()) != null) {
        			if (temp.trim().compareTo("//COMPILER GENERATED CODE; DO NOT MODIFY") == 0) {
        			    //lines between the markers describe saved points
        			    for (temp = in.readLine();temp.trim().compareTo("//COMPILER GENERATED CODE; DO NOT MODIFY") != 0;temp = in.readLine()) {
        			        parse(temp.trim());
        			    }
        			} else {
        			    // Each line outside the marker blocks is kept with its newline restored,
        			    // since readLine strips it.
        			    text += (temp + "\n");
        			}
        		}
        		parent.getStatusBar().setText("File opened successfully.");
        	} catch (Exception e) {
        		// Any failure, including a malformed point line from parse, ends reading here; the
        		// editor still receives whatever text was read before it.
        		new TVException(e.getMessage());
        	}
        	parent.getEditPanel().setText(text);
        }
    }
    
    private void parse(String loc) {
        // Tokens are split on parentheses, commas and spaces; the first token and the three after
        // the name are skipped, then five numbers are read. For a line whose tokens are a, P1, b,
        // c, d, 1, 2, 3, 4, 5, this adds Location(1.0, 2.0, 3.0, 4.0, 5.0, "P1"). A line with
        // fewer tokens makes nextToken throw NoSuchElementException.
        StringTokenizer st = new StringTokenizer(loc,"(), ");
        st.nextToken();
        String name = st.nextToken(); 
        st.nextToken();
        st.nextToken();
        st.nextToken();
        double x = Double.parseDouble(st.nextToken()); 
        double y = Double.parseDouble(st.nextToken()); 
        double z = Double.parseDouble(st.nextToken()); 
        double p = Double.parseDouble(st.nextToken());
        double r = Double.parseDouble(st.nextToken()); 
        parent.getPointPanel().addNewPoint(new Location(x,y,z,p,r,name));
    }
    
    private void saveFile() {
    	//try to save file
        JFileChooser fileChooser = new JFileChooser(new File(System.getProperty("user.home")));
        fileChooser.addChoosableFileFilter(new JavaFilter());
        if (fileChooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
        	try {
        		File outFile = fileChooser.getSelectedFile();
        		// Writes only when the file is new, or exists and the user confirms; on refusal
        		// nothing is written and the status bar is unchanged.
        		if (!outFile.exists() | (outFile.exists() && parent.confirm("Do you want to overwrite the existing file?"))) {
			        try (FileWriter out = new FileWriter(outFile)) {
			            String theText = parent.getEditPanel().getText();
			            // The text written is the result of insertPoints, not the raw editor text.
			            out.write(parent.getCompiler().insertPoints(theText));
			        }
			        parent.getStatusBar().setText("File saved successfully.");	
        		}	        
        	} catch (Exception e) {
	            new TVException(e.getMessage());
        	}
        }
    }
    
    public void setRun(boolean allowed) {
        runAllowed = allowed;
        // Index 1 is Run as added in project(); reordering those items would toggle the wrong one.
        projMenu.getItem(1).setEnabled(runAllowed);
    }
    
    public void setCompile(boolean allowed) {
        compileAllowed = allowed;
        // Index 0 is Compile as added in project().
        projMenu.getItem(0).setEnabled(compileAllowed);
    }
    
    private JMenu file() {
        JMenu theMenu = new JMenu("File");
        
        // New is a submenu holding the two ways to start a file, both of which end in resetAll.
        JMenu newMenu = new JMenu("New");
        JMenuItem newProg = new JMenuItem("Empty File");
        newProg.addActionListener(this);
        newMenu.add(newProg);
        
        JMenuItem newTemplate = new JMenuItem("From Template");
        newTemplate.addActionListener(this);
        newMenu.add(newTemplate);
        theMenu.add(newMenu);
        
        
        JMenuItem open = new JMenuItem("Open");
        open.addActionListener(this);
        theMenu.add(open);        
        
        JMenuItem save = new JMenuItem("Save As");
        save.addActionListener(this);
        theMenu.add(save);
        
        theMenu.addSeparator();
        
        JMenuItem print = new JMenuItem("Print");
        print.addActionListener(this);
        theMenu.add(print);
        
        theMenu.addSeparator();
        
        JMenuItem exit = new JMenuItem("Exit");
        exit.addActionListener(this);
        theMenu.add(exit);
        
        return theMenu;
    }
    
    private JMenu edit() {
        JMenu theMenu = new JMenu("Edit");
        
        JMenuItem cut = new JMenuItem("Cut       Ctrl+X");
        cut.addActionListener(this);
        theMenu.add(cut);
        
        JMenuItem copy = new JMenuItem("Copy    Ctrl+C");
        copy.addActionListener(this);
        theMenu.add(copy);
        
        JMenuItem paste = new JMenuItem("Paste   Ctrl+V");
        paste.addActionListener(this);
        theMenu.add(paste);
        
        return theMenu;
    }
    
    private JMenu help() {
        JMenu theMenu = new JMenu("Help");
        
        JMenuItem help = new JMenuItem("Help");
        help.addActionListener(this);
        theMenu.add(help);
        
        theMenu.addSeparator();
        
        JMenuItem about = new JMenuItem("About");
        about.addActionListener(this);
        theMenu.add(about);
        
        return theMenu;
    }
    
    private JMenu comm() {
        JMenu theMenu = new JMenu("Ports");
        
        JMenuItem open = new JMenuItem("Open Port");
        open.addActionListener(this);
        theMenu.add(open);
        
        return theMenu;
    }
    
    private JMenu project() {
    	JMenu theMenu = new JMenu("Project");
    	
        JMenuItem compile = new JMenuItem("Compile");
        compile.addActionListener(this);
        // Initial states come from the fields, so Compile starts enabled and Run disabled.
        compile.setEnabled(compileAllowed);
        theMenu.add(compile);
        
        JMenuItem run = new JMenuItem("Run");
        run.addActionListener(this);
        run.setEnabled(runAllowed);
        theMenu.add(run);
    	
    	theMenu.addSeparator();
    	
        JMenuItem compileRun = new JMenuItem("Compile then Run");
        compileRun.addActionListener(this);
        // Compile then Run stays enabled because it checks runAllowed itself after compiling.
        compileRun.setEnabled(true);
        theMenu.add(compileRun);
    	
    	return theMenu;
    }
    
    /**
     * Run is disabled until a later setRun(true), and Compile is enabled so fresh text can be
     * compiled.
     */
    private void resetAll() {
    	setRun(false);
    	setCompile(true);
    	parent.getCompiler().clear();
    	parent.getPointPanel().clearPoints();
    }
    
    private String getTemplate() {
    	//the written template for a new file
    	String text = "import Robot.*;\n\n";
    	
    	text += "public class ClassNameHere {\n\n";
    	// The generated class opens a robot on "COM1" and leaves blank lines in the constructor
    	// before closePort, where commands are to be written.
    	text += "\tprivate Microbot    robot = new Microbot(\"COM1\");\n\n";
    	text += "\tpublic ClassNameHere() {\n\n\n";
    	text += "\t\trobot.closePort();\n\t}\n\n";
    	text += "\tpublic static void main(String args[]) {new ClassNameHere();};\n\n";
    	text += "}";
    	
    	return text;
    }
    
    public class JavaFilter extends FileFilter {
        @Override
        public boolean accept(File file) {
            String ext = "";
            // The extension is the text after the last dot, lowercased, and only when the dot is
            // not the first character: "Arm.JAVA" gives "java", while ".java" gives no extension.
            if(file.getName().lastIndexOf('.') > 0) ext = file.getName().substring(file.getName().lastIndexOf('.')+1).toLowerCase();
            if (ext != "" && !file.isDirectory()) {
                return ext.equals("java") | ext.equals("JAVA");
            } else {
                // Directories pass whatever their name, so folders stay browsable; other files
                // with no extension do not.
                return file.isDirectory();
            }
        }
        @Override
        public String getDescription() {
            // This text labels the filter in the chooser's file type list.
            return "Java Files (*.java)";
        }
    } 
}
