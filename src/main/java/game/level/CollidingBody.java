/*
 * Builds collision shapes for a body from the length its model shows after rotation, then tests a
 * trail point's shape against them. transform rotates the model's length vector. If its on-screen
 * length is short, it uses one enlarged circle. Otherwise it uses a capsule made of two end
 * circles and a box, and it also fills the axis-aligned bounds. collide depends on atRest and
 * bounds.angle, so transform must run first for each pose.
 */
package game.level;

import android.util.FloatMath;

import collision.CollisionDetector;
import device.ScreenMetrics;
import math.Matrix;
import math.Vector3;
import physics.BoxShape;
import physics.CircleShape;
import geom.Transform;
import geom.Vec2;
import util.CardList;
import app.scene.TrailPoint;

public final class CollidingBody extends SpriteBase
{
    /**
     * Placeholder size; it is overwritten by transform whenever a capsule is built.
     */
    public final BoxShape box = new BoxShape( 40f, 40f );

    /**
     * Circles start with radius 0 and are only usable after transform sets them.
     */
    public final CircleShape positiveFixture = new CircleShape( 0 );

    public final CircleShape negativeFixture = new CircleShape( 0 );

    /**
     * True when transform chose the single-circle shape; collide then skips the rotation and the
     * other two shapes.
     */
    public boolean atRest = false;

    /**
     * Enlargement factor for the single circle; for example, model radius 8 gives a circle of
     * radius 10.
     */
    public final float radiusScale;

    public CollidingBody()
    {
        radiusScale = 1.25f;
    }

    /**
     * r is the length of the rotated x/y part of (model.length, 0, 0). For example, length 20
     * rotated 60 degrees about the y axis gives out.x 10, out.y 0 and r 10, which is at least 7,
     * so a capsule is built.
     */
    @Override
    public final void transform( CardList pipeline, Vector3 fwd, Vector3 out )
    {
        // Cleared on every call so that a short pose from an earlier frame does not stick.
        atRest = false;
        pipeline.loadIdentity();
        pipeline.rotate( rotation, rotationAxis );

        fwd.x = model.length;
        fwd.y = 0;
        fwd.z = 0;
        Matrix.transform( pipeline.top, fwd, out );

        final double x = out.x, y = out.y;
        float r = FloatMath.sqrt( (float) ( x * x + y * y ) );

        // too short for a capsule: a single enlarged circle
        if( r < 7f )
        {
            final Vec2 v = this.positiveFixture.center;
            atRest = true;
            v.x = 0f;
            v.y = 0f;
            this.positiveFixture.radius = model.radius * radiusScale;
            // The trail's bounds test needs bounds here too, or a body seen end-on is never hit.
            final Bounds B = this.bounds;
            B.angle = 0f;
            B.left = this.posX - this.positiveFixture.radius;
            B.right = this.posX + this.positiveFixture.radius;
            B.bottom = this.posY - this.positiveFixture.radius;
            B.top = this.posY + this.positiveFixture.radius;
            B.dirty = false;
        }
        else
        {
            // The capsule lies along local x, with end circles at plus and minus r and a box 2r
            // wide and 2R high. The whole shape therefore spans 2r+2R by 2R before collide rotates
            // it.
            float R = model.radius;

            final CircleShape posF = this.positiveFixture;
            posF.radius = R;
            posF.center.x = r;
            posF.center.y = 0f;

            final CircleShape negF = this.negativeFixture;
            negF.radius = R;
            negF.center.x = -r;
            negF.center.y = 0f;

            final BoxShape boxShape = this.box;
            boxShape.width = 2f * r;
            boxShape.height = 2f * R;
            boxShape.center.x = 0f;
            boxShape.center.y = 0f;
            boxShape.rebuild();

            final Bounds B = this.bounds;
            // Stored for collide, which rotates the fixtures by this angle around the body
            // position.
            B.angle = ScreenMetrics.angle( r, (float) out.x, (float) out.y );
            // Half extents are built first and shifted afterwards, so right must be read from left
            // before the shift. E.g. out.x 30, radius 5 and posX 100 give left -35, then right 135
            // and left 65.
            B.left = (float) ( -Math.abs( out.x ) - model.radius );
            B.right = -B.left + this.posX;
            B.left = +B.left + this.posX;
            B.top = (float) ( Math.abs( out.y ) + model.radius );
            // Same order for y: bottom uses the half extent before top is moved.
            B.bottom = -B.top + this.posY;
            B.top = +B.top + this.posY;
            B.dirty = false;
        }
    }

    /**
     * Fixtures are tested in the order positive circle, negative circle, box, and the check stops
     * at the first overlap. The trail shape's transform is reset to identity, so its shape is used
     * in its own coordinates.
     */
    @Override
    public final boolean collide( CollisionDetector pair, Transform body, TrailPoint from, Transform to )
    {
        boolean rv;
        final CircleShape posF = this.positiveFixture;
        // The transform is reset first because translation is added with +=, and without the reset
        // it would pile up across calls.
        body.setIdentity();
        if( this.atRest )
        {
            body.translateX += this.posX;
            body.translateY += this.posY;
            to.setIdentity();
            rv = pair.overlaps( posF, body, from.shape, to );
        }
        else
        {
            body.setAngle( this.bounds.angle );
            body.translateX += this.posX;
            body.translateY += this.posY;
            to.setIdentity();
            rv = pair.overlaps( posF, body, from.shape, to ) || pair.overlaps( this.negativeFixture, body, from.shape, to )
                    || pair.overlaps( this.box, body, from.shape, to );
        }
        return rv;
    }
}
