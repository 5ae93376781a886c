package Robot;

import javax.swing.JOptionPane;

/**
 * An error to report: creating one shows its message to the user in an
 * error dialog.
 */
public class TVException extends Exception {

	public TVException(String message){
		super(message);
		JOptionPane.showMessageDialog(null, message, "TeachVAL II Error", JOptionPane.ERROR_MESSAGE);
	}
}
