/*
 * Converts a robot arm pose between Cartesian form (x, y, z, pitch and roll in degrees) and motor
 * step counts for base, shoulder, elbow, two wrist motors and gripper. The coordinate constructor
 * solves the inverse kinematics: base from atan2, then the horizontal reach minus the wrist link
 * gives a wrist point whose angles alpha and beta set the shoulder and elbow steps. The step
 * constructor runs the forward direction. X is stored minus OS and every getter or printout adds
 * OS back. move returns step deltas to a target, and shift rebuilds the pose through a temporary
 * Location.
 */
package Robot;

public class Location {
	final private static double C 		= 2 * Math.PI;

        /**
         * Steps per radian of base rotation: atan2(y, x) radians times B gives the base step count,
         * so 1 rad is about 1126 steps.
         */
        final private static double B               = 1125.5437575458839; 
        /**
         * Steps per radian for the shoulder, elbow and wrist motors; angles are multiplied by
         * these and rounded, and step counts are divided by them to get angles back.
         */
        final private static double S               = 1125.5437575458839; 
        final private static double E               = 661.7662533761008; 
        final private static double W               = 244.46199258915124;
        
	/**
	 * Height added to every computed Z, so z is measured from below the shoulder pivot.
	 */
	final private static double H 		= 7.68;				
	/**
	 * Length of each of the two arm links; 196 in findAlpha is (2L)^2.
	 */
	final private static double L 		= 7.0;				
	/**
	 * Wrist-to-hand length, projected by pitch into a horizontal part (cos) and a vertical part
	 * (sin).
	 */
	final private static double LL 		= 3.8;
	
	private double X,Y,Z,PITCH,ROLL;
	
	private int BASE,SHOULDER,ELBOW,RIGHTWRIST,LEFTWRIST,GRIPPER;
	
	private String NAME;
	
	private String error		= "";
	private boolean valid		= true;
        
        /**
         * Offset subtracted from x on storage; base and reach are computed from X + OS, the
         * caller's x.
         */
        private double OS               = 1.625;
        
 // *************************** CONSTRUCTOR *******************************
	public Location(double x,double y,double z, double p, double r, String n){
		X			= x - OS;
		Y			= y;
		Z			= z;
		PITCH		= p;
		ROLL		= r;
		BASE = findBase	(X + OS,Y);
		
		// RR is the horizontal distance from the base axis, and R0 removes the wrist link's
		// horizontal part, leaving the wrist point.
		double RR 		= getRR(X + OS,Y);				
		double R0		= getR0(RR,PITCH);				
		double alpha 	= findAlpha		(RR,R0,Z,PITCH);
		double beta 	= findBeta		(RR,R0,Z,PITCH);

		// Example: wrist point at R0 = 14, Z0 = 0 (fully stretched, level) gives alpha 0 and beta
		// 0, so both shoulder and elbow are 0 steps.
		SHOULDER 	= findShoulder  	(alpha,beta);
		ELBOW 		= findElbow	(alpha,beta);
		
		// Pitch drives both wrist motors the same way and roll drives them opposite; pitch 10 and
		// roll 10 give a right wrist of 0 steps.
		RIGHTWRIST 	= findRightWrist	(PITCH,ROLL);
		LEFTWRIST 	= findLeftWrist 	(PITCH,ROLL);
		
		NAME = n;
		if(!valid) new TVException(getError());
		}

        public Location(int b, int s, int e, int r, int l, int g, String n){
            BASE = b;
            SHOULDER = s;
            ELBOW =e ;
            RIGHTWRIST = r;
            LEFTWRIST = l;
            GRIPPER = g;
            // findP and findR undo findRightWrist and findLeftWrist: -r/W is p-r and -l/W is p+r,
            // so their average is pitch and half their difference is roll, both in radians.
            PITCH = Math.toDegrees(findP(RIGHTWRIST, LEFTWRIST));
            ROLL = Math.toDegrees(findR(RIGHTWRIST, LEFTWRIST));
            
            Z = findZ(SHOULDER, ELBOW, PITCH);
            X = findX(BASE, SHOULDER, ELBOW, PITCH) - OS;
            Y = findY(BASE, SHOULDER, ELBOW, PITCH);
            NAME = n;
            if(!valid) new TVException(getError());
        }

        /**
         * Appends a message to error and clears valid for each limit that fails, so several
         * messages can accumulate.
         */
        private void checkValidity(){
            
            if (BASE < 0){
                error = error + "Base out of range.";
                valid = false;
            }
                
            
            double RR = getRR(X + OS, Y);
            if((RR < 2.25)&&(Z < 15.0)){
                error = error + "Hand too close to body.";
                valid = false;
            }
            
            if(RR > 17.8){
                error = error + "Reach out of range.";
                valid = false;
            }
            
            double R0		= getR0(RR, PITCH);
            if((X < 2.25) && (Z < 1.25) && (R0 < (0.5*L)) && (PITCH < -14.32394487827058))
            {
                error = error + "Hand interference with base.";
                valid = false;
            }
        }
	
	public int[] move(double x, double y, double z, double p, double r){
		return move(new Location(x, y, z, p, r, null));
	}
        
        public int[] move(Location l){
            // Order is base, shoulder, elbow, right wrist, left wrist; gripper is left out.
            // Example: base 100 to a target at 150 gives +50.
            int[] steps = new int[5];
            
            steps[0] = l.getBase() - BASE;
            steps[1] = l.getShoulder() - SHOULDER;
            steps[2] = l.getElbow() - ELBOW;
            steps[3] = l.getRightWrist() - RIGHTWRIST;
            steps[4] = l.getLeftWrist() - LEFTWRIST;
            
            return steps;
        }
        
	public void shift(double x, double y, double z){
            
            // The coordinate constructor never sets GRIPPER, so the gripper value is carried over.
            Location temp = new Location(X + OS + x, Y + y, Z + z, PITCH, ROLL, NAME);
            temp.GRIPPER = GRIPPER;
            // temp.X is already in stored form, so it is copied directly instead of through getX.
            X = temp.X;
            Y = temp.getY();
            Z = temp.getZ();
            PITCH = temp.getPitch();
            ROLL = temp.getRoll();
            BASE = temp.getBase();
            SHOULDER = temp.getShoulder();
            ELBOW = temp.getElbow();
            RIGHTWRIST = temp.getRightWrist();
            LEFTWRIST = temp.getLeftWrist();
            GRIPPER = temp.getGripper();
	}
	
	/**
	 * Each link's horizontal projection is summed, and the base angle then splits the total into x
	 * and y.
	 */
	private double findX(int b, int s, int e, double p) {
		double RR= L*Math.cos(-s/S) + L*Math.cos(-e/E) + LL*Math.cos(Math.toRadians(p));		
		return RR*Math.cos(b/B);}
	private double findY(int b, int s, int e, double p) {
		double RR= L*Math.cos(-s/S) + L*Math.cos(-e/E) + LL*Math.cos(Math.toRadians(p));		
		return RR*Math.sin(b/B);}
	private double findZ(int s, int e, double p)   	{
		return H + L*Math.sin(-s/S) + L*Math.sin(-e/E) + LL*Math.sin(Math.toRadians(p));}
	private double findP(int r, int l)      {
		return 0.5*((-l/W) + (-r/W));}
	private double findR(int r, int l)    	{
		return 0.5*((-l/W) - (-r/W));}
	private int findBase(double x, double y){
            // With x and y both 0, signum gives 0, so the base is 0 steps.
            if(x==0)
                return Math.round((float)(Math.signum(y)*(Math.PI / 2)*B));
            else
                return Math.round((float)(Math.atan2(y, x)*B));}
	private int findShoulder(double a, double b){
            return Math.round((float)(-(a+b)*S));}
	private int findElbow(double a, double b){
            return Math.round((float)(-(b-a)*E));}
	private int findRightWrist(double p, double r){
            return Math.round((float)-((Math.toRadians(p)-Math.toRadians(r))*W));}
	private int findLeftWrist(double p, double r){
            return Math.round((float)-((Math.toRadians(p)+Math.toRadians(r))*W));}
	/**
	 * With d the shoulder-to-wrist distance, this is acos(d / 2L): e.g. d² = 98 gives sqrt(2 - 1)
	 * = 1 and alpha = 45°. If d exceeds 14, the root is of a negative number and the result is
	 * NaN.
	 */
	private double findAlpha(double RR, double R0, double z, double p){
		double Z0= z-(LL*Math.sin(Math.toRadians(p)))-H;
		// (2L)^2 over the squared distance from shoulder to wrist
		double temp = Math.sqrt((196.0/((R0*R0)+(Z0*Z0)))-1);
                
                if(temp==0)
                    return 0;
                else
                    return Math.atan(temp);}
	/**
	 * Elevation angle of the line from shoulder to wrist point.
	 */
	private double findBeta(double RR, double R0, double z, double p)	{
		double Z0= z-(LL*Math.sin(Math.toRadians(p)))-H;
                return Math.atan2(Z0, R0);}

	private double getRR(double x, double y){return Math.hypot(x, y);}

	private double getR0(double rr, double p){return rr-(LL*Math.cos(Math.toRadians(p)));}
	
// ******************* GET FUNCTIONS *********************
   public String getName(){return NAME;}
    
   public int getBase(){return BASE;}
	
   public int getShoulder(){return SHOULDER;}
	
   public int getElbow(){return ELBOW;}
    
   public int getRightWrist(){return RIGHTWRIST;}
	
   public int getLeftWrist(){return LEFTWRIST;}
    
   public int getGripper(){return GRIPPER;}
    
   public double getX(){return X + OS;}

   public double getY(){return Y;}

   public double getZ(){return Z;}
	
   public double getRoll(){return ROLL;}

   public double getPitch(){return PITCH;}

   public boolean isValid(){return valid;}

   public String getError(){return error;}

   /**
    * Six entries including the gripper, one more than move returns.
    */
   public int[] getMotorSteps(){
       int[] temp = {BASE, SHOULDER, ELBOW, RIGHTWRIST, LEFTWRIST, GRIPPER};
       return temp;
   }
       
   @Override
   public String toString(){
       String temp = "Location: " + NAME + "\n";
       temp+="B=" + BASE + " S=" + SHOULDER + " E=" + ELBOW + " R=" + RIGHTWRIST + " L=" + LEFTWRIST + " G=" + GRIPPER + "\n";
       temp+="X=" + (X + OS) + " Y=" + Y + " Z=" + Z +" PITCH=" + PITCH + " ROLL=" + ROLL + "\n";
       
       return temp;
   }
   
   public String toJavaString(){
        // NAME serves as both the variable name and the string argument; the gripper value is not
        // written.
        String temp = "Location " + NAME + " = new Location(";

        temp+=(X + OS) + "," + Y + "," + Z + ",";
        temp+=PITCH + "," + ROLL + ",\"" + NAME + "\"" + ");";
        
        return temp;
   }
   
}
