/*
 * A mutable throw record: the fruit type, the launch point and velocity, the gravity and the spin
 * axis. All fields are public. The field defaults apply only at construction, so a reused card
 * keeps its old values until they are overwritten.
 */
package game.spawn;

/**
 * One queued throw: the fruit type, the launch point and velocity of its arc, and its spin axis.
 * SpawnScene reuses cards through its free queue.
 */
public final class Card {
    /** False makes SpawnScene recycle the card without launching it. */
    public boolean active = true;

    /** A bomb with a fuse: FruitLayer takes it from the pool with the spark animation. */
    public boolean pinned = false;

    /** Fruit model index, 0 to 10 (10 is the bomb). */
    public int type = 0;

    public int lane = 0;

    /** Ticks left before the launch. */
    public float delay = 0.0f;

    public float startX = 0.0f;
    public float startY = 0.0f;
    public float velX = 0.0f;
    public float velY = 0.0f;
    public float gravity = 0.0f;

    public final float[] axis;

    public Card() {
        this.axis = new float[3];
    }
}
