/*
 * Runs the agent simulation on a dyn4j world with no gravity and renders it to an Android Canvas.
 * The constructor sets the shared S values that Agent reads, builds paints, and creates
 * agentsCount agents, adding each body and pin joint to the world. Each update call measures frame
 * time and steers every Boid (noise drift, touch attraction, optional neighbor seek and flee),
 * then moves each joint target onto its boid and steps the world. draw renders each body's path,
 * colored by catchedTime; setCanvas must run before draw.
 */
package cdev.agents;

import android.animation.ArgbEvaluator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import cdev.helpers.SimplexNoiseNext;
import cdev.helpers.Vector2D;
import cdev.helpers.VectorMath;
import cdev.mypreferences.MyPreferencesHelper;

import org.dyn4j.dynamics.Settings;
import org.dyn4j.geometry.Vector2;
import org.dyn4j.world.World;

public class MyEngine {
    /**
     * draw reblends baseColor and accentColor every frame, but linePaint keeps its color until
     * updatePaints runs.
     */
    public static int accentColor = 8159961;
    public static int baseColor = 8159449;
    public static int backgroundColor = 3553690;
    public static int backgroundDarkColor;
    /**
     * A fixed noise coordinate for interaction strength, shared by all agents and frames.
     */
    public static float noiseInteractiveRandom = MyPreferencesHelper.r(1000000f);
    /**
     * The loops in update and draw run up to this count, so initAgents must run after it changes
     * to rebuild agents to match.
     */
    public static int agentsCount = 50;

    ArgbEvaluator evaluator = new ArgbEvaluator();
    boolean portrait = true;
    Paint infoPaint;
    Paint infoBackgroundP;
    float sf;
    int w;
    int h;
    World world;
    Settings settings;

    Agent[] agents;
    Canvas c;
    Paint colorAPaint;
    Paint linePaint;
    Paint infoLinePaint;
    Paint dotPaint;
    Paint agentP;
    Paint agentAccentP;
    Paint agentShadowP;
    Paint agentInnerP;
    float lastTouchX = 0;
    float lastTouchY = 0;
    boolean hasTouched = false;
    boolean isTouched = false;

    private int[] fps = new int[50];
    private int averageFps = 0;

    public MyEngine(int w, int h) {
        this.w = w;
        this.h = h;
        // create the world
        this.world = new World();
        // set the gravity to none
        this.world.setGravity(0, 0);

        settings = new Settings();
        // Caps how far a body may move in one step; world units are pixels divided by S.resize.
        settings.setMaximumTranslation(1000.0);
        this.world.setSettings(settings);

        init();
    }

    private void init() {
        // Must run before initAgents, because Agent constructors read S.sf, S.w, S.h and S.resize;
        // w=1080, h=1920 gives S.sf 10.8.
        S.sf = sf = Math.min(w, h) / 100f;
        S.w = w;
        S.h = h;
        S.resize = 100f;

        if (w > h) portrait = false;

        for (int i = 0; i < fps.length; i++)
            fps[i] = 0;
        generatePaints();
        initAgents();
    }

    public void initAgents() {
        // Clearing the world first lets this run again without leaving old bodies and joints
        // behind.
        this.world.removeAllBodiesAndJoints();

        agents = new Agent[agentsCount];
        for (int i = 0; i < agentsCount; i++) {
            agents[i] = new Agent();

            this.world.addBody(agents[i].body);
            this.world.addJoint(agents[i].aJoin);
        }

    }


    /**
     * Stores the touch in pixels; update divides it by S.resize to compare it with body positions.
     */
    public void onTouchDown(float x, float y) {
        hasTouched = true;

        lastTouchX = x;
        lastTouchY = y;

        for (int i = 0; i < agentsCount; i++) {
            MyPreferencesHelper.r(100);
        }
    }

    public void generatePaints() {
        infoPaint = new Paint();
        infoPaint.setAntiAlias(true);
        infoPaint.setColor(Color.WHITE);
        infoPaint.setStyle(Paint.Style.FILL);
        infoPaint.setTextSize(sf * 3.5f);
        infoPaint.setAlpha(255);

        infoBackgroundP = new Paint();
        infoBackgroundP.setStyle(Paint.Style.FILL);
        infoBackgroundP.setColor(Color.BLACK);
        infoBackgroundP.setAlpha(160);

        infoLinePaint = new Paint();
        infoLinePaint.setStyle(Paint.Style.STROKE);
        infoLinePaint.setAntiAlias(true);
        infoLinePaint.setStrokeWidth(Math.max(1, sf / 5));
        infoLinePaint.setColor(Color.RED);

        colorAPaint = new Paint();
        colorAPaint.setAntiAlias(true);
        colorAPaint.setStyle(Paint.Style.FILL);
        colorAPaint.setColor(0xFFFED430);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(Math.max(1, sf / 5));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setColor(baseColor);
        linePaint.setAlpha(126);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(backgroundDarkColor);

        agentP = new Paint();
        agentP.setAntiAlias(true);
        agentP.setStyle(Paint.Style.FILL);
        agentP.setColor(baseColor);

        agentAccentP = new Paint();
        agentAccentP.setAntiAlias(true);
        agentAccentP.setStyle(Paint.Style.FILL);
        agentAccentP.setColor(accentColor);

        agentShadowP = new Paint(Paint.ANTI_ALIAS_FLAG);
        agentShadowP.setStyle(Paint.Style.STROKE);
        agentShadowP.setStrokeCap(Paint.Cap.ROUND);
        agentShadowP.setStrokeWidth(S.sf / 2);
        agentShadowP.setColor(0xFF000000);
        agentShadowP.setAlpha(85);

        agentInnerP = new Paint();
        agentInnerP.setAntiAlias(true);
        agentInnerP.setStyle(Paint.Style.FILL);
        agentInnerP.setColor(Color.BLACK);
        agentInnerP.setAlpha(51);
    }

    public void updatePaints() {
        agentP.setColor(baseColor);
        agentAccentP.setColor(accentColor);
        linePaint.setColor(baseColor);
        linePaint.setAlpha(126);
    }

    public void setCanvas(Canvas c) {
        this.c = c;
    }


    public void update() {
        // On the first call, last is set to now, so the first delta is 0.
        if (S.last == 0)
            S.last = System.currentTimeMillis();

        S.delta = (int) (System.currentTimeMillis() - S.last);
        S.last = System.currentTimeMillis();
        S.mills += S.delta;
        S.frames++;

        // shift the fps history and sum it up
        int s = 0;
        // Walking from the end shifts each sample one slot older while summing it; the oldest is
        // added before it is overwritten, so the average covers the previous 50 samples. A 16 ms
        // frame records 1000/16 = 62, and a zero delta records 0 instead of dividing by zero.
        for (int i = fps.length - 1; i > 0; i--) {
            s += fps[i];
            fps[i] = fps[i - 1];
        }
        s += fps[0];
        fps[0] = S.delta > 0 ? 1000 / S.delta : 0;
        averageFps = s / fps.length;

        for (int i = 0; i < agentsCount; i++) {
            Agent agent = agents[i];
            agent.updatePosition();

            Vector2D bodyPosition = new Vector2D((float) agents[i].body.getTransform().getTranslation().x, (float) agents[i].body.getTransform().getTranslation().y);
            // Distance is compared in pixels: the world distance times S.resize against S.sf times
            // the reaction radius. A caught boid seeks the touch at 0.01 per ms, five times its
            // drift pull, and its color fades toward the accent.
            if (isTouched && VectorMath.vector2DDist(new Vector2D(lastTouchX / S.resize, lastTouchY / S.resize), bodyPosition) * S.resize < S.sf * S.touchReactionRadius) {
                agents[i].boid.update(new Vector2D(lastTouchX / S.resize, lastTouchY / S.resize), BehaviorEnum.SEEK, 0.01f * S.delta);
                agents[i].catched = true;
            } else {
                agents[i].catched = false;
            }
            if (S.interactive)
                for (int ii = 0; ii < agentsCount; ii++) {
                    if (i != ii) {
                        // The same noise inputs apply to every pair in a frame, so one strength in
                        // 0..1 scales all neighbor forces and changes slowly with mills/40000.
                        float noise = MyPreferencesHelper.map((float) SimplexNoiseNext.noise(noiseInteractiveRandom, (float) S.mills / 40000), -1, 1, 0, 1);
                        if (MyPreferencesHelper.r(10000) == 1)
                            Log.d("NOISE_", noise + "");
                        float distance = VectorMath.vector2DDist(agents[i].boid.getPosition(), agents[ii].boid.getPosition()) * S.resize;
                        // Within 40 S.sf pixels boids attract; within 10 they also repel, scaled
                        // by the neighbor's pr over 15, so larger neighbors push harder. Each call
                        // is a separate integration step, and 50 agents make 2450 pair checks per
                        // frame.
                        if (distance < S.sf * 40)
                            agents[i].boid.update(agents[ii].boid.getPosition(), BehaviorEnum.SEEK, 0.0004f * S.delta * noise);
                        if (distance < S.sf * 10)
                            agents[i].boid.update(agents[ii].boid.getPosition(), BehaviorEnum.FLEE, 0.007f * S.delta * noise * (agents[ii].pr / 15));
                    }
                }
        }
        // Targets are set only after every boid has moved, so the physics step sees this frame's
        // positions and the pin joints pull the bodies toward them.
        for (int i = 0; i < agentsCount; i++) {
            agents[i].aJoin.setTarget(new Vector2(agents[i].boid.getX(), agents[i].boid.getY()));
        }

        // The world step takes seconds, so milliseconds are divided by 1000.
        world.update(S.delta / 1000f);
    }


    public void draw() {
        c.drawColor(backgroundColor);
        for (int i = 0; i < agentsCount; i++) {
            Agent agent = agents[i];

            // save and restore keep each agent's translate and rotate from carrying into the next;
            // the debug drawing after restore uses screen coordinates.
            c.save();
            c.translate((float) agent.body.getTransform().getTranslationX() * S.resize, (float) agent.body.getTransform().getTranslationY() * S.resize);


            c.rotate((float) Math.toDegrees(agent.body.getTransform().getRotationAngle())); // rad to degree


            if (S.drawShadow)
                c.drawPath(agent.path, agentShadowP);

            // The fraction stays within 0..1 because Agent clamps catchedTime; 0 gives baseColor
            // and 1 gives accentColor.
            agentP.setColor((int) evaluator.evaluate(agent.catchedTime / S.colorChangeTime, baseColor, accentColor));
            c.drawPath(agent.path, agentP);
            {
                // Values other than 1, 2 or 3 draw no inner circle.
                switch (S.innerCircle) {
                    case 1:
                        c.drawCircle(0, 0, 1 * S.sf, agentInnerP);
                        break;
                    case 2:
                        c.drawCircle(0, 0, (agent.pr - S.sf * 1), agentInnerP);
                        break;
                    case 3:
                        c.drawCircle(0, 0, S.sf + (agent.innerRandom * (agent.pr - S.sf * 2)), agentInnerP);
                        break;
                }
            }
            c.restore();
            if (S.debug) c.drawLine((float) (agent.aJoin.getTarget().x * S.resize), (float) (agent.aJoin.getTarget().y * S.resize), (float) (agent.aJoin.getAnchor2().x * S.resize), (float) (agent.aJoin.getAnchor2().y * S.resize), infoLinePaint);
            if (S.debug) c.drawLine((agent.basePositionX) * S.resize, (agent.basePositionY) * S.resize, (float) (agent.aJoin.getAnchor2().x * S.resize), (float) (agent.aJoin.getAnchor2().y * S.resize), infoLinePaint);
            if (S.debug) c.drawCircle((agent.boid.getX()) * S.resize, (agent.boid.getY()) * S.resize, S.sf, infoLinePaint);
            if (S.debug) c.drawCircle((agent.basePositionX) * S.resize, (agent.basePositionY) * S.resize, S.sf/2, infoLinePaint);
            if (S.debug)
                drawDebug("fps " + averageFps + "\nagents " + agentsCount + "\nframes " + S.frames, (int) (S.sf * 5), (int) (S.h / 3.0f));
        }
    }

    private void drawDebug(String debugText, int x, int y) {
        Rect textBounds = new Rect();
        String[] lines = debugText.split("\n");
        int h = 0;
        for (String t : lines) {
            // Each line's bounds are measured relative to its baseline, shifted to the drawing
            // point and filled as a backdrop before the text; the next line starts lower by that
            // height plus 2 pixels.
            infoPaint.getTextBounds(t, 0, t.length(), textBounds);
            textBounds.offset(x, y + h);
            c.drawRect(textBounds, infoBackgroundP);
            c.drawText(t, x, y + h, infoPaint);
            h += textBounds.height() + 2;
        }
    }
}
