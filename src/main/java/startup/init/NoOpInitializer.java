package startup.init;

/**
 * An {@link Initializable} object that does nothing.
 */
public final class NoOpInitializer implements Initializable {
    /**
     * Shared instance. The class holds no state, so one instance suffices.
     */
    public static final NoOpInitializer INSTANCE = new NoOpInitializer();
}
