/*
 * Point steering: each behavior fills steerForce with the desired velocity minus the current
 * velocity, and update divides that by mass, adds it to velocity and moves position by velocity.
 * maxForce is reset on every update call and acts as the desired speed. State persists between
 * calls, so each update call integrates one more step; a caller that calls it several times per
 * frame stacks those steps.
 */
package cdev.agents;

import cdev.helpers.Vector2D;

import java.util.ArrayList;

public class Boid {
    public float mass = 1;
    public float maxForce = 1;
    /**
     * Holds the vector passed to the constructor itself, and getPosition returns it, so changes
     * made outside move the boid.
     */
    private Vector2D position; // position
    private Vector2D velocity; // velocity
    private Vector2D steerForce; // force
    private Vector2D desiredVelocity = new Vector2D();
    private double distanceToTarget;
    // - pathfollowing
    private Vector2D currentCheckpoint;
    private ArrayList<Vector2D> checkpoints;
    private int currentCheckpointIndex;

    public Boid(Vector2D position, ArrayList<Vector2D> checkpoints) {
        this.position = position;
        velocity = new Vector2D(0, 0);
        steerForce = new Vector2D();
        distanceToTarget = 0;
        this.checkpoints = checkpoints;
        if (checkpoints != null && !checkpoints.isEmpty())
            currentCheckpoint = checkpoints.get(0);
    }

    /**
     * Points the desired velocity at the target with length maxForce; distanceToTarget is recorded
     * before normalizing, and pathFollowing reads it.
     */
    public void seek(Vector2D target) {
        desiredVelocity.sub(target, position); // desired = target - position
        distanceToTarget = desiredVelocity.length(); // magnitude(desired)
        desiredVelocity.normalize(); // normalise(desired)
        desiredVelocity.scale(maxForce); // desired.mult(maxforce)
        steerForce.sub(desiredVelocity, velocity); // steer = desired -
        // velocity
    }

    public void flee(Vector2D target) {
        // Same as seek with the direction reversed, so the boid steers away from the target.
        desiredVelocity.sub(position, target); // desired = position - target
        distanceToTarget = desiredVelocity.length(); // magnitude(desired)
        desiredVelocity.normalize(); // normalise(desired)
        desiredVelocity.scale(maxForce); // desired.mult(maxforce)
        steerForce.sub(desiredVelocity, velocity); // steer = desired -
        // velocity
    }

    public void arrival(Vector2D target) {
        desiredVelocity.sub(target, position); // desired = target - position

        distanceToTarget = desiredVelocity.length(); // magnitude(desired)
        if (distanceToTarget > 0) {
            // Desired speed ramps down inside 120 units: with maxForce 1, a distance of 60 gives
            // 0.5, while 240 stays at 1. At distance 0, steerForce keeps its value from the
            // previous call.
            double calc = Math.min(maxForce * (distanceToTarget / 120), maxForce);
            desiredVelocity.scale(calc / distanceToTarget);
            steerForce.sub(desiredVelocity, velocity); // steer = desired -
        }
    }

    public void pathFollowing() {
        seek(currentCheckpoint);

        // Needs a non-empty checkpoints list; within 10 units the index advances and wraps to 0
        // after the last checkpoint.
        if (distanceToTarget < 10) {
            currentCheckpointIndex++;
            if (currentCheckpointIndex == checkpoints.size())
                currentCheckpointIndex = 0;
            currentCheckpoint = checkpoints.get(currentCheckpointIndex);
        }
    }

    public void update(Vector2D target, BehaviorEnum behaviorEnum, float maxForce) {
        this.maxForce = maxForce;
        chooseBehavior(target, behaviorEnum);
        Vector2D acc = new Vector2D();
        acc.setX(steerForce.getX() / mass); // acceleration.add(steer / mass)
        acc.setY(steerForce.getY() / mass);

        // Velocity is neither damped nor capped here; the steer term itself pulls it toward the
        // desired velocity.
        velocity.add(acc); // velocity.add(acceleration)
        position.add(velocity, position); // position.add(velocity)
    }

    public void update(float x, float y, BehaviorEnum behaviorEnum, float maxForce) {
        update(new Vector2D(x, y), behaviorEnum, maxForce);
    }

    private void chooseBehavior(Vector2D target, BehaviorEnum behaviorEnum) {
        switch (behaviorEnum) {
            case SEEK:
                seek(target);
                break;
            case FLEE:
                flee(target);
                break;
            case ARRIVAL:
                arrival(target);
                break;
            case PATHFOLLOWING:
                pathFollowing();
                break;
        }
    }

    public Vector2D getSteerForce() {
        return steerForce;
    }

    public Vector2D getPosition() {
        return position;
    }

    public float getX() {
        return position.getX();
    }

    public float getY() {
        return position.getY();
    }

    public float getDistanceToTarget() {
        return (float) distanceToTarget;
    }

    /**
     * Clamps each axis to its bounds independently and leaves velocity unchanged.
     */
    public void constrain(float minX, float maxX, float minY, float maxY) {
        if (position.getX() < minX) {
            position.setX(minX);
        } else if (position.getX() > maxX) {
            position.setX(maxX);
        }

        if (position.getY() < minY) {
            position.setY(minY);
        } else if (position.getY() > maxY) {
            position.setY(maxY);
        }
    }
}
