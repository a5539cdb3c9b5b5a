package ads;

/**
 * Marks the activity that hosts the ads. Nothing is called through it.
 */
public interface AdHost {
}
