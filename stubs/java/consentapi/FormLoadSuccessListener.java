// Stand-in for the consent platform's form-loaded listener.
package consentapi;

public interface FormLoadSuccessListener
{
    void onFormLoaded(consentsdk.ConsentDialogForm form);
}
