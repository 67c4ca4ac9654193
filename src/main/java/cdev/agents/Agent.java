/*
 * Builds one teardrop-shaped agent: a drawable Path and a matching dyn4j body made of a circle, a
 * small corner circle and a filler polygon, held by a spring pin joint. Each frame, updatePosition
 * drifts a base point along simplex noise, steers the agent's Boid toward it, and eases
 * catchedTime up or down. MyEngine adds body and aJoin to its world, sets catched, and moves the
 * joint target onto the boid.
 */
package cdev.agents;

import android.graphics.Path;

import cdev.helpers.SimplexNoiseNext;
import cdev.helpers.Vector2D;
import cdev.mypreferences.MyPreferencesHelper;

import org.dyn4j.geometry.Geometry;

public class Agent {
    float basePositionX;
    float basePositionY;
    float pr;
    float pointR;
    /**
     * MyEngine.draw uses this only when S.innerCircle is 3, to scale the inner circle's radius.
     */
    float innerRandom = MyPreferencesHelper.r();
    float noiseRandom;
    float noiseShift;
    float noiseShiftChange;
    boolean catched = false;
    /**
     * Stays within 0..S.colorChangeTime, and MyEngine.draw divides by that to blend from baseColor
     * toward accentColor.
     */
    float catchedTime = 0;
    float catchedTimeChangeVariation = MyPreferencesHelper.r(0.8f, 1.2f);
    BehaviorEnum boidBehavior;
    android.graphics.Path path;
    org.dyn4j.dynamics.Body body;
    org.dyn4j.dynamics.joint.PinJoint aJoin;
    Boid boid;

    public Agent() {
        if (MyPreferencesHelper.r(100) < 10) {
            catchedTimeChangeVariation = MyPreferencesHelper.r(0.2f, 1.8f);
        }
        noiseRandom = (float) MyPreferencesHelper.r(1000.0);
        noiseShift = MyPreferencesHelper.r(1000f);
        noiseShiftChange = MyPreferencesHelper.r(1f);

        basePositionCalculate();
        path = new Path();
        pr = S.sf * MyPreferencesHelper.r(S.agentsMinSize / 10f, S.agentsMaxSize / 10f);
        pointR = S.sf * 0.75f;
        // The radii array gives x,y pairs for top-left, top-right, bottom-right and bottom-left;
        // only bottom-left uses pointR, so the corner at (-pr, +pr), with y pointing down, forms
        // the point.
        path.addRoundRect(-pr, -pr, pr, pr, new float[]{pr, pr, pr, pr, pr, pr, pointR, pointR}, Path.Direction.CW);
        org.dyn4j.geometry.Circle cp = Geometry.createCircle(pointR / S.resize);

        // The small circle's center sits pointR in from the pointed corner, matching the drawn
        // shape in world units (pixels divided by S.resize).
        org.dyn4j.geometry.Vector2 pointPosition = new org.dyn4j.geometry.Vector2(-pr / S.resize + pointR / S.resize, pr / S.resize - pointR / S.resize);
        cp.translate(pointPosition);

        org.dyn4j.geometry.Vector2 a1 = new org.dyn4j.geometry.Vector2(-pr / S.resize, 0);
        org.dyn4j.geometry.Vector2 a2 = new org.dyn4j.geometry.Vector2(-pr / S.resize, pr / S.resize - pointR / S.resize);
        org.dyn4j.geometry.Vector2 a3 = new org.dyn4j.geometry.Vector2(-pr / S.resize + pointR / S.resize, pr / S.resize);
        org.dyn4j.geometry.Vector2 a4 = new org.dyn4j.geometry.Vector2(0, pr / S.resize);
        // The vertices run from (0, pr) round to (-pr, 0) and fill the quadrant between the big
        // circle and the corner circle, so the collider has no gap near the point.
        org.dyn4j.geometry.Polygon border = new org.dyn4j.geometry.Polygon(a4, a3, a2, a1);

        body = new org.dyn4j.dynamics.Body();
        body.addFixture(Geometry.createCircle(pr / S.resize));
        body.addFixture(cp);
        body.addFixture(border);
        body.setMass(org.dyn4j.geometry.MassType.NORMAL);
        body.translate(basePositionX, basePositionY);
        body.setAngularDamping(10);
        body.setLinearDamping(10);

        pointPosition.add(new org.dyn4j.geometry.Vector2(basePositionX, basePositionY));
        // Anchors the joint at the corner in world coordinates, with frequency 1, damping ratio
        // 0.3 and a force cap of 10000, so the body is pulled springily toward a target that
        // MyEngine moves to the boid each frame.
        aJoin = new org.dyn4j.dynamics.joint.PinJoint(body, pointPosition, 1, 0.3, 10000);
        aJoin.setTarget(new org.dyn4j.geometry.Vector2(basePositionX, basePositionY));


        // The Boid gets no checkpoints, so it is driven only by the target-based behaviors.
        boid = new Boid(new Vector2D(basePositionX, basePositionY), null);

        body.rotate(MyPreferencesHelper.r(360), basePositionX, basePositionY);

        body.translate(basePositionX / S.resize, basePositionY / S.resize);
        aJoin.setTarget(new org.dyn4j.geometry.Vector2(basePositionX, basePositionY));
        body.clearForce();

    }

    void updatePosition() {

        // Example: a noiseShiftChange of 0.5 maps to 0.0000125 per millisecond, so a 16 ms frame
        // moves the noise sample by 0.0002, which gives slow drift.
        noiseShift += MyPreferencesHelper.map(noiseShiftChange, 0, 1, 0.0000050f, 0.0000200f) * S.delta;
        basePositionCalculate();
        // The desired boid speed scales with frame time: a 16 ms frame gives a maxForce of 0.032
        // world units.
        boid.update(new Vector2D(basePositionX, basePositionY), BehaviorEnum.SEEK, 0.002f * S.delta);

        // fade the color towards the accent while caught, back towards the base otherwise
        if (catched && catchedTime < S.colorChangeTime) {
            catchedTime += (S.delta / 1000f) * catchedTimeChangeVariation;
        } else if (!catched && catchedTime > 0) {
            catchedTime -= (S.delta / 1000f) * catchedTimeChangeVariation;
        }
        // Clamping keeps the color-blend ratio within 0..1 even when a step overshoots.
        catchedTime = MyPreferencesHelper.constrain(catchedTime, 0, S.colorChangeTime);

    }

    void basePositionCalculate() {
        // x and y sample the noise at first coordinates 1000 apart, so they move independently;
        // noise from -0.9 to 0.9 spans the width or height in world units.
        basePositionX = MyPreferencesHelper.map((float) SimplexNoiseNext.noise(noiseRandom, noiseShift), -0.9f, 0.9f, 0, S.w / S.resize);
        basePositionY = MyPreferencesHelper.map((float) SimplexNoiseNext.noise(noiseRandom + 1000, noiseShift), -0.9f, 0.9f, 0, S.h / S.resize);
    }
}
