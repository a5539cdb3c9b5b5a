package config.service;

import android.content.Context;

import config.Settings;

/** Parameter object for use with {@link ServiceFactory#create(ServiceParams)}. */
public final class ServiceParams {
    /**
     * Only context is final, so the other fields may be reassigned after construction.
     */
    public final Context context;

    public String name;

    public Settings settings;

    public boolean enabled;

    /**
     * Constructor. Each field of the resulting object will have the same
     * value as its corresponding parameter.
     */
    public ServiceParams(final Context context, final String name, final Settings settings,
                         final boolean enabled)
    {
        this.context = context;
        this.name = name;
        this.settings = settings;
        this.enabled = enabled;
    }
}
