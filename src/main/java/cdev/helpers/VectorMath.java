/*
 * Euclidean distance between two Vector2D points, computed in double, returned as float.
 */
package cdev.helpers;

public class VectorMath {

    public static float vector2DDist(Vector2D a, Vector2D b) {
        float dx = a.getX() - b.getX();
        float dy = a.getY() - b.getY();
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
