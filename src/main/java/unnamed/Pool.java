/*
 * Holds points with companion values: allocate makes limit points, each a new zero Point3, and a
 * value array twice as long, two ints per point.
 */
package unnamed;

public class Pool
{

    public byte kind;
    public byte flags;
    public byte state;
    public short weight;
    public int count;
    public Point3[] points;			//Point in 3 axial coordinates 
    public int values[];
    
    public void allocate(int limit){
    	this.points = new Point3[limit];
    	for (int k = 0; k < points.length; k++) {
            points[k] = new Point3();
    	}
        this.values = new int[limit*2];
    }
}
