// Stand-in for the consent platform's form-dismissed listener.
package consentsdk;

public interface FormDismissedListener
{
    void checkConsent();
}
