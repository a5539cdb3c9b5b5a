// Stand-in for the consent platform's form-load-failed listener.
package consentapi;

public interface FormLoadFailureListener
{
    void onFormLoadFailed(com.google.android.gms.internal.ads.ln0 error);
}
