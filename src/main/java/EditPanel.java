import Robot.TVException;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Chromaticity;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

public class EditPanel extends JPanel implements KeyListener, Printable, AdjustmentListener{

    private TeachVAL parent; // main parent
    private JTextArea textArea; // write fields
    private JTextArea lineNumbers; // line numbers on side
    private JScrollPane scrollPane;
    private JScrollPane lineNumPane;

    //Printing variables
    private String jobName = "Print Job for "+
                              System.getProperty("user.name");
    /**
     * Half an inch is 36 points; this runs during field setup and works there because inchesToPage
     * reads no fields.
     */
    private int left_margin =   inchesToPage(0.5); // left margin in page point units
    private int right_margin =  inchesToPage(0.5); // right margin in page point units
    private int top_margin =    inchesToPage(0.5); // top margin in page point units
    private int bottom_margin = inchesToPage(0.5); // bottom margin in page point units

    
    /**
     * Constructor
     * @param tv main gui
     */
    public EditPanel(TeachVAL tv){
        parent = tv; // get reference to main gui
        
        // remove 20 to adjust for scrollbar
        int width = parent.getWidth() - 20;
        // The editor takes 60% of the parent height left after 80 pixels are set aside.
        int height = (int)((parent.getHeight() - 80)*.6);
        this.setPreferredSize(new Dimension(width, height));
        this.setBorder(new TitledBorder("Editor"));
        
        // set up text area for edit
        textArea = new JTextArea((int)(height/17.5),(int)(width/11.75));
        textArea.addKeyListener(this); //listen for keys
        textArea.setTabSize(2); // smaller tab size for compactness
        
        // set up line numbers on side
        lineNumbers = new JTextArea((int)(height/17.5),2);
        lineNumbers.setEditable(false);
        lineNumbers.setBackground(parent.getBackground()); // match bg of main gui
        
        // create and add line numbers to side of write screen
        for(int i = 1; i<= 999; i++){
            // The count is fixed, so editor lines past the last entry get no number.
            lineNumbers.append(Integer.toString(i) + '\n');
        }
        
        // scroll panel for write area
        scrollPane = new JScrollPane(textArea, 
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, 
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        // scroll panel for line numbers
        lineNumPane = new JScrollPane(lineNumbers,
                JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
       
        ///////// COMBINE THINGS ///////////
        this.add(lineNumPane);
        this.add(scrollPane);
        
        ////////// CHANGE PROPERTIES OF LN PANE //////////
        
        lineNumPane.setBorder(null); // get rid of nasty bevel
        // The number column must move only through the sync listener, never on its own.
        lineNumPane.setWheelScrollingEnabled(false); // no scrolling on this
        // Disabling keeps the numbers from taking focus or being selected.
        lineNumbers.setEnabled(false);
        scrollPane.getVerticalScrollBar().addAdjustmentListener(this); // sync scrollbars
         
        // add JPanel to edit window
        parent.add(this);
        
    }// EditPanel()
    
    /**
     * Set contents of write screen
     * @param text text to write
     */
    public void setText(String text){
        textArea.setText(text);
    }// setText(String)
   
    /**
     * Get information from edit screen
     * @return contents of edit screen
     */
    public String getText(){
        return textArea.getText();
    }// getText()
    
    /**
     * copy from write window
     */
    public void copy(){
        textArea.copy();
    }// copy()
    
    /**
     * cut from write window
     */
    public void cut(){
        textArea.cut();
    }// cut()
    
    /**
     * paste on write window
     */
    public void paste(){
        textArea.paste();
    }// paste()
    
     /**
     * Insert text into write window at the given place
     * @param txt text to insert
     * @param place place in document
     */
    public void insertText(String txt, int place){
        textArea.insert(txt,place);
    }// insertText(String, int)
    
    //////////////////////////// PRINTING STUFF /////////////////////////////
    
    
    /**
     * Convert units from inches to page units (point = 1/72 in)
     * @param inches number of inches
     * @return pageunits equivalent
     */
    int inchesToPage(double inches){
        return (int)(inches*72);
    }
    
    /**
     * Get print job from PrinterJob
     * calls its print function
     */
    public void print(){
        
        //get PrinterJob
        PrinterJob printJob = PrinterJob.getPrinterJob();
        // The printer calls print(Graphics, PageFormat, int) for page 0, 1, 2 and so on until it
        // returns NO_SUCH_PAGE.
        printJob.setPrintable(this);
        printJob.setJobName(jobName);
        
        // print request attributes
        HashPrintRequestAttributeSet attrs = new HashPrintRequestAttributeSet();
        attrs.add(OrientationRequested.PORTRAIT);
        // Each add replaces any earlier attribute of the same category, so the set ends with
        // MONOCHROME and HIGH only.
        attrs.add(Chromaticity.COLOR);
        attrs.add(Chromaticity.MONOCHROME);
        attrs.add(PrintQuality.NORMAL);
        attrs.add(PrintQuality.DRAFT);
        attrs.add(PrintQuality.HIGH);
        // Printable area starts 0.25 in from the top left corner and spans 8 by 10.5 in.
        attrs.add(new MediaPrintableArea(0.25f, 0.25f, 8.0f, 10.5f, MediaPrintableArea.INCH));
        
        // show print dialog, print only if confirmed
        if(printJob.printDialog())
        {
            try {   
                // The attributes go only to print, so the dialog above opens without them.
                printJob.print(attrs); 
            } 
            catch(Exception e){   
                e.printStackTrace(); 
                new TVException(e.getMessage());
            } 
        }
        
  }// print() 
    
    /**
     * Print method used by Printable
     * @param graphics
     * @param pageFormat
     * @param pageIndex
     * @return code saying if it works
     * @throws PrinterException 
     */
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // Printing hands a Graphics2D, which translate and font metrics use below.
        Graphics2D g2 = (Graphics2D) graphics;
        
        // use component font at 9 pt
        g2.setFont((this.getFont()).deriveFont(9f));
        
        // get page dimensions
        int bodyheight= (int) pageFormat.getImageableHeight(); // height of area that will actually be printed
        int bodywidth= (int) pageFormat.getImageableWidth();   // width of area that will actually be printed
        
        // get height of line, using font height minus half the leading
        int lineheight = g2.getFontMetrics().getHeight()- g2.getFontMetrics().getLeading()/2;
        
        // get number of lines that will fit on printable area
        int lines_per_page = (bodyheight-top_margin-bottom_margin)/(lineheight);
        
        // determine starting line for this page
        int start_line = lines_per_page * pageIndex;
        
        // if out of range, return 1
        if(start_line >= textArea.getLineCount())
            return Printable.NO_SUCH_PAGE;
        
        //determine ending line for this page
        int end_line = start_line + lines_per_page; 
        
        // With 9 in of imageable height (648 pt) and 36 pt margins, 576 pt remain; at a line
        // height of 11 pt that is 52 lines per page, so page index 2 starts at line 104.
        int linepos = top_margin; // start at top margin
        
        //start printing, shifting to the imageable area
        g2.translate(pageFormat.getImageableX(),pageFormat.getImageableY());
        
        // write each line one by one onto the page
        for(int line = start_line; line<end_line ; line++){
            try {
                // A line index past the last line throws, which the catch swallows, but linepos
                // still advances so later lines keep their spacing.
                int linestart = textArea.getLineStartOffset(line);
                int lineend = textArea.getLineEndOffset(line);
                String linetext = textArea.getText(linestart,lineend-linestart); // get the content of the line
               
                g2.drawString(linetext, left_margin, linepos); //print the line string onto x=leftmargin, y=linepos
            } catch (Exception e) { 
                // lines past the end of the text are skipped
            }
            linepos += lineheight; // add one line height to linepos
            // drawString places text by its baseline, so stopping here keeps every line above the
            // bottom margin even if lines_per_page rounded generously.
            if(linepos > bodyheight - bottom_margin) break; // exit if linepos is close to the bottom 
        }
        return Printable.PAGE_EXISTS; // return 0, meaning still in range
        
    }// print(Graphics, PageFormat, int)
    
    /**
     * When scrollbars move sync'd (scroll line numbers to follow write screen)
     * @param e adjustmentEvent
     */
    @Override
    public void adjustmentValueChanged(AdjustmentEvent e){
        // The value is copied as a pixel offset, so the numbers line up with the text only while
        // both text areas share the same line height.
        lineNumPane.getVerticalScrollBar().setValue(e.getValue());
    }// Adjustmentvaluechanged(AdjustmentEvent)
    
    
    /**
     * Only keys typed in the text area mark the program as changed; cut, paste, setText and
     * insertText through this class do not.
     */
    @Override
    public void keyTyped(KeyEvent evt) {
        //keeps track of if the text in the program has changed
        parent.getMenu().setRun(false); // can't run until recompiled
        parent.getMenu().setCompile(true); // this has changed since last compile
    }// keyTyped(KeyEvent)
    
    @Override
    public void keyReleased(KeyEvent evt){}
    
    @Override
    public void keyPressed(KeyEvent evt){}    
    
}// EditPanel Class
