// Stand-in for the consent platform's form factory: gives the provider of forms for one config.
package consentform;

import consentsdk.ConsentComponent;
import consentsdk.FormConfig;
import consentsdk.FormProvider;

public final class ConsentFormFactory
{
    public final FormProvider formProvider;

    public ConsentFormFactory(ConsentComponent component, FormConfig config)
    {
        this.formProvider = new FormProvider(component, config);
    }
}
