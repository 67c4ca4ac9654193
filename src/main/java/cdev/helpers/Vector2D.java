package cdev.helpers;

/**
 * A mutable two-dimensional float vector. The two-argument forms write their result into this
 * vector.
 */
public class Vector2D {
    private float x;
    private float y;

    public Vector2D() {
    }

    public Vector2D(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * this = a - b
     */
    public void sub(Vector2D a, Vector2D b) {
        x = a.x - b.x;
        y = a.y - b.y;
    }

    public void add(Vector2D v) {
        x += v.x;
        y += v.y;
    }

    /**
     * this = a + b
     */
    public void add(Vector2D a, Vector2D b) {
        x = a.x + b.x;
        y = a.y + b.y;
    }

    public double length() {
        return Math.sqrt(x * x + y * y);
    }

    /**
     * A zero vector has no direction and stays zero.
     */
    public void normalize() {
        double l = length();
        if (l > 0) scale(1 / l);
    }

    public void scale(double s) {
        x *= s;
        y *= s;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }
}
