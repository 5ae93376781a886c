/*
 * Builds and shows a small borderless About window with a large title, a logo image, three text
 * labels and a Done button, each placed at fixed pixel bounds. The constructor lays out the
 * components, centres the window on screen, registers itself as the button's listener and then
 * shows it. Clicking Done disposes the window.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
* AboutDialog.java
*
* Undecorated window showing program and course information.
*/

public class AboutDialog extends JFrame implements ActionListener{

    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
	private JLabel jLabel5;
    private JPanel jPanel1;
    private JButton okButton;
	
	public AboutDialog(){
		super();
		initComponents();
		Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();

		// Centres the 400x300 window by subtracting half its size; a 1920x1080 screen gives x=760,
		// y=390.
		int x=(int)(screenSize.getWidth()/2-200);
		int y=(int)(screenSize.getHeight()/2-150);
		setLocation(x,y);
		// Set after pack(), so this fixed size replaces the packed one.
		setSize(400,300);
		okButton.addActionListener(this);
		setVisible(true);
	}

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        okButton = new JButton();
        jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();
        jPanel1 = new JPanel();
		
        // With no layout manager, each component's setBounds call alone decides where it is drawn.
        getContentPane().setLayout(null);
        // Close requests are ignored, and the undecorated frame has no title bar, so the Done
        // button is the way to close it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("About TeachVAL II");
        setName("about");
        setUndecorated(true);
        jLabel1.setFont(new Font("Arial", 1, 48));
        jLabel1.setText("TeachVAL II");
        getContentPane().add(jLabel1);
        jLabel1.setBounds(10, 10, 280, 70);

        okButton.setText("Done");
        getContentPane().add(okButton);
        okButton.setBounds(160, 260, 75, 23);
        // The relative path is resolved against the process's working directory.
        jLabel2.setIcon(new ImageIcon("bin/logo.jpg"));
        getContentPane().add(jLabel2);
        jLabel2.setBounds(210, 70, 170, 170);
		
		// Author info
		jLabel3.setText("Created By: Alex Sample");
		getContentPane().add(jLabel3);
		jLabel3.setBounds(20, 100, 190, 14);
		
		// Course Info
		jLabel4.setText("COSC 3P99 (Summer 2005)");
		getContentPane().add(jLabel4);
		jLabel4.setBounds(20, 130, 180, 14);
		
		jLabel5.setText("Copyright 2005");
		getContentPane().add(jLabel5);
		jLabel5.setBounds(20, 160, 150, 14);
		
        // The panel is added last, so it sits beneath the earlier components and only its black
        // border frames the 400x300 area.
        jPanel1.setBorder(new LineBorder(new Color(0, 0, 0)));
        getContentPane().add(jPanel1);
        jPanel1.setBounds(0, 0, 400, 300);
        pack();
    }

    /** Close the dialog */
    public void actionPerformed(ActionEvent evt) {
		// The cast holds because this listener is registered only on okButton.
		JButton temp=(JButton)evt.getSource();
		if(temp.getText()=="Done"){
			dispose();
		}
    }
}
