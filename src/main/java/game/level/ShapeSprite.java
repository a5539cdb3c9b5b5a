/*
 * A sprite with one of two behaviours, chosen by its constructor and held in mode. In mode 0 it
 * wraps an AnimatedSprite: it reports itself active, accumulates elapsed time, and draws the model
 * mesh with the animation frame over it. In mode 1 it owns an Ellipse: transform reshapes the
 * ellipse and fills bounds, and collide tests the ellipse against a trail point. Every override
 * switches on mode and falls back to SpriteBase for the other mode. target is typed Object and
 * cast per mode, so the mode and the target must stay paired as the constructors set them.
 */
package game.level;

import android.util.FloatMath;

import javax.microedition.khronos.opengles.GL10;

import anim.AnimatedSprite;

import collision.CollisionDetector;

import device.ScreenMetrics;

import math.Matrix;
import math.Vector3;

import scene.GlRenderer;

import shape.Ellipse;
import geom.Vec2;
import geom.Transform;

import app.scene.TrailPoint;

import util.CardList;

public final class ShapeSprite extends SpriteBase {
    public final int mode;
    public final Object target;

    /**
     * Constructor.
     *
     * @param target the animated sprite
     */
    public ShapeSprite(AnimatedSprite target) {
        // Mode 0: draw casts target to AnimatedSprite.
        this.mode = 0;
        this.target = target;
    }

    /**
     * Constructor.
     */
    public ShapeSprite() {
        // Mode 1 starts with a 40 by 40 ellipse, which transform resizes on every call.
        this.mode = 1;
        this.target = new Ellipse(40.0f, 40.0f);
    }

    @Override
    public final void transform(CardList stack, Vector3 direction,
            Vector3 result) {
        switch (mode) {
            case 1:
                stack.loadIdentity();
                // Rotates a vector of model.length along x by the sprite's rotation, and projects
                // the result onto the x-y plane to size the shape.
                stack.rotate(this.rotation, this.rotationAxis);

                final float radius = model.radius;
                final float diameter = radius * 2.0f;

                direction.x = model.length;
                direction.y = 0.0;
                direction.z = 0.0;

                Matrix.transform(stack.top, direction, result);

                // length is the planar length of the rotated vector, ignoring z.
                final float length = FloatMath.sqrt((float) (result.y * result.y +
                        result.x * result.x));
                final float orientation = ScreenMetrics.angleOf(length, (float) result.x,
                        (float) result.y);

                final Vec2 position;
                // A short projection gives a circle of diameter 2r, and a longer one gives a
                // capsule-like ellipse with height 2·length and width 2r. For radius 10, length 5
                // gives 20 by 20, while length 25 gives height 50 and width 20.
                if (length < radius) {
                    Ellipse ellipse = ((Ellipse) target);
                    ellipse.height = diameter;
                    ellipse.width = diameter;
                    position = ellipse.center;
                } else {
                    ((Ellipse) target).height = length * 2.0f;
                    ((Ellipse) target).width = diameter;
                    position = ((Ellipse) target).center;
                }

                // The ellipse stays centred at the origin, and collide supplies the placement
                // through the transform.
                position.x = 0.0f;
                position.y = 0.0f;

                ((Ellipse) target).update();

                // Bounds span |x| + r on each side of posX and |y| + r around posY. For x = -12, r
                // = 10 and posX = 100, left becomes 78 and right 122.
                bounds.angle = orientation;
                bounds.left = (float) (-Math.abs(result.x)
                        - radius);
                bounds.right = -bounds.left + posX;
                bounds.left += posX;
                bounds.top = (float) (Math.abs(result.y) + radius);
                bounds.bottom = -bounds.top + posY;
                bounds.top += posY;
                // Clearing dirty marks the bounds as freshly computed.
                bounds.dirty = false;
                break;
            default:
                super.transform(stack, direction, result);
        }
    }

    @Override
    public final boolean isActive() {
        switch (mode) {
            case 0:
                // Only the animated-sprite mode reports itself active.
                return true;
            default:
                return false;
        }
    }

    @Override
    public final void advance(float dt) {
        switch (mode) {
            case 0:
                super.advance(dt);
                // elapsed grows even while super.advance is only counting down delay, so the
                // animation runs during the delay.
                elapsed += dt;
                break;
            default:
                super.advance(dt);
        }
    }

    @Override
    public final void draw(GlRenderer renderer, CardList matrixStack) {
        switch (mode) {
            case 0:
                GL10 gl = renderer.gl;
                // Unlike SpriteBase.draw, this checks only drawable and not model.hidden.
                if (drawable) {
                    // Use combined scale factor when drawing.
                    final float scaleFactor = model.scale * this.scale;
                    gl.glPushMatrix();
                    {
                        // Translate to position in scene coordinates.
                        gl.glTranslatef(posX, posY, 0.0f);

                        // Scaling is applied before the rotation and the translation, so the mesh
                        // is scaled, rotated, then placed.
                        gl.glScalef(scaleFactor, scaleFactor, scaleFactor);

                        gl.glRotatef(rotation, (float) rotationAxis.x,
                                (float) rotationAxis.y, (float) rotationAxis.z);

                        gl.glPushMatrix();
                        {
                            // The extra -90° turn about x applies only to the 3D mesh, and the pop
                            // below removes it before the animated sprite is drawn.
                            gl.glRotatef(90.0f, -1.0f, 0.0f, 0.0f);

                            // Draw the 3d model.
                            drawMesh(model.id, model.mesh, renderer);
                        }
                        gl.glPopMatrix();

                        // Draw the animated sprite without depth testing.
                        gl.glDisable(GL10.GL_DEPTH_TEST);
                        gl.glPushMatrix();
                        {
                            gl.glTranslatef(0.0f, model.iconOffsetY, 0.0f);
                            // The frame advances one step per 2 units of elapsed time. For
                            // example, elapsed 7 gives round(3.5) = 4, so with 3 frames, frame 1
                            // is shown.
                            final int index = Math.round(elapsed * 0.5f);
                            ((AnimatedSprite) target).frame = index % ((AnimatedSprite) target).frameCount;
                            ((AnimatedSprite) target).draw(renderer);
                        }
                        gl.glPopMatrix();
                        // Depth testing is switched back on after the sprite, whatever its state
                        // was before.
                        gl.glEnable(GL10.GL_DEPTH_TEST);
                    }
                    gl.glPopMatrix();
                }
                break;
            default:
                super.draw(renderer, matrixStack);
        }
    }

    /**
     * Returns true if the sprite's shape intersects the trail point's shape.
     *
     * @param detector       the collision detector
     * @param transform      workspace for the sprite's transform
     * @param trailPoint     the trail point to test
     * @param trailTransform workspace for the trail point's transform
     * @return true when the sprite intersects the trail point
     */
    @Override
    public final boolean collide(CollisionDetector detector, Transform transform,
            TrailPoint trailPoint, Transform trailTransform) {
        switch (mode) {
            case 1:
                // The rotation comes from bounds.angle, which only transform sets. A collide
                // before any transform therefore uses angle 0.
                transform.setIdentity();
                transform.setRotation(bounds.angle);
                final float px = posX + transform.translateX;
                final float py = posY + transform.translateY;
                transform.translateX = px;
                transform.translateY = py;

                // The trail point's shape is tested with an identity transform, so it is taken as
                // already in scene coordinates.
                trailTransform.setIdentity();

                return detector.intersects((Ellipse)
                        target, transform, trailPoint.shape, trailTransform);

            default:
                // Mode 0 sprites never collide.
                return false;
        }
    }
}
