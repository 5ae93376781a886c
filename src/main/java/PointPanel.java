import Robot.Location;
import Robot.Microbot;
import Robot.RobotComm;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
* PointPanel.java
*
* Lists the points of the program; points are added, edited
* and deleted here, and the robot is moved to them
*/

public class PointPanel extends JPanel implements ActionListener
{
    // Global Variables
    private TeachVAL parent;

    // Points by name, in the order they were added
    private LinkedHashMap<String, Location> points = new LinkedHashMap<String, Location>();

    // The points as listed
    private DefaultListModel<String> listModel = new DefaultListModel<String>();
    private JList<String> list = new JList<String>(listModel);

    // Moves the robot; enabled only while a port is open
    private JButton moveButton;

    // Speeds offered, in the order of the choice
    private JComboBox<String> speedBox = new JComboBox<String>(new String[] {"Fast", "Medium", "Slow"});
    private int[] speeds = {Microbot.FAST, Microbot.MED, Microbot.SLOW};

    // Constructor
    public PointPanel(TeachVAL p)
    {
        parent = p;

        int width = parent.getWidth()-20;
        // The points take the 20% of the parent height that the editor and output leave.
        int height = (int)( (parent.getHeight()-80)*.20);

        this.setPreferredSize( new Dimension(width, height) );
        this.setBorder( BorderFactory.createTitledBorder("Points") );

        JScrollPane scrollPane = new JScrollPane( list );
        scrollPane.setPreferredSize( new Dimension(width/2, height-40) );
        add( scrollPane );

        add( button("New Point") );
        add( button("Edit Point") );
        add( button("Delete Point") );
        add( moveButton = button("Move To Point") );
        speedBox.addActionListener(this);
        add( speedBox );

        toggleButtons(false);

        parent.add(this);
    }

    // Makes a button that this panel listens to
    private JButton button(String text)
    {
        JButton theButton = new JButton(text);
        theButton.addActionListener(this);
        return theButton;
    }

    public void actionPerformed(ActionEvent e)
    {
        String command = e.getActionCommand();
        Location point = getSelectedPoint();

        if( e.getSource() == speedBox )
            parent.setSpeed( speeds[speedBox.getSelectedIndex()] );
        else if( command.equals("New Point") )
            new LocationDialog(parent, "New Point");
        else if( point == null )
            parent.getStatusBar().setText("Select a point first.");
        else if( command.equals("Edit Point") )
            new LocationDialog(parent, point);
        else if( command.equals("Delete Point") )
            removePoint( point.getName() );
        else
            moveTo( point );
    }

    // Moves the robot from where it is to the point
    private void moveTo(Location point)
    {
        int[] steps = parent.getCurrentLocation().move(point);

        if( parent.getPort().step(parent.getSpeed(), steps[0], steps[1], steps[2], steps[3], steps[4], 0) == RobotComm.SUCCESSFUL )
        {
            parent.setCurrentLocation(point);
            parent.getStatusBar().setText("Moved to " + point.getName() + ".");
        }
        else
            parent.getStatusBar().setText("Could not move to " + point.getName() + ".");
    }

    private Location getSelectedPoint()
    {
        int index = list.getSelectedIndex();

        if( index < 0 )
            return null;
        return (Location)points.values().toArray()[index];
    }

    public void toggleButtons(boolean portOpen)
    {
        moveButton.setEnabled(portOpen);
    }

    public void addNewPoint(Location point)
    {
        points.put(point.getName(), point);
        refresh();
    }

    public void removePoint(String name)
    {
        points.remove(name);
        refresh();
    }

    public void clearPoints()
    {
        points.clear();
        refresh();
    }

    public Collection<Location> getAllPoints()
    {
        return points.values();
    }

    // Cuts a value to two decimals
    public String truncate(double value)
    {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN).toString();
    }

    // Lists each point by its name and its x, y, z, pitch and roll
    private void refresh()
    {
        listModel.clear();

        Iterator<Location> it = points.values().iterator();
        while( it.hasNext() )
        {
            Location point = it.next();
            listModel.addElement( point.getName() + ":   x " + truncate(point.getX()) + "   y " + truncate(point.getY())
                + "   z " + truncate(point.getZ()) + "   pitch " + truncate(point.getPitch())
                + "   roll " + truncate(point.getRoll()) );
        }
    }
}
