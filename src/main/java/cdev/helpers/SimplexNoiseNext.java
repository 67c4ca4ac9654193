package cdev.helpers;

import java.util.Random;

/**
 * Two-dimensional simplex noise: smooth, within -1..1, and the same value for the same input on
 * every run.
 */
public class SimplexNoiseNext {

    private static final int[][] GRADIENTS = {{1, 1}, {-1, 1}, {1, -1}, {-1, -1}, {1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private static final double SKEW = 0.5 * (Math.sqrt(3) - 1);
    private static final double UNSKEW = (3 - Math.sqrt(3)) / 6;
    private static final int[] PERM = new int[512];

    static {
        // A fixed seed gives the same permutation, and so the same noise, on every run.
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) p[i] = i;
        Random random = new Random(0);
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        for (int i = 0; i < 512; i++) PERM[i] = p[i & 255];
    }

    public static double noise(double xin, double yin) {
        // Skew the input onto the simplex grid to find the cell, then unskew its origin back.
        double s = (xin + yin) * SKEW;
        int i = (int) Math.floor(xin + s);
        int j = (int) Math.floor(yin + s);
        double t = (i + j) * UNSKEW;
        double x0 = xin - (i - t);
        double y0 = yin - (j - t);

        // The middle corner of the triangle depends on which half of the cell the point is in.
        int i1 = x0 > y0 ? 1 : 0;
        int j1 = 1 - i1;
        double x1 = x0 - i1 + UNSKEW;
        double y1 = y0 - j1 + UNSKEW;
        double x2 = x0 - 1 + 2 * UNSKEW;
        double y2 = y0 - 1 + 2 * UNSKEW;

        int ii = i & 255;
        int jj = j & 255;
        double n = corner(x0, y0, PERM[ii + PERM[jj]])
                + corner(x1, y1, PERM[ii + i1 + PERM[jj + j1]])
                + corner(x2, y2, PERM[ii + 1 + PERM[jj + 1]]);
        // 70 scales the sum of the three corners to about -1..1.
        return Math.max(-1, Math.min(1, 70 * n));
    }

    private static double corner(double x, double y, int hash) {
        double t = 0.5 - x * x - y * y;
        if (t < 0) return 0;
        int[] g = GRADIENTS[hash & 7];
        t *= t;
        return t * t * (g[0] * x + g[1] * y);
    }
}
