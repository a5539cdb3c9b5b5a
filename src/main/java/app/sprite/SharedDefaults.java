package app.sprite;

public final class SharedDefaults
        extends androidx.lifecycle.d
{
    public static final int DEFAULT_VALUE = 0;

    // One instance is created when the class is loaded.
    static
    {
        // The new instance is not kept in any field.
        new SharedDefaults();
    }

    public SharedDefaults()
    {
        super(2);
    }
}
