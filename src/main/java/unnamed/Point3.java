/*
 * Mutable integer point with public x, y and z coordinates.
 */
package unnamed;

public class Point3
{

    public int zPos, xPos, yPos;

    public Point3()
    {
    }

    public Point3(int xPos, int yPos, int zPos)
    {
        this.xPos = xPos;
        this.yPos = yPos;
        this.zPos = zPos;
    }
}
