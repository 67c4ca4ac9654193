/*
 * Static state shared by the wallpaper code: the service writes size, touch, shadow, interactivity
 * and debug settings here from preferences, and it resets last on each visibility change.
 */
package cdev.agents;

public class S {

	public static float w;
	public static float h;

	public static float resize;
	public static float sf;

	public static int delta;
	public static long mills = 0;
	public static long frames = 0;

	public static float colorChangeTime = 2.0f;

	public static int agentsMinSize = 10;
	public static int agentsMaxSize = 20;

	public static int innerCircle = 2;

	public static int touchReactionRadius = 30;

	public static boolean interactive = false;

	public static boolean drawShadow = true;

	public static boolean debug = false;

	public static long last;

}
