/*
 * Shows a dialog that lists free serial ports as radio buttons and hands the chosen one to the
 * main window. Before scanning, it closes the main window's current port and records whether it
 * was open. OK builds a RobotComm from the selected button's text and passes it to setPort; Cancel
 * reopens the old port if it had been open. The layout has three rows: the question, the port
 * buttons, and the OK and Cancel buttons.
 */
import Robot.RobotComm;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PortDialog extends JDialog implements ActionListener {
    
    private TeachVAL parent;
    private ButtonGroup group = new ButtonGroup();
    /**
     * Starts with room for four buttons and grows as more ports are found.
     */
    private JRadioButton[] availPorts = new JRadioButton[4];
    // Whether the parent's port was open before this dialog closed it
    private boolean wasOpen = false;
    
    public PortDialog(TeachVAL p) {
        parent = p;
        setTitle("Open a Port");
        getContentPane().setLayout(new GridLayout(3,1));
        getContentPane().add(new JLabel("Which port do you want to open?"));
        JPanel panel = new JPanel();
        JButton ok = new JButton("OK");
        JButton cancel = new JButton("Cancel");
        ok.addActionListener(this);
        cancel.addActionListener(this);
        getContentPane().add(findPorts(ok));
        panel.add(ok);
        panel.add(cancel);
        getContentPane().add(panel);
        pack();
        // Centres on the window; for example, a window at x 100 with a width of 800 and a dialog
        // of 300 give x = 350.
        int x = (parent.getX() + parent.getWidth()/2 - this.getWidth()/2);
        int y = (parent.getY() + parent.getHeight()/2 - this.getHeight()/2);
        setLocation(x,y);
        setVisible(true);
    }
    
    
    private JPanel findPorts(JButton ok) {
        JPanel panel = new JPanel();
        Enumeration en = CommPortIdentifier.getPortIdentifiers();
        int counter = 0;
        wasOpen = parent.getPort() != null && parent.getPort().isOpen();
        // The current port is closed before the scan, and wasOpen has been recorded just above so
        // that Cancel can restore it.
        if(parent.getPort() != null) parent.getPort().close();
        while(en.hasMoreElements()) {
            CommPortIdentifier portId = (CommPortIdentifier) en.nextElement();
            //only free serial ports are offered
            if(!portId.isCurrentlyOwned() && portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                // The array doubles when full; for example, the fifth port found grows it from 4
                // to 8 slots.
                if(counter == availPorts.length) availPorts = Arrays.copyOf(availPorts, counter * 2);
                availPorts[counter] = new JRadioButton(portId.getName() + "   ");
                group.add(availPorts[counter]);
                panel.add(availPorts[counter]);
                counter++;
            }
        }
        // With no ports found, OK is disabled; otherwise the first port is preselected, so an
        // enabled OK always has a selection.
        if(counter == 0) {
            panel.add(new JLabel("No available ports were found."));
            ok.setEnabled(false);
        } else {
            availPorts[0].setSelected(true);
        }
        return panel;
    }
    
    public void actionPerformed(ActionEvent e) {
        JButton temp = (JButton)e.getSource();
        if (temp.getText() == "OK") {
            // The ButtonGroup lets at most one button be selected, so setPort is called at most
            // once.
            Enumeration en = group.getElements();
            while(en.hasMoreElements()) {
                JRadioButton jrb = (JRadioButton)en.nextElement();
                if(jrb.isSelected()) {
                    // The button text, including the three trailing spaces added in findPorts, is
                    // passed unchanged both to RobotComm and to setPort.
                    parent.setPort(new RobotComm(jrb.getText()), jrb.getText());
                }
            }
            dispose();
        } else if (temp.getText() == "Cancel") {
            // The port closed for the list is opened again
            if(wasOpen) parent.reOpenPort();
            dispose();
        }
    }
}
