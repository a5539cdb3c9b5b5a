/*
 * Abstract base whose only member is draw, which takes the per-frame GlRenderer.
 */
package sprite;

import scene.GlRenderer;

/**
 * Anything that draws itself.
 */
public abstract class Node {

    public abstract void draw(GlRenderer g);
}
