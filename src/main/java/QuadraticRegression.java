/**
 * Fits y = a + bx + cx² by least squares from running sums, so the samples themselves are not
 * stored. addSample adds to the power sums, solve builds the 3x3 normal equations and puts their
 * solution into constant, linear and quadratic, and evaluate uses whatever was last solved. solved
 * tells whether those coefficients match the current sums.
 */
public class QuadraticRegression
{ 
	public double sumX = 0.0;
	public double sumX2 = 0.0;
	public double sumX3 = 0.0;
	public double sumX4 = 0.0;
	public double sumY = 0.0;
	public double sumXY = 0.0;
	public double sumX2Y = 0.0;
	public int count = 0;
	public double constant;
	public double linear;
	public double quadratic;
	public boolean solved = false;
	
	
	/**
	 * Feeds 100 exact samples of 0.5 - 3x + 5x² with x in [-20, 20), ending early if Grid.stopFlag
	 * is set, and fits them.
	 */
	public static void runDemo()
	{
		try
		{
			double actualConstant = 0.5;
			double actualLinear = -3.0;
			double actualQuadratic = 5.0;
			
			QuadraticRegression reg = new QuadraticRegression();
			for(int i=0; i<100; i++)
			{
				double x = -20.0 + (Math.random() * 40.0);
				double y = actualConstant + actualLinear * x + actualQuadratic * x * x;
				reg.addSample(x,y);
				if(Grid.stopFlag) { break; }
			}
			reg.solve();
			
			double deltaConstant = reg.constant - actualConstant;
			double deltaLinear = reg.linear - actualLinear;
			double deltaQuadratic = reg.quadratic - actualQuadratic;
			reg.solved = true;
		}
		catch(Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}
	
	
	public double evaluate(double x)
	{
		return this.constant + this.linear * x + this.quadratic * x * x;
	}
	public void addSample(double x, double y)
	{
		solved = false;
		count++;
		sumX += x;
		sumX2 += x * x;
		sumX3 += x * x * x;
		sumX4 += x * x * x * x;
		sumY += y;
		sumXY += x * y;
		sumX2Y += x * x * y;
	}
	/**
	 * The coefficients are kept, and only solved is cleared.
	 */
	public void reset()
	{
		solved = false;
		sumX = 0.0;
		sumX2 = 0.0;
        sumX3 = 0.0;
        sumX4 = 0.0;
        sumY = 0.0;
        sumXY = 0.0;
        sumX2Y = 0.0;
        count = 0;
	}
	
	// Solves this equation for a, b and c: 
	//   y = a + bx + cxx
	public void solve()
	{
        try
        {
        	// Clearing first means a failed solve leaves zero coefficients and solved false.
        	solved = false;
        	this.constant = 0;
        	this.linear = 0;
        	this.quadratic = 0;
        	// Example: the points (0,1), (1,2) and (2,5) give the rows [3 3 5 | 8], [3 5 9 | 12]
        	// and [5 9 17 | 22], solved by a=1, b=0, c=1; at least three distinct x values are
        	// needed for a unique answer.
        	Matrix A = new Matrix(3,3);
        	A.data[0][0] = this.count;
        	A.data[0][1] = this.sumX;
        	A.data[0][2] = this.sumX2;
        	A.data[1][0] = this.sumX;
        	A.data[1][1] = this.sumX2;
        	A.data[1][2] = this.sumX3;
        	A.data[2][0] = this.sumX2;
        	A.data[2][1] = this.sumX3;
        	A.data[2][2] = this.sumX4;
        	Matrix b = new Matrix(3,1);
        	b.data[0][0] = this.sumY;
        	b.data[1][0] = this.sumXY;
        	b.data[2][0] = this.sumX2Y;
        	
        	Matrix x = A.solve(b);
        	this.constant = x.data[0][0];
        	this.linear = x.data[1][0];
        	this.quadratic = x.data[2][0];
        	solved = true;
        }
        catch(Exception ex)
        {
        	ErrorLogger.log(ex);
        }
	}
}
