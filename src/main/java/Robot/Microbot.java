package Robot;

/**
 * This class, when instantiated, opens a serial connection to the Microbot
 * robot. By communicating over the serial port, this class directs the
 * functioning of the robot. The methods provided by this class determine the
 * robots movements and grip, and signal out digital values. Location objects
 * define the destinations for the robot during a move.
 *
 */
public class Microbot {

	
	/**
	 * Home location for robot.
	 */
	public static final Location HOME = new Location(5.0, 0.0, 0.0, -90.0, 0.0, "HOME");
	/**
	 * Fast speed.
	 */
	public static final int FAST = 240;
	/**
	 * Medium speed.
	 */
	public static final int MED = 190;
	/**
	 * Slow speed.
	 */
	public static final int SLOW = 140;
	
	// Defines cached values for speed setting (fast, med, slow)
	private int speed = FAST;
	// Interface for serial communication with the robot
	private RobotComm comm;
	// Home position
	private Location home = HOME;
	// Current position
	private Location currentLocation = home;
	// Current opening
	private int currentOpening = 0;
	// Determines whether the robot system should execute commands or not
	private boolean allowExecute = false;
	// Value of the output bits 1 to 5
	private int[] outBits = {0, 0, 0, 0, 0};
	
	/**
	 * Constructs the Microbot object. This establishes the robot as an
	 * object. At start, the robot takes the value of Microbot.HOME as its
	 * home position.
	 *
	 * @param	whatPort	serial port 
	 */
	public Microbot(String whatPort){
		// Commands run only if the port opened and answered the check; otherwise every robot
		// command below is skipped while the local state still changes.
		comm = new RobotComm(whatPort);
		if(comm.isOpen()){
			allowExecute = true;

		}
	}
	

	/**
	 * Constructs the Microbot object. This establishes the robot as an
	 * object. A Location object for the robot's home position is defined.
	 *
	 * @param	whatPort	serial port 
	 * @param	h	robot's home position
	 */
	public Microbot(String whatPort, Location h){
		comm = new RobotComm(whatPort);
		if(comm.isOpen()){
			allowExecute = true;
		}
		// Both home and current location start at h, so the first move is planned from h.
		home = h;
		currentLocation = h;
	}

	/**
	 * Sets a new speed for robot movements. Speeds below SLOW are replaced by
	 * SLOW, and speeds above FAST are replaced by FAST.
	 *
	 * @param sp new speed
	 *
	 */
	public void speed(int sp){
		// Clamps to SLOW..FAST, so 100 gives 140 and 300 gives 240.
		if(sp<SLOW){
			speed = SLOW;
		}
		else if(sp>FAST){
			speed = FAST;
		}
		else{
			speed = sp;
		}
	}

	/**
	 * Pauses execution of program for the specified length of time
	 *
	 * @param sec seconds to delay
	 *
	 */
	public void delay(double sec){
		// Seconds become whole milliseconds, so 0.05 gives 50.
		long time = (long)(sec*1000);
		try{
			Thread.sleep(time);
		}catch(Exception e){new TVException(e.getMessage());}
	}

	/**
	 * Pauses execution of program for 2 seconds
	 *
	 */
	public void delay(){
		delay(2);
	}

	/**
	 * Directs the robot to return to home position with gripper closed.
	 *
	 */
	public void ready(){
		close();
		move(home);
	}

	/**
	 * Sends text to standard output (The Java console). Most useful for debugging.
	 *
	 * @param	text	message to be printed
	 */
	public void type(String text){
		System.out.println(text);
	}

	/**
	 * Closes the gripper and records the resulting opening.
	 *
	 */
	public void close(){
		if(allowExecute){
		comm.grip(speed);
		// The gripper count includes the elbow offset that RobotComm.step adds, so the opening is
		// gripper minus elbow.
		currentOpening = read(RobotComm.GRIPPER)-read(RobotComm.ELBOW);
		}
	}

	/**
	 * Closes gripper to the specified opening, or fully if the opening is
	 * not positive.
	 *
	 * @param	opening	gripper opening in inches
	 */
	public void close(double opening){
		closei(opening);
	}
	/**
	 * Closes gripper until it is fully closed or an object stops the gripper
	 * and then allows the robot to continue with the next move.
	 *
	 */
	public void closei(){
		close();
	}

	/**
	 * Closes gripper until it reaches the desired opening or an object stops
	 * the gripper. The robot then continues with the move directed.
	 *
	 * @param	opening	opening in inches
	 */
	public void closei(double opening){
		// Zero or a negative opening means a full close rather than a step to that width.
		if(opening>0){
		openClose(opening);
		}
		else{
		close();
		}
	}

	/**
	 * Opens gripper to maximum opening (2 inches) and then continues with
	 * the following move.
	 *
	 */
	public void open(){
		openi(2);
	}

	/**
	 * Opens gripper to the specified opening and then continues with
	 * the following move.
	 *
	 * @param	opening	opening in inches
	 */
	public void open(double opening){
		openi(opening);
	}

	/**
	 * Opens gripper to maximum opening (2 inches) and then continues with
	 * the following move.
	 *
	 */
	public void openi(){
		open();
	}

	/**
	 * Opens gripper to specified opening and then continues with the move.
	 *
	 * @param	opening	opening in inches
	 */
	public void openi(double opening){
		openClose(opening);
	}

	/**
	 * Move the robot to the specified Location.
	 *
	 * @param	l	destination point
	 */
	public void move(Location l){
		// A null or invalid destination, or an unknown current location, makes the call do
		// nothing.
		if(currentLocation!=null&&(l!=null)&&l.isValid()){
			// Steps are relative to currentLocation, so it must match where the arm really is.
			int[] steps = currentLocation.move(l);

			if(allowExecute){
				// After a failed step, allowExecute stays false and every later command is
				// skipped.
				if(comm.step(speed, steps[0], steps[1], steps[2], steps[3], steps[4], 0)!=RobotComm.SUCCESSFUL){
					allowExecute = false;
				}
				else{
					// A copy is stored, so later changes to l, such as shift, do not move the
					// recorded position.
					setCurrentLocation(new Location(l.getX(), l.getY(), l.getZ(),
															l.getPitch(), l.getRoll(), l.getName()));
				}
			}
		}
	}

	/**
	 * Sets the gripper to the specified opening and then moves the robot to
	 * the specified location.
	 *
	 * @param	l	destination
	 * @param	opening	opening (inches)
	 */
	public void movet(Location l, double opening){
		openi(opening);
		move(l);
	}

	/**
	 * Moves robot to specified location.
	 *
	 * @param	l	destination
	 */
	public void moves(Location l){
		move(l);
	}

	/**
	 * Sets the gripper to the specified opening and then moves the robot to
	 * the specified location.
	 *
	 * @param	l	destination
	 * @param	opening	opening (inches)
	 */
	public void movest(Location l, double opening){
		movet(l, opening);
	}

	/**
	 * Sets the current location to a copy of the given location and then
	 * changes the given location's x, y, and z values by the specified amounts.
	 * No movement is commanded.
	 *
	 * @param	l	location to be shifted; base location
	 * @param	x	amount to shift in x direction (inches)
	 * @param	y	amount to shift in y direction (inches)
	 * @param	z	amount to shift in z dirction (inches)
	 */
	public void shift(Location l, double x, double y, double z){
		// Set the current location equal to this location so that the robot
		// can approach to the close position
		currentLocation = new Location(l.getX(), l.getY(), l.getZ(), l.getPitch(),	l.getRoll(), l.getName());
		// The copy is taken before shifting, so the next move is planned from the unshifted point.
		l.shift(x,y,z);

	}

	/**
	 * Moves robot to the specified location offset along the z axis.
	 *
	 * @param	l	location to which robot moves
	 * @param	offset	approach offset along z (inches)
	 */
	public void appros(Location l, double offset){
		appro(l, offset);
	}

	/**
	 * Moves robot to the specified location offset along the z axis. The
	 * (pitch, roll) of the specified location are kept.
	 *
	 * @param	l	location to which robot moves
	 * @param	offset	approach offset along z (inches)
	 */
	public void appro(Location l, double offset){
		// The approach point has no name.
		Location temp = new Location(l.getX(), l.getY(), l.getZ()+offset, l.getPitch(), l.getRoll(), null);
		move(temp);
	}

	/**
	 * Moves robot to an offset position along the z axis from the current
	 * position.
	 *
	 * @param	offset	departure offset along z (inches)
	 */
	public void depart(double offset){
		appro(currentLocation, offset);
	}

	/**
	 * Moves robot to an offset position along the z axis from the current
	 * position.
	 *
	 * @param offset departure offset along z (inches)
	 */
	public void departs(double offset){
		appros(currentLocation, offset);
	}

	/**
	 * Adds the offsets to the cartesian x, y and z coordinates of the robot's
	 * current location and moves the robot to the new location.
	 *
	 * @param	x	amount of move in the x direction (positive or negative)
	 * @param	y	amount of move in y direction (positive or negative)
	 * @param	z	amount of move in z direction (positive or negative)
	 *
	 */
	public void draw(double x, double y, double z){
		// Pitch and roll stay as they are; only x, y and z change.
		double xx = currentLocation.getX()+x;
		double yy = currentLocation.getY()+y;
		double zz = currentLocation.getZ()+z;
		double p = currentLocation.getPitch();
		double r = currentLocation.getRoll();
		move(new Location(xx, yy, zz, p, r, null));
	}

	/**
	 * Pauses executions of a program until an input bit is high. Input bits are
	 * numbered from 0 to 7.
	 *
	 * @param	bit	input bit number. Use a negative number to wait
	 * for a low reading on the bit
	 *
	 */
	public void wait(int bit){

		// Polls every 0.05 s.
		if(bit>=0){
			while (getInputBit(bit)!=1){
				delay(.05);
			}
		}
		else{
			while (getInputBit(Math.abs(bit))!=0){
				delay(.05);
			}
		}
	}

	/**
	 * Pauses execution of a program until all of the specified input bits are high.
	 * If a bit is preceeded by a negative sign, it indicates that the bit
	 * should be low for the program to continue.
	 *
	 * @param	bits	input bits on which the program is waiting
	 * numbered from 0 to 7.
	 *
	 */
	public void wait(int[] bits){
		boolean done = false;
		while(!done){
			int theByte = getInByte();
			done = true;
			for(int i=0; i<bits.length; i++){
				// An entry of 0 waits for bit 0 high, as wait(int) does.
				if(bits[i]>=0){
					// (byte & mask) / mask is 1 when the bit is set and 0 otherwise; with bit 3
					// and byte 12, (12 & 8) / 8 = 1.
					if((theByte & 1<<bits[i]) / (1<<bits[i])==0){
						done = false;
					}

				}
				else if(bits[i]<0){
					if((theByte & 1<<Math.abs(bits[i]))/(1<<Math.abs(bits[i]))!=0){
						done = false;
					}
				}
			}
		}
	}

	/**
	 * Turns a digital output bit high (5V). Output bits are numbered 1 to 5
	 * from left to right.
	 *
	 * @param	bit	output bit number (1-5). Use a negative bit number to set
	 *				the bit low.
	 */
	public void signal(int bit){
		if(bit>0){
			// Output bits are 1-based, so bit 1 is outBits[0].
			outBits[bit-1] = 1;
		}
		else{
			outBits[Math.abs(bit)-1] = 0;
		}
		doSignal();
	}

	/**
	 * Outputs a word to the output bits. Outbits will read out from left to
	 * right for values 1 through 5.
	 *
	 * @param	bits	bits to output (negative numbers for values turned low)
	 */
	public void signal(int[] bits){
		for(int i=0; i<bits.length; i++){
			if(bits[i]>0){
				outBits[bits[i]-1] = 1;
			}
			else{
				outBits[Math.abs(bits[i])-1] = 0;
			}
		}
		doSignal();
	}

	/**
	 * Closes gripper until it touches an object and returns the value of
	 * grip width in inches.
	 *
	 */
	public double grasp(){
		// Close the gripper
		if(allowExecute&&comm.grip(speed)!=RobotComm.SUCCESSFUL){
			allowExecute = false;
		}
		// Read the values from the robot and set the new current opening
		currentOpening = read(RobotComm.GRIPPER)-read(RobotComm.ELBOW);
		// After gripping, steps the gripper by -50 and reads again; the returned width uses this
		// second reading.
		if(allowExecute&&comm.step(speed, 0, 0, 0, 0, 0, -50)!=RobotComm.SUCCESSFUL){
			allowExecute = false;
		}
		// 742 steps give 742/371 = 2.0 inches.
		currentOpening = read(RobotComm.GRIPPER)-read(RobotComm.ELBOW);
		// Calculate the opening by dividing the current steps by 371
		// (371 steps per inch)
		return (double)currentOpening/371;
	}

	/**
	 * Returns a Location built from the step positions of base, shoulder,
	 * elbow, right wrist, left wrist and gripper, found by adding the values
	 * read from the robot to the current location. Returns null if the read
	 * fails.
	 *
	 * @param	name	name of the location
	 *
	 */
	public Location here(String name){
		// Read the values from the robot
		if(comm.read()==RobotComm.SUCCESSFUL){
			// Read the values from the robot and add to current location
			// to find step (absolute) position of the robot
			int[] data = comm.getAllData();
			// Read values are added to the current location's step counts, and are read before any
			// other command clears the reply data.
			int b = currentLocation.getBase()+data[RobotComm.BASE];
			int s = currentLocation.getShoulder()+data[RobotComm.SHOULDER];
			int e = currentLocation.getElbow()+data[RobotComm.ELBOW];
			int rw = currentLocation.getRightWrist()+data[RobotComm.RIGHTWRIST];
			int lw = currentLocation.getLeftWrist()+data[RobotComm.LEFTWRIST];
			int g = currentLocation.getGripper()+data[RobotComm.GRIPPER];

			return new Location(b, s, e, rw, lw, g, name);
		}
		else return null;

	}

	// Packs the output bits into a value (bit i sets 2^(i+1)) and sends it
	private void doSignal(){
		int temp = 0;
		for(int i=0; i<5; i++){
			if(outBits[i]==1){
				// outBits {1,0,1,0,0} gives 2 + 8 = 10; output bit 1 is value 2 and bit 5 is value
				// 32, so value 1 is never set.
				temp += Math.pow(2, i+1);
			}
		}
		if(allowExecute) comm.signal(temp);
	}

	// Moves the gripper to the desired opening
	private void openClose(double desiredOpening){

		// Opening is given in inches so we convert to steps (371 per inch)
		desiredOpening = desiredOpening*371;
		// 1.5 inches is 556.5, truncated to 556; with a current opening of 200, the gripper steps
		// 356.
		int steps = (int)desiredOpening-currentOpening;


		if(allowExecute){
			if(comm.step(speed, 0, 0, 0, 0, 0, steps)!=RobotComm.SUCCESSFUL){
				allowExecute = false;
			}
			else{
				// The opening is taken from the robot's reading, not from the requested width.
				currentOpening = read(RobotComm.GRIPPER)-read(RobotComm.ELBOW);
			}
		}
	}

	/**Sets the location of the current location of the robot. This is essential
	 * for determining the distance the robot must move to the next location it must
	 * visit. */
	public void setCurrentLocation(Location l){
		currentLocation = l;
	}
	/**Sets the home location of the robot. Home locations must be preset
	 * before the home location is called upon. */
	public void setHome(Location h){
		home = h;
	}

	/**
	 * Returns current speed.
	 *
	 */
	public int getSpeed(){
		return speed;
	}

	/**
	 * Returns state of specified device's input bit. Input bits are numbered from
	 * 0 to 7 with 0 as the least significant bit. For a high reading on the bit,
	 * method returns 1; for a low reading, it returns 0. If a bit number between
	 * 0 and 7 is not entered, a value of -1 is returned
	 *
	 */
	public int getInputBit(int what){
		int retVal;
		int bitmask = 1<<what;
		if(what>7|what<0){
			retVal = -1;
		}
		else{
			// The bitmask is computed before the range check, but it is only used for bits 0 to 7.
			retVal = (getInByte()&bitmask)/bitmask;
		}
		return retVal;
	}

	/**
	 * Returns the last keypad key pressed, taken from the upper byte of the
	 * data read from the robot.
	 *
	 */
	public int getLastKeyPressed(){
		comm.read();
		// The keypad value is the upper byte; a reading of 773 gives key 3.
		return comm.getData(RobotComm.OUTBYTE)/256;
	}

	/**
	 * Returns the value of the input byte. Returns integers between 0 and 255.
	 *
	 */
	public int getInByte(){
		// The input bits are the lower byte; a reading of 773 gives 5.
		return (read(RobotComm.OUTBYTE)%256);
	}

	/**
	 * Returns the current location of the robot.
	 */
	public Location getCurrentLocation(){
		return currentLocation;
	}

	/**
	 * Returns the current home location that the robot returns to with the ready method.
	 */
	public Location getHome(){
		return home;
	}

	// Issues a read command and returns the requested data value
	private int read(int what){
		comm.read();
		return comm.getData(what);
	}
	

	/**
	 * Closes Robot's serial port. This ends the communication between the 
	 * computer and the robot. This command should always be used at the end 
	 * of the program. Any code after this will have no effect on the 
	 * robot's performance.
	 */
	public void closePort(){
		if(comm.isOpen()){
			comm.close();
		}
	}

	/**
	 * Resets encoders on robot. The current location of the robot is thus lost.
	 */
	public void reset(){
		comm.reset();
	}
}
