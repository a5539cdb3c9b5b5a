// Stand-in for the consent platform's form loader: holds the config of the available form, if any.
package consentsdk;

import androidx.activity.result.c_2;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

public final class ConsentFormLoader
{
    /** The config of an available form; null means no form. ConsentInfo sets it while consent is required. */
    public final AtomicReference<FormConfig> pendingConfig = new AtomicReference<>();
    /** Each get() gives a new connector whose k is the owning component. */
    public final Supplier<c_2> connectorProvider;

    ConsentFormLoader(ConsentComponent component)
    {
        this.connectorProvider = () ->
        {
            c_2 connector = new c_2(0);
            connector.k = component;
            return connector;
        };
    }
}
