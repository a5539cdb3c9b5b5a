// Stand-in for the consent platform's form provider: builds a new form for a config.
package consentsdk;

public final class FormProvider
{
    public final ConsentComponent component;
    public final FormConfig config;

    public FormProvider(ConsentComponent component, FormConfig config)
    {
        this.component = component;
        this.config = config;
    }

    public ConsentDialogForm get()
    {
        return new ConsentDialogForm(component.application, config, component.consentInfo.store);
    }
}
