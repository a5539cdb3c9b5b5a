/*
 * Collects timestamped trail points, expires those older than 220 ms, tests the newest ones
 * against the host's sprites, and draws the survivors as a textured triangle mesh. addPoint()
 * appends to activePoints under a lock on that list, while update() and draw() each work on their
 * own snapshot taken through copyInto(). In update(), up to five newest points get world-space
 * boxes, and each eligible sprite is tested from the newest point to the oldest. The first hit
 * calls spawnHit(), which sets the sprite's velocity, spin and orientation and notifies the
 * handler. Dead points go back to the pool at the end of update() or in clearAll().
 */
package app.scene;

import android.util.FloatMath;

import java.nio.Buffer;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import app.sprite.FrameState;
import collision.CollisionDetector;
import game.level.Bounds;
import game.level.MeshBuilder;
import game.level.SpriteBase;
import geom.Box;
import geom.Circle;
import geom.Polygon;
import geom.Transform;
import geom.Vec2;
import iteration.CardIterator;
import math.Matrix;
import math.Vector3;
import motion.Spin;
import pool.MathPool;
import scene.GlRenderer;
import scene.Scene;
import model.Model;
import util.CardList;

public final class TrailSystem extends Scene
{
    /**
     * Live points in add order, oldest first. Every access to this list in this class is
     * synchronized on it.
     */
    public CardList activePoints;
    /**
     * Supplies TrailPoint objects to addPoint(); recycle() returns them once they are marked dead.
     */
    public final FruitPool pointPool;// point used for trail handling
    /**
     * draw() copies into recentPoints and update() copies into points, so neither overwrites the
     * other's snapshot. Both hold 64 entries.
     */
    public TrailPoint[] recentPoints;
    public TrailPoint[] points;
    public final Random random;
    /**
     * Filled by host.collectFruits() on each update, with room for 32 sprites.
     */
    public SpriteBase[] targets;
    public MeshBuilder trailMesh;
    /**
     * update() picks one of these at random on every frame while the trail is empty, so a stroke
     * keeps the same texture from its first point until it fully expires.
     */
    public static final int[] frameIds = { 101, 102, 103, 104, 105, 106 };
    
    // Scratch state for computing collisions.
    
    public float trailWidth; // trail width
    /**
     * transformA places each box and is reset to identity afterwards, so the collision calls
     * receive it as identity, with the boxes already in world space.
     */
    public Transform transformA;
    public Transform transformB;
    public Transform transformC;
    /**
     * Five reusable boxes, one for each of the newest points examined in update().
     */
    public Box[] shapes;
    public Polygon bounds;
    public Circle collisionTest;
    /**
     * Serves as a matrix stack for target.transform() in update() and for the rotation built in
     * spawnHit().
     */
    public CardList tmpPool;
    public final Vector3 vectorA;
    public final Vector3 vectorB;
    
    public FruitLayer host;
    public CollisionDetector pathPool;
    /**
     * Checked before each target and each point in update(), so setting it while hits are being
     * handled ends the search. When true it also stops expired points from being shifted out of
     * the snapshot.
     */
    public boolean stopped;
    
    /**
     * When true, addPoint() drops new samples, but existing points still expire and are freed by
     * update().
     */
    public boolean disabled;
    public TrailHandler handler;
    
    public TrailSystem(FrameState context) {
        super(context);
        
        this.trailWidth = 12.0f;
        
        this.transformA = null;
        this.transformB = null;
        this.transformC = null;
        this.shapes = null;
        this.bounds = null;
        this.collisionTest = null;
        this.tmpPool = null;
        this.vectorA = new Vector3();
        this.vectorB = new Vector3();
        this.host = null;
        this.pathPool = null;
        this.stopped = false;
        this.disabled = false;
        // update() and spawnHit() call the handler without checks, so it must never be set to
        // null.
        this.handler = LineTracker.EMPTY;
        this.pointPool = new FruitPool(this, 4);
        this.random = new Random();
        this.host = context.fruitLayer;
        this.trailWidth = 12.0f;
        this.activePoints = new CardList(64, 4);
        this.points = new TrailPoint[64];
        this.recentPoints = new TrailPoint[64];
        this.trailMesh = new MeshBuilder();
        
        this.targets = new SpriteBase[32];
        
        this.transformA = new Transform();
        this.transformB = new Transform();
        this.transformC = new Transform();
        this.bounds = new Polygon();
        this.collisionTest = new Circle();
        
        this.shapes = new Box[5];
        
        for (int i = 0; i < 5; i++) {
            this.shapes[i] = new Box(0.0f,0.0f);
        }
        
        Vec2[] trailVerts = new Vec2[3];
        for (int i = 0; i < 3; i++) {
            trailVerts[i] = new Vec2();
        }
        this.bounds.vertices = trailVerts; 
        
        this.pathPool = new CollisionDetector(5);
        this.tmpPool = new CardList(5);
    }
    
    /**
     * Fills 'array' with the current trail points and returns the number of trail points added.
     */
    public final int copyInto(TrailPoint[] array) {
        // The size is read and the copy made under the same lock, so the returned count matches
        // the copied entries even if addPoint() is called concurrently.
        synchronized(this.activePoints) {
            final int n = this.activePoints.size();
            this.activePoints.copyTo(array);
            return n;
        }
    }

    public final void addPoint(float x, float y, float width, float offset, float angle) {
        if (disabled) {
            return;
        }
        
        synchronized(this.activePoints) {
            // Taking the point from the pool inside the lock serializes pool use with the
            // recycling done in update() and clearAll().
            final TrailPoint point = (TrailPoint)this.pointPool.obtain();

            point.x = x;
            point.y = y;
            point.offset = offset;
            point.width = width;
            point.angle = angle;
            point.alive = true;
            
            long time = this.context.time;
            long nanoTime = System.nanoTime();

            // The timestamp is the frame time plus the nanoseconds elapsed since lastTime, so
            // points added between frames still order correctly. If lastTime was stamped 5 ms ago,
            // the point gets context.time + 5,000,000.
            point.timestamp = time + (nanoTime - this.context.lastTime);
            this.activePoints.add(point);
        }
    }

    public final void update(FrameState fc) {
        final FrameState context = fc;
 
        final TrailPoint[] points = this.points; 
        int count = this.copyInto(points); // How many points in the current frame.
        
        // Clear any points older than 220 milliseconds.
             
        final long timeBound = context.time + System.nanoTime() - context.lastTime;
        final long maxAge = 220000000;
        
        int from = -1;
        
        int i = 0;
        
        // Scans from the oldest point, and the first one within maxAge ends the scan, which relies
        // on timestamps rising in add order. With 10 points whose first three are too old, from
        // ends at 2 and points 0 to 2 are marked dead.
        for ( ; i < count; i++) {
            final TrailPoint point = points[i];
            
            if ((timeBound - point.timestamp) <= maxAge) {
                // all points from here to the end are less than 220ms old.
                break;
            }
            
            // This is the same object held in activePoints, which is how the free loop at the end
            // of update() finds it.
            point.alive = false;
            from = i;
        }
        
        /*
         * Find all the fruits which are potential victims.
         */
         
        int nFruits = this.host.collectFruits(this.targets);
        final SpriteBase[] targets = this.targets;
        
        for (i = 0; i < nFruits; i++) {
            /*
             * Mark their bounds for recomputation.
             */
             
            targets[i].bounds.dirty = true;
        }
        
        if (!this.stopped) {
            // Remove the expired points. (stacks points toward zero)
            
            TrailPoint[] array = points;
            // Shifts the survivors down to index 0. With from 2 and count 10, seven points move
            // and count becomes 7; with from -1, nothing is dropped.
            final int index = from + 1;
            int length = count - index;
            
            System.arraycopy(array,index,array,0,length);
            count = length;
            
            if (count == 0) {
                // pick a random trail texture.
                    
                final int[] ids = frameIds;
                this.trailMesh.textureId = ids[this.random.nextInt(6)];
            } else {
                final int last = count - 1;
                final int flag;
                
                // The box loop covers indices last down to flag + 1, which is at most the five
                // newest points. With count 8, flag is 2 and the loop covers 7..3; with count 3,
                // flag is -1 and it covers 2..0.
                final int offset = count - 6;
                
                if (offset < -1) {
                    flag = -1;
                } else {
                    flag = offset;
                }
                
                i = last;
                int shapeIndex = 0;
                
                for ( ; i > flag; --i) {
                    // update the shape array.
                    
                    final TrailPoint trail = points[i];
                    // Boxes are reused, so their vertices are rewritten in local coordinates on
                    // every pass before transformA is applied to them.
                    final Box shape = this.shapes[shapeIndex];
                    // Cleared first and set only once the box is complete. Older points keep
                    // whatever box they had before, but the collision loop reads shape only for
                    // this same index range.
                    trail.shape = null;
                    
                    final float width = this.trailWidth;
                    final float radius = trail.width;
                    
                    // Local box: trailWidth across and the point's width deep, running from y 0
                    // down to minus that width, with its centre value at the origin.
                    shape.width = width;
                    shape.height = radius;
                    
                    final Vec2 v = shape.center;
                    v.x = 0.0f;
                    v.y = 0.0f;
                    
                    float halfWidth = width/2.0f;
                    Vec2[] arr = shape.vertices;
                    
                    Vec2 v1 = arr[0];
                    
                    v1.x = -halfWidth;
                    v1.y = 0.0f;
                    
                    Vec2 v2 = arr[1];
                    
                    v2.x = -halfWidth;
                    v2.y = -radius;
                    
                    Vec2 v3 = arr[2];
                    
                    v3.x = halfWidth;
                    v3.y = -radius;
                    
                    Vec2 v4 = arr[3];
                    
                    v4.x = halfWidth;
                    v4.y = 0.0f;
                    
                    final Transform param = transformA;
                    // Rotate by the point's angle, then add the point's position to the
                    // translation, so the box is laid onto the trail at that point.
                    param.identity();
                    param.rotate(trail.angle);
                    
                    Transform currentTransform = transformA;
                    
                    final float ptX = trail.x;
                    final float ptY = trail.y;
                    
                    currentTransform.translateX += ptX;
                    currentTransform.translateY += ptY;
                    
                    final Vec2[] vertList = shape.vertices;
                    
                    for (int m = 0, n = vertList.length; m < n; m++) {
                        transformA.transform(vertList[m]);
                    }
                    
                    transformA.transform(shape.center);
                    // Reset here so the collide() calls below, which receive transformA, treat the
                    // box coordinates as final.
                    transformA.identity();
                    
                    final int nVerts = shape.vertices.length;
                    
                    // Bounds start at the extremes so the first vertex sets all four. The result
                    // is the box's axis-aligned extent, used for the quick rejections below.
                    shape.minY = Float.MAX_VALUE;
                    shape.minX = Float.MAX_VALUE;
                    shape.maxY = -Float.MAX_VALUE;
                    shape.maxX = -Float.MAX_VALUE;
                    
                    for (int m = 0; m < nVerts; m++) {
                        final Vec2 svtx = shape.vertices[m];
                        
                        float wx = svtx.x;
                        
                        if (wx < shape.minX) {
                            shape.minX = wx;
                        }
                        if (wx > shape.maxX) {
                            shape.maxX = wx;
                        }
                        
                        wx = svtx.y;
                        
                        if (wx < shape.minY) {
                            shape.minY = wx;
                        }
                        if (wx > shape.maxY) {
                            shape.maxY = wx;
                        }
                        
                    }
                    
                    trail.shape = shape;
                    ++shapeIndex;
                }
                
                final TrailSystem trailSys = this;
                
                for (int j = 0; j < nFruits && !trailSys.stopped; j++) {
                    final SpriteBase target = targets[j];
                
                    if (!trailSys.handler.isExcluded(target)) {
                        // Each target can be hit at most once per update, because both hit
                        // branches break out of the point loop. While paired stays true, the
                        // target is also skipped in later updates.
                        if (target.enabled && !target.paired && target.drawable) {
                            int k = last;
                            
                            // Walks from the newest point toward older ones and stops at flag,
                            // which is the same range that received boxes.
                            while (k > flag && !trailSys.stopped) {
                                final TrailPoint trail = points[k];
                                final Model hitSphere = target.model;
                              
                                if (hitSphere.visible) {
                                    final Box shape = trail.shape;
                                    
                                    boolean collision = false;
                                    
                                    // Do a trivial collision test.
                                    
                                    final float shapeMinX = shape.minX;
                                    // Quick rejection: the box's extent is compared with the
                                    // square of side 2·radius around the sprite's position, and
                                    // only an overlap goes on to the exact test.
                                    final float sphereMaxX = target.posX + hitSphere.radius;
                                   
                                    if (!(shapeMinX >= sphereMaxX)) {
                                        final float shapeMaxX = shape.maxX;
                                        final float spriteMinX = target.posX - hitSphere.radius;
                                        
                                        if (!(shapeMaxX <= spriteMinX)) {
                                            final float spriteMinY = target.posY - hitSphere.radius;
                                            final float shapeMaxY = shape.maxY;
                                            
                                            if (!(shapeMaxY <= spriteMinY)) {
                                                final float shapeMinY = shape.minY;
                                                final float spriteMaxY = target.posY + hitSphere.radius;
                                                
                                                if (!(shapeMinY >= spriteMaxY)) {
                                                    collision = true;
                                                }
                                            }
                                        }
                                    }
                                        
                                    if (collision) {
                                        // Do a more elaborate collision test (circle vs shape).
                                        
                                        final Circle vertexTest = trailSys.collisionTest;
                                        
                                        // The circle sits at the sprite's position with the
                                        // model's radius. Both transforms passed are identity
                                        // because the box was already built in world space.
                                        final Vec2 ctr = vertexTest.center;
                                        ctr.x = target.posX;
                                        ctr.y = target.posY;
                                        vertexTest.radius = hitSphere.radius;
                                        
                                        (trailSys.transformC).identity();
                                        
                                        collision = trailSys.pathPool.collide(
                                            vertexTest, 
                                            trailSys.transformC, 
                                            shape, 
                                            trailSys.transformA
                                        );
                                    }
                                    
                                    if (collision) {
                                        trailSys.spawnHit(target, trail);
                                        break;
                                    } 
                                }
                                
                                // Every target was flagged dirty at the top of update(), so its
                                // bounds are recomputed here, using tmpPool and the two scratch
                                // vectors, before they are compared.
                                if (target.bounds.dirty) {
                                    // Recompute the sprite's bounds.
                                    
                                    final Vector3 vecA = trailSys.vectorA;
                                    final Vector3 vecB = trailSys.vectorB;
                                    target.transform(trailSys.tmpPool,vecA,vecB);
                                }
                                    
                                // Test the trail segment against the sprite's bounds, then the sprite itself.
                                           
                                final Bounds dieBound = target.bounds;
                                final Polygon verts = trail.shape;
                                
                                // Overlap requires verts.maxY > bottom and top > verts.minY along
                                // with the x checks. This test is reached even when the model is
                                // not visible, unlike the circle test above.
                                final boolean isDieColliding = 
                                    verts.minX < dieBound.right && dieBound.left < verts.maxX &&
                                    verts.maxY > dieBound.bottom && dieBound.top > verts.minY;
                                
                                if (isDieColliding && 
                                    target.collide(this.pathPool, this.transformB, trail, this.transformA)
                                ) {
                                    spawnHit(target, trail);
                                    break;
                                }
                                
                                --k;
                            }
                        }
                    }
                }
            }
        }
        
        // Free all inactive points.

        synchronized(this.activePoints) {
            // Iterates the live list rather than the snapshot, so points added since the snapshot
            // are still alive and are kept. Only points marked dead are removed and recycled.
            final CardList pts = this.activePoints;
            final CardIterator iter = pts.iterator();

            while (iter.hasNext()) {
                final TrailPoint point = (TrailPoint)iter.next();

                if (!point.alive) {
                    iter.remove();
                    point.recycle();
                }
            }
        }

        // Runs on every frame, after expiry and the hit tests.
        this.handler.onUpdate(context);
    }
    
    /**
     * Handles the first trail point found touching a sprite. It flags the sprite, sets its
     * velocity along the point's angle, and sets its spin rates. It then rotates the sprite so its
     * model axis lies on the cut line, and finally notifies the handler and plays a sound.
     */
    public final void spawnHit(final SpriteBase sprite, final TrailPoint point) {
        /*
         * The sprite was struck: flag for interaction and handling.
         */
         
        sprite.paired = true;
        sprite.timer = 5.0f;
 
        /*
         * Launch the sprite in a direction orthogonal to the trail.
         */
 
        sprite.cutAngle = point.angle;
        // Adding π/2 makes angleX equal cos(angle) and angleY equal -sin(angle); for angle 0 they
        // are 1 and 0.
        final double pointAngle = point.angle + Math.PI/2.0; 
        float angleX = (float)Math.sin(pointAngle);
        float angleY = (float)Math.cos(pointAngle);
 
        final Vector3 surfaceNormal = sprite.tmpVector;
        
        // For angle 0 the vector is (0, -1.2, 1), whose length is about 1.562, giving roughly (0,
        // -0.768, 0.640) after normalising.
        surfaceNormal.x = angleY * -1.2000000476837158;
        surfaceNormal.y = angleX * -1.2000000476837158;
        surfaceNormal.z = 1.0;
        
        // Normalise the surface normal.
        
        final double normalLength = surfaceNormal.length();
        final double normalZ;
        
        if (normalLength == 0.0) {
            surfaceNormal.x = 1.0;
            surfaceNormal.y = 0.0;
            normalZ = 0.0;
        } else {
            surfaceNormal.x /= normalLength;
            surfaceNormal.y /= normalLength;
            normalZ = surfaceNormal.z / normalLength;
        }
        
        surfaceNormal.z = normalZ;
        
        final float r = sprite.scale;
        final float spinAxisFactor = 0.25f * r;
         
        final Vector3 spinAxis = sprite.rotationAxis;
        
        // Both scale values restart at 0 and get opposite-signed rates (-3.5 and 3.5) about the
        // front and back axes.
        sprite.scaleX = 0.0f;
        sprite.scaleVelX = Spin.axisSpeed(spinAxis, spinAxisFactor, surfaceNormal, -3.5f, sprite.frontAxis);
        sprite.scaleY = 0.0f;
        sprite.scaleVelY = Spin.axisSpeed(spinAxis, spinAxisFactor, surfaceNormal, 3.5f, sprite.backAxis);

        // Speed lies in [3, 5). velX is speed·cos(angle) and velY is speed·sin(angle), so angle 0
        // sends the sprite along +x at that speed, and the offset velocity copies it.
        final float speed = random.nextFloat() * 2.0f + 3.0f;
        final float velX = speed * angleX;
        final float velY = speed * -angleY;

        sprite.velX = velX;
        sprite.velY = velY;
        sprite.offsetVelX = velX * 1.0f;
        sprite.offsetVelY = velY * 1.0f;
 
        /*
         * Rotate the sprite so that its axis lines up with the cut direction.
         */
 
        final float spinAngle = sprite.rotation;
        final Vector3 kindAxis = sprite.model.axis;
        final float cutAngle = sprite.cutAngle;
        final CardList hitSphereXForm = this.tmpPool;

        // Builds the sprite's current rotation on the scratch stack, turning by rotation about
        // rotationAxis, then maps the model axis through it to get normal.
        hitSphereXForm.reset();
        hitSphereXForm.rotate(spinAngle, spinAxis);
        
        final Matrix surfaceMatrix = hitSphereXForm.top;
        final Vector3 normal = MathPool.shared.obtainVector();
        
        Matrix.transform(surfaceMatrix, kindAxis, normal);
        
        final MathPool vecPool = MathPool.shared;
        final double cutAngleD = cutAngle;
        final Vector3 cutDir = vecPool.fromComponents(Math.cos(cutAngleD), Math.sin(cutAngleD), 0.0);
        
        // The cross product gives the turn axis, and its length is the value fed to asin below. A
        // negative dot means the angle between normal and the cut direction exceeds 90 degrees.
        final Vector3 toNormal = normal.cross(cutDir);
        final double dot = normal.x * cutDir.x + normal.y * cutDir.y + normal.z * cutDir.z;
        
        final boolean isUpsideDown;
        
        if (dot < 0.0) {
            isUpsideDown = true;
        } else {
            isUpsideDown = false;
        }
        
        final double len = toNormal.length();
        final double[] m = sprite.matrixDouble;
        
        // When the cross length is under 0.001, the axis already lies on the cut line. The current
        // rotation becomes the final matrix, and only the scratch vectors are released.
        if (len < 0.001) {            
            Matrix.toArray(hitSphereXForm.top, m);
            
            // Release scratch space.
            
            vecPool.freeVector(normal);
            vecPool.freeVector(toNormal);
            vecPool.freeVector(cutDir);
        } else {            
            // asin only yields angles from 0 to π/2, so for an obtuse angle the turn axis is
            // reversed and the sprite turns toward the opposite cut direction. swapped records
            // that case.
            if (isUpsideDown) {                
                toNormal.x *= -1.0;
                toNormal.y *= -1.0;
                toNormal.z *= -1.0;
            }

            Vector3 axis = toNormal.unit();

            double angle = (float)Math.asin(len);
            Vector3 temp = axis.unit();
            Matrix angleAxisTransform = CardList.rotation(angle,temp);
            Matrix v1 = hitSphereXForm.top;
            
            // Pre-multiplying applies the alignment turn on top of the existing rotation. The old
            // top is freed only after the product has been formed.
            hitSphereXForm.top = angleAxisTransform.multiply(v1); // desired transform.
    
            vecPool.freeMatrix(v1); // release the old transform.
            vecPool.freeMatrix(angleAxisTransform); // release intermediate angleAxisTransform.
            vecPool.freeVector(temp); // temp was the axis for the angle axis transform.
            
            Matrix.toArray(hitSphereXForm.top, m);
            
            // Release scratch vectors.
            
            vecPool.freeVector(cutDir);
            vecPool.freeVector(axis);
            vecPool.freeVector(normal);
            vecPool.freeVector(toNormal);
        }
        
        int i = 0;
        
        // Converts the final double matrix into the float array entry by entry.
        for (int e = m.length; i < e; i++) {
            final float d = (float)m[i];
            sprite.matrixFloat[i] = d;
        }
        
        sprite.swapped = isUpsideDown;
        sprite.scaling = true;
        
        // The handler runs once the sprite's state is final; then the sound keyed by the model's
        // group is played.
        handler.onHit(sprite, point);
        this.context.sounds.play(sprite.model.group);// Make a noise.
    }

    public final void draw(GlRenderer gr) {
        final GlRenderer renderer = gr;
        
        /* Copy the current points. */
        
        final TrailPoint[] points = this.recentPoints;
        int i = 0;
        int count = this.copyInto(points); // number of points in the current frame.
        
        if (count == 0) {
            return;
        }
        
        // originDist is 10 plus every point's width. With three points of width 20 it is 70, so
        // uMax is 70/64 ≈ 1.094 and uMin is 12/70·0.5 ≈ 0.086.
        float originDist = 10.0f;
        
        i = 0;
        while (i < count) {
            final TrailPoint point = points[i];
            originDist += point.width;
            ++i;
        }
        
        final float uMax = originDist * 0.015625f;
        final float uMin = this.trailWidth/originDist * 0.5f;
        final MeshBuilder trailMesh = this.trailMesh;
        trailMesh.reset();
        
        float uOffset;
        float vOffset;
        
        // A single point only starts the strip. Otherwise each later point is appended with
        // running coordinates: with widths of 20, the first point starts at 20/64 = 0.3125 and the
        // third reaches 60/64 = 0.9375.
        if (count == 1) {
            final TrailPoint point = points[0]; 
            final float radius = point.width;
            vOffset = radius * 0.015625f;
            
            this.trailMesh.start(
                point.x, 
                point.y, 
                point.angle, 
                uMin*radius, 
                radius,
                vOffset
            );
        } else {
            final TrailPoint point = points[0]; 
            final float radius = point.width;
            
            uOffset = uMin*radius;
            vOffset = radius*0.015625f;

            this.trailMesh.start(
                point.x, 
                point.y, 
                point.angle, 
                uMin*point.width, 
                point.width,
                vOffset
            );

            i = 1;
            
            while (i < count) {
                final TrailPoint point1 = points[i]; 
                final float pointWidth = point1.width;

                uOffset += uMin*pointWidth;
                vOffset += pointWidth*0.015625f;
                this.trailMesh.append(
                    point1.x, 
                    point1.y, 
                    point1.angle, 
                    uOffset,
                    vOffset
                );
                ++i;
            }
        }
        
        /* Add a closing vertex beyond the newest point. */
        
        final TrailPoint trail = points[count - 1];
    
        final float angle = trail.angle;
        final float sinVal = -FloatMath.sin(angle);
        final float cosVal = FloatMath.cos(angle);
        final float originX = trail.x + sinVal*this.trailWidth;
        final float originY = trail.y + cosVal*this.trailWidth;
        
        // The tip sits trailWidth along (-sin, cos) of the newest point's angle, which is 12 units
        // up in y for angle 0. Its coordinate uMax lies 10/64 past the last point's running value.
        final short index = 
            trailMesh.addVertex(
                originX, 
                originY, 
                0.5f, 
                uMax
            )
        ;
        
        // Closes the strip with one triangle from the last two edge vertices to the tip.
        trailMesh.addTriangle(
            trailMesh.lastLeft, 
            index, 
            trailMesh.lastRight
        );
        
        // Upload vertex data.
        trailMesh.vertexBuffer.put(trailMesh.vertices,0,trailMesh.vertexCount*3);
        ((Buffer)trailMesh.vertexBuffer).position(0);

        // Texture buffer.
        trailMesh.texCoordBuffer.put(trailMesh.texCoords,0,trailMesh.texCount*2);
        ((Buffer)trailMesh.texCoordBuffer).position(0);

        // Index buffer.
        trailMesh.indexBuffer.put(trailMesh.indices,0,trailMesh.indexCount); 
        ((Buffer)trailMesh.indexBuffer).position(0);
        
        /* Draw the trail. */
        
        final GL10 gl = renderer.gl;
        
        // The buffers were rewound to position 0 above, so GL reads them from the start on each
        // frame. The texture bound here was chosen in update() while the trail was empty.
        renderer.bindTexture(trailMesh.textureId);
        
        gl.glPushMatrix();
        gl.glTexCoordPointer(2,GL10.GL_FLOAT,0,trailMesh.texCoordBuffer);
        gl.glVertexPointer(3,GL10.GL_FLOAT,0,trailMesh.vertexBuffer);

        gl.glDrawElements(
            GL10.GL_TRIANGLES,
            trailMesh.indexCount,
            GL10.GL_UNSIGNED_SHORT,
            trailMesh.indexBuffer
        ); 
 
        gl.glPopMatrix();
    }
 
    /**
     * Empties the trail at once: every point is marked dead, removed and recycled under the list
     * lock, so a snapshot taken by copyInto() sees either all of them or none.
     */
    public final void clearAll() {
        synchronized(this.activePoints) {
            final CardList vertices = this.activePoints;
            final CardIterator iterator = vertices.iterator();
            
            while (iterator.hasNext()) {
                final TrailPoint point = (TrailPoint)iterator.next();
                point.alive = false;
                iterator.remove();
                point.recycle();
            }
        }
    }
}
