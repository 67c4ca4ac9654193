/*
 * Selects which steering rule Boid.update applies on a call.
 */
package cdev.agents;

public enum BehaviorEnum {
    SEEK,
    FLEE,
    ARRIVAL,
    PATHFOLLOWING
}
