// Stand-in for the consent platform's per-application component (the SDK's entry point). No network.
package consentsdk;

import android.app.Application;
import android.content.Context;

import java.util.function.Supplier;

public final class ConsentComponent
{
    private static ConsentComponent current;

    public final Application application;
    public final ConsentInfo consentInfo;
    public final ConsentFormLoader formLoader;
    /** Always gives the component's single loader. */
    public final Supplier<ConsentFormLoader> formLoaderProvider;

    private ConsentComponent(Application application)
    {
        this.application = application;
        this.formLoader = new ConsentFormLoader(this);
        this.consentInfo = new ConsentInfo(application, formLoader);
        this.formLoaderProvider = () -> formLoader;
    }

    /** The component of the context's application; a new application (a new test) gets a new one. */
    public static synchronized ConsentComponent get(Context context)
    {
        Application application = (Application) context.getApplicationContext();
        if (current == null || current.application != application)
        {
            current = new ConsentComponent(application);
        }
        return current;
    }
}
