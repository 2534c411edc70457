/*
 * Plain holder for a float x/y position and an integer width and height.
 */
package unnamed;

public final class LayoutBounds {
    
    public float positionY;
    public float positionX;
    
    public int width;
    public int height;
}
