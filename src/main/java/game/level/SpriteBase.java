/*
 * Base for pooled sprites. It holds position, velocity, rotation and card-side state, advances
 * them with simple time-step integration, and draws the model either as one mesh or, when paired,
 * as two card halves with their own rotations and mirrored offsets. Subclasses override transform,
 * collide, advance, draw and isActive. The base transform only clears bounds.dirty, and collide
 * always returns false. clearState resets position, velocities, offsets, flags, delay, elapsed,
 * scale and model. It leaves rotation, scaleX, scaleY, angularVel, the scale velocities, damping,
 * timer and cutAngle unchanged.
 */
package game.level;

import javax.microedition.khronos.opengles.GL10;

import assets.Mesh;
import model.Model;

import collision.CollisionDetector;

import math.Matrix;
import math.Vector3;

import app.pool.PoolItem;

import scene.GlRenderer;

import geom.Transform;

import app.scene.TrailPoint;

import util.CardList;

public class SpriteBase extends PoolItem {
    public float posX = 0.0f;

    public float posY = 0.0f;

    public float velX = 0.0f;

    public float velY = 0.0f;

    public float rotation = 0.0f;

    /**
     * Despite its name, draw uses scaleX as the rotation angle of the back half about frontAxis.
     */
    public float scaleX = 1.0f;

    /**
     * draw uses scaleY as the rotation angle of the front half about backAxis. scaleVelY changes
     * it while scaling is set.
     */
    public float scaleY = 2.0f;

    public float angularVel = 0.0f;

    public float scaleVelX = 0.0f;

    public float scaleVelY = 0.0f;

    /**
     * advance adds damping to velY per unit time, so it acts as a constant vertical acceleration.
     * From velY 0 with dt 2, velY becomes 1 and posY grows by 1.
     */
    public float damping = 0.5f;

    public boolean moving = false;

    public boolean scaling = false;

    public boolean paired = false;

    public boolean swapped = false;

    public boolean enabled = true;

    public boolean drawable = true;

    public boolean drawBack = true;

    public boolean drawFront = true;

    public float timer = 0.0f;

    /**
     * A 4×4 matrix in column order: draw copies entries 0 to 3 into the first column m00 to m30,
     * and so on.
     */
    public double[] matrixDouble = null;

    /**
     * Scratch space that receives each side's matrix before glMultMatrixf.
     */
    public float[] matrixFloat = null;

    public Vector3 tmpVector = null;

    public Vector3 rotationAxis = null;

    public Vector3 frontAxis = null;

    public Vector3 backAxis = null;

    public Model model = null;

    public float offsetY;

    public float offsetX;

    /** The current velocity of {@link #offsetX}. */
    public float offsetVelX;

    /** The current velocity of {@link #offsetY}. */
    public float offsetVelY;

    public int frameCount;

    /** Time accumulated while advancing. */
    public float elapsed = 0.0f;

    /** Remaining time before the sprite starts moving. */
    public float delay = 0.0f;

    /**
     * Allocated once in the constructor and kept across reuse. clearState only marks it dirty.
     */
    public Bounds bounds = null;

    public float scale = 1.0f;

    /**
     * Starts at 0 here but becomes -1 after clearState.
     */
    public int modelIndex = 0;

    /** Angle of the trail point that cut the sprite, in radians; set by the trail on a hit. */
    public float cutAngle;

    public SpriteBase() {
        tmpVector = new Vector3(0.0, 1.0, 0.0);
        rotationAxis = new Vector3(0.0, 1.0, 0.0);
        frontAxis = new Vector3(0.0, 0.0, 1.0);
        backAxis = new Vector3(0.0, 0.0, 1.0);
        matrixDouble = new double[16];
        matrixFloat = new float[16];
        bounds = new Bounds();
        scale = 1.0f;
    }

    /**
     * Draws the sprite.
     *
     * @param renderer    the renderer holding the graphics object
     * @param matrixStack working transform matrix stack
     */
    public void draw(GlRenderer renderer, CardList matrixStack) {
        final GL10 gl = renderer.gl;

        // model is read whenever drawable is true, so a model must be assigned after clearState
        // before draw runs.
        if (drawable && !model.hidden) {
            if (paired) {
                final float imageOffsetX = offsetX;
                final float imageOffsetY = offsetY;

                // The stack top is loaded from matrixDouble. Each half then pushes, rotates and
                // pops, so both halves start from the same matrix.
                matrixStack.loadIdentity();
                final Matrix mat = matrixStack.top;
                mat.m00 = matrixDouble[0];
                mat.m10 = matrixDouble[1];
                mat.m20 = matrixDouble[2];
                mat.m30 = matrixDouble[3];
                mat.m01 = matrixDouble[4];
                mat.m11 = matrixDouble[5];
                mat.m21 = matrixDouble[6];
                mat.m31 = matrixDouble[7];
                mat.m02 = matrixDouble[8];
                mat.m12 = matrixDouble[9];
                mat.m22 = matrixDouble[10];
                mat.m32 = matrixDouble[11];
                mat.m03 = matrixDouble[12];
                mat.m13 = matrixDouble[13];
                mat.m23 = matrixDouble[14];
                mat.m33 = matrixDouble[15];

                gl.glPushMatrix();

                gl.glTranslatef(posX, posY, 0);

                final float modelScaleFactor = model.scale;

                final float combinedScaleFactor = modelScaleFactor * scale;

                // Offsets are scaled by the sprite scale alone, not by model.scale. The front
                // moves by +offset and the back by -offset, so the halves separate symmetrically.
                final float offsetXFactor = imageOffsetX * scale;
                final float offsetYFactor = imageOffsetY * scale;

                if (drawFront) {
                    matrixStack.push();
                    matrixStack.rotate(scaleY, backAxis);

                    Matrix.toFloatArray(matrixStack.top, matrixFloat);

                    // Draw one side of a 2-sided card.
                    gl.glPushMatrix();
                    gl.glTranslatef(offsetXFactor, offsetYFactor, 0);
                    gl.glMultMatrixf(matrixFloat, 0);
                    gl.glScalef(combinedScaleFactor, combinedScaleFactor, combinedScaleFactor);
                    // swapped exchanges which side mesh each half shows.
                    if (swapped) {
                        drawMesh(model.id, model.sideMeshes[1], renderer);
                    } else {
                        drawMesh(model.id, model.sideMeshes[0], renderer);
                    }
                    gl.glPopMatrix();

                    matrixStack.pop();
                }

                if (drawBack) {
                    matrixStack.push();
                    matrixStack.rotate(scaleX, frontAxis);

                    Matrix.toFloatArray(matrixStack.top, matrixFloat);

                    // Draw one side of a 2-sided card.
                    gl.glPushMatrix();

                    gl.glTranslatef(-offsetXFactor, -offsetYFactor, 0);
                    gl.glMultMatrixf(matrixFloat, 0);
                    gl.glScalef(combinedScaleFactor, combinedScaleFactor, combinedScaleFactor);
                    if (swapped) {
                        drawMesh(model.id, model.sideMeshes[0], renderer);
                    } else {
                        drawMesh(model.id, model.sideMeshes[1], renderer);
                    }
                    gl.glPopMatrix();

                    matrixStack.pop();
                }

                gl.glPopMatrix();
            } else {
                // In the unpaired path, GL applies the transforms in reverse, so the mesh is
                // scaled, then rotated about rotationAxis, then moved to posX, posY.
                gl.glPushMatrix();
                {
                    // Translate to position in scene coordinates.
                    gl.glTranslatef(posX, posY, 0);

                    gl.glRotatef(rotation, (float) rotationAxis.x, (float) rotationAxis.y,
                            (float) rotationAxis.z);

                    // Use combined scale factor when drawing.
                    final float scaleFactor = model.scale * scale;
                    gl.glScalef(scaleFactor, scaleFactor, scaleFactor);

                    drawMesh(model.id, model.mesh, renderer);
                }
                gl.glPopMatrix();
            }
        }
    }

    public boolean collide(CollisionDetector detector, Transform transform,
                           TrailPoint trailPoint, Transform trailTransform) {
        return false;
    }

    /**
     * Advances the sprite dynamics by a specified time step.
     *
     * @param dt length of the time step
     */
    public void advance(float dt) {
        // While delay is positive, a step only counts it down, and any dt beyond zero is dropped.
        // With delay 0.1 and dt 0.3, delay becomes -0.2 and nothing moves until the next step.
        if (this.delay > 0.0f) {
            this.delay -= dt;
            return;
        }
        if (this.moving) {
            this.posX += this.velX * dt;
            this.rotation += this.angularVel * dt;
            final float nextVelY = this.velY + this.damping * dt;
            // posY moves by the average of the old and new velocity, the trapezoid rule for
            // constant acceleration.
            this.posY += (this.velY + nextVelY) / 2.0f * dt;
            this.velY = nextVelY;
        }
        // While scaling is set, the card-half angles and their offsets change at their own
        // velocities.
        if (this.scaling) {
            this.scaleX += this.scaleVelX * dt;
            this.scaleY += this.scaleVelY * dt;
            this.offsetX += this.offsetVelX * dt;
            this.offsetY += this.offsetVelY * dt;
        }
    }

    public boolean isActive() { return false; }

    /**
     * Draws a mesh.
     *
     * @param texIndex the index of the texture used for the mesh surface
     * @param mesh     the mesh to draw
     * @param renderer the renderer holding the graphics object
     */
    public static void drawMesh(int texIndex, Mesh mesh, GlRenderer renderer) {
        final GL10 gl = renderer.gl;
        renderer.bindTexture(texIndex);
        // Reads 2 texture floats and 3 position floats per vertex, drawn as non-indexed triangles.
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mesh.texCoords);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mesh.vertices);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, mesh.vertexCount);
    }

    @Override
    public final void clearState() {
        this.swapped = false;
        this.enabled = true;
        this.drawable = true;
        this.drawBack = true;
        this.drawFront = true;
        this.paired = false;
        this.delay = 0.0f;
        this.model = null;
        // After reset, modelIndex is -1 rather than the 0 set at construction.
        this.modelIndex = -1;
        this.elapsed = 0.0f;
        this.bounds.dirty = true;
        this.scale = 1.0f;
        moving = false;
        scaling = false;
        posX = 0.0f;
        posY = 0.0f;
        velX = 0.0f;
        velY = 0.0f;
        offsetVelX = 0.0f;
        offsetVelY = 0.0f;
        offsetX = 0.0f;
        offsetY = 0.0f;
    }

    public void transform(CardList stack, Vector3 direction,
            Vector3 result) {
        // The base class computes no bounds and only marks them current.
        bounds.dirty = false;
    }
}
