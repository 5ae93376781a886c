import Robot.Location;
import Robot.RobotComm;
import Robot.TVException;

import java.awt.CardLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 *  Contains Keyboard and manual entry panels to allow user to define
 *  new robot points.
 */
public class LocationDialog extends JDialog {
  private TeachVAL parent;
  /**
   * The panels only store this dialog in their constructors and first use it when a button is
   * pressed.
   */
  private ManualPanel manual = new ManualPanel(this);
  private KeyboardPanel keyboard = new KeyboardPanel(this);
  private CardLayout cardlayout = new CardLayout();
  private Location startLocation = null;
  private boolean edit = false;

  /**
   *  Create new empty location to be added
   */
  public LocationDialog(TeachVAL tv, String title) {
    parent = tv;
    // place roughly in the middle of the parent window
    setLocation(parent.getX() + parent.getWidth()/2 - 100, parent.getY() + parent.getHeight()/2 - 100);
    setTitle(title);
    setSize(200, 250);
    getContentPane().setLayout(cardlayout);
    getContentPane().add("manual", manual);
    getContentPane().add("keyBoard", keyboard);
    // The keyboard entry card is shown first.
    cardlayout.show(getContentPane(), "keyBoard");
    // The dialog is shown from this constructor, so the edit constructor fills in its fields after
    // the dialog is already visible.
    setVisible(true);
  }

  /**
   *  Edit existing location
   */
  public LocationDialog(TeachVAL tv, Location loc) {
    this(tv, "Edit Point");
    manual.populate(loc);
    keyboard.populate(loc);
    // With edit set, OK removes the point under its original name before adding the new one.
    edit = true;
  }

  /**
   *  get parent reference
   */
  @Override
  public TeachVAL getParent() {
    return parent;
  }

  /**
   *  change card layout to display proper panel
   */
  public void change(String which) {
    // which must be "manual" or "keyBoard", the names used when the cards were added. CardLayout
    // does nothing for any other name.
    cardlayout.show(getContentPane(), which);
  }

  public boolean isEdit() {
    return edit;
  }

/** Inner Classes KeyboardPanel*/
private class KeyboardPanel extends JPanel implements ActionListener
{
  private JButton ok;
  private JButton cancel;
  private JButton manButton;

  private LocationDialog parent;

  private JTextField X, Y, Z, P, R, NAME;

  // if editing store name so it can be removed
  private String originalName = null;

  private KeyboardPanel(LocationDialog p) {
    // store parent for later reference
    parent = p;

    // make north panel
    JPanel panel1 = new JPanel();
    manButton = new JButton("Using TeachControl");
    manButton.addActionListener(this);
    panel1.add(manButton);

    // make south panel
    JPanel panel2 = new JPanel();
    ok = new JButton("OK");
    cancel = new JButton("Cancel");
    ok.addActionListener(this);
    cancel.addActionListener(this);
    ok.setEnabled(false);
    panel2.add(ok);
    panel2.add(cancel);

    // make center panel
    JPanel panel3 = new JPanel();
    panel3.setLayout(new GridLayout(6, 2));
    panel3.add(new JLabel("X:"));
    panel3.add(X = new JTextField("0", 6));
    panel3.add(new JLabel("Y:"));
    panel3.add(Y = new JTextField("0", 6));
    panel3.add(new JLabel("Z:"));
    panel3.add(Z = new JTextField("0", 6));
    panel3.add(new JLabel("PITCH:"));
    panel3.add(P = new JTextField("0", 6));
    panel3.add(new JLabel("ROLL:"));
    panel3.add(R = new JTextField("0", 6));
    panel3.add(new JLabel("NAME:"));
    panel3.add(NAME = new JTextField(6));

    // Checking on every key event keeps OK in step with the field. Only a name with non-space
    // characters enables it.
    NAME.addKeyListener(new KeyListener(){
      public void keyTyped(KeyEvent evt){
        if(NAME.getText().trim().length() > 0) { // if they entered something
          ok.setEnabled(true);
        }
        else if(NAME.getText().trim().length() == 0) {
          ok.setEnabled(false);
        }

      }
      public void keyReleased(KeyEvent evt){
        if(NAME.getText().trim().length() > 0) { // if they entered something
          ok.setEnabled(true);
        }
        else if(NAME.getText().trim().length() == 0) {
          ok.setEnabled(false);
        }

      }
      public void keyPressed(KeyEvent evt){
        if(NAME.getText().trim().length() > 0) { // if they entered something
          ok.setEnabled(true);
        }
        else if(NAME.getText().trim().length() == 0) {
          ok.setEnabled(false);
        }
      }
    });

    // add the sub-panels to the main panel
    add(panel1);
    add(panel3);
    add(panel2);
  }

  /**
   * populate with old values, for editing
   */
  public void populate(Location loc) {
    X.setText(parent.getParent().getPointPanel().truncate(loc.getX()));
    Y.setText(parent.getParent().getPointPanel().truncate(loc.getY()));
    Z.setText(parent.getParent().getPointPanel().truncate(loc.getZ()));
    P.setText(parent.getParent().getPointPanel().truncate(loc.getPitch()));
    R.setText(parent.getParent().getPointPanel().truncate(loc.getRoll()));
    NAME.setText(loc.getName());
    // setText fires no key event, so OK has to be enabled here for an existing name.
    if(NAME.getText().trim().length() > 0) { // if they entered something
      ok.setEnabled(true);
    }
    originalName = loc.getName();
  }

  /**
   *  When OK pushed, builds a Location from text boxes and
   *  adds the point to the PointPanel's storage table
   */
  public void actionPerformed(ActionEvent e)
  {
    // Only the three buttons register this listener, so the cast holds.
    JButton temp = (JButton)e.getSource();

    // check to make sure the name starts with a letter
    String theName = NAME.getText().trim();
    boolean isValid = true;
     if (theName.length() > 0) {
      char theChar = theName.charAt(0);
      // Only ASCII letters pass. A leading digit, underscore or accented letter is rejected.
      isValid = ((theChar >= 'a') & (theChar <= 'z'))| ((theChar >= 'A') & (theChar <= 'Z'));
    }

    // Cancel and the switch buttons pass through even when the name is invalid, because only "OK"
    // enters this branch. An empty name counts as valid here, but OK stays disabled while the
    // trimmed name is empty.
    if (isValid && temp.getText() == "OK") {
      // get data from text fields
      double x, y, z, p, r;
      try {
        x = Double.parseDouble(X.getText());
        y = Double.parseDouble(Y.getText());
        z = Double.parseDouble(Z.getText());
        p = Double.parseDouble(P.getText());
        r = Double.parseDouble(R.getText());
      }
      catch(NumberFormatException ex) {
        // The dialog stays open, and the point as it was, so the numbers can be corrected.
        new TVException("X, Y, Z, PITCH and ROLL must be numbers");
        return;
      }

      // try to remove the old point
      if(parent.isEdit()) {
        // Removing the entry stored under the original name lets an edit that renames the point
        // replace it rather than leave both.
        parent.getParent().getPointPanel().removePoint(originalName);
      }

      // create new location and add to table in Point Panel
      parent.getParent().getPointPanel().addNewPoint(new Location(x, y, z, p, r, theName));
      parent.getParent().getStatusBar().setText("Point Added");

      // Same dialog as parent, so either reference closes it.
      LocationDialog.this.dispose();
    }
    else { // change card layout and windows appropriately
      if(temp.getText() == "Using TeachControl") {
        parent.change("manual");
      }
      else if(temp.getText() == "Cancel") {
        parent.dispose();
      }
      else {
        // Reached only when OK is pressed with a name that does not start with a letter. The
        // dialog stays open so the name can be corrected.
        new TVException("Name must start with a letter (a-z) or (A-Z)");
      }
    }
  }
}

  /** Inner Classes ManualPanel */
  private class ManualPanel extends JPanel implements ActionListener
  {
    private JButton ok;
    private JButton cancel;
    private JButton keyButton;

    private LocationDialog parent;

    private JTextField NAME;

    // if editing store name so it can be removed
    private String originalName = null;

    private ManualPanel(LocationDialog p) {
      parent = p;

      // north panel
      JPanel panel1 = new JPanel();
      keyButton = new JButton("Using Keyboard");
      keyButton.addActionListener(this);
      panel1.add(keyButton);

      // south panel
      JPanel panel2 = new JPanel();
      ok = new JButton("OK");
      cancel = new JButton("Cancel");
      ok.addActionListener(this);
      cancel.addActionListener(this);
      ok.setEnabled(false);
      panel2.add(ok);
      panel2.add(cancel);

      // center panel
      JPanel panel3 = new JPanel();
      panel3.setLayout(new GridLayout(2,1));
      JTextArea text = new JTextArea("Use the Teach Control pendant \n       to locate the new point. " +
      "\n          Press OK then done.");
      // Matching the panel background makes the read-only text area look like a label.
      text.setBackground(getBackground());
      text.setEditable(false);
      panel3.add(text);

      JPanel panel4 = new JPanel();
      panel4.add(new JLabel("NAME:"));
      panel4.add(NAME = new JTextField(6));

      NAME.addKeyListener(new KeyListener(){
        public void keyTyped(KeyEvent evt){
          if(NAME.getText().trim().length() > 0) { // if they entered something
            ok.setEnabled(true);
          }
          else if(NAME.getText().trim().length() == 0) {
            ok.setEnabled(false);
          }

        }
        public void keyReleased(KeyEvent evt){
          if(NAME.getText().trim().length() > 0) { // if they entered something
            ok.setEnabled(true);
          }
          else if(NAME.getText().trim().length() == 0) {
            ok.setEnabled(false);
          }

        }
        public void keyPressed(KeyEvent evt){
          if(NAME.getText().trim().length() > 0) { // if they entered something
            ok.setEnabled(true);
          }
          else if(NAME.getText().trim().length() == 0) {
            ok.setEnabled(false);
          }
        }
      });
      panel3.add(panel4);

      // add sub-panels to manual panel
      add(panel1);
      add(panel3);
      add(panel2);
    }

    /**
     * populate with old values, for editing
     */
    public void populate(Location loc) {
      NAME.setText(loc.getName());

      // setText fires no key event, so OK is set here directly.
      if(NAME.getText().length() > 0) { // if they entered something
        ok.setEnabled(true);
      }
      originalName = loc.getName();
    }

    /**
     *  When ok pushed, takes position from TeachControl and adds it to
     *  points storage table
     */
    public void actionPerformed(ActionEvent event)
    {
      JButton temp = (JButton)event.getSource();

      // check to make sure the name starts with a letter
      String theName = NAME.getText().trim();
      boolean isValid = true;
       if (theName.length() > 0) {
        char theChar = theName.charAt(0);
        isValid = ((theChar >= 'a') & (theChar <= 'z'))| ((theChar >= 'A') & (theChar <= 'Z'));
      }

      if (isValid && temp.getText() == "OK") {
        // get data from port
        parent.getParent().getPort().read();
        int [] data = parent.getParent().getPort().getAllData();
        // The RESULT field gates the read. Only when it is SUCCESSFUL are the joint fields used.
        int result = data[RobotComm.RESULT];
        // joint offsets added to the values read from the port
        int base = 0;
        int shoulder = -499;
        int elbow = 1165;
        int rightWrist = 384;
        int leftWrist = 384;
        int claw = 0;

        if (result == RobotComm.SUCCESSFUL) {
          base += data[RobotComm.BASE];
          shoulder += data[RobotComm.SHOULDER];
          elbow += data[RobotComm.ELBOW];
          rightWrist += data[RobotComm.RIGHTWRIST];
          leftWrist += data[RobotComm.LEFTWRIST];
          claw += data[RobotComm.GRIPPER];
          // try to remove old point
          if(parent.isEdit()) {
            parent.getParent().getPointPanel().removePoint(originalName);
          }
          // create new location and add to table in Point Panel
          Location tmp = new Location(base, shoulder, elbow, rightWrist, leftWrist, claw, theName);
          parent.getParent().getPointPanel().addNewPoint(tmp);
        }
        else {
          // The points stay as they were
          parent.getParent().getStatusBar().setText("Could not read the robot's position.");
        }
        LocationDialog.this.dispose();
      }
      else {
        if(temp.getText() == "Using Keyboard") {
          parent.change("keyBoard");
        }
        else if(temp.getText() == "Cancel") {
          parent.dispose();
        }
        else {
          new TVException("Name must start with a letter (a-z) or (A-Z)");
        }
      }
    }
  }
}
