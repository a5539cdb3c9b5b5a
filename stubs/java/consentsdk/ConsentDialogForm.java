// Stand-in for the consent platform's consent form: a local view with Accept and Refuse, nothing fetched.
package consentsdk;

import android.app.Application;
import android.app.Dialog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import consentapi.FormLoadFailureListener;
import consentapi.FormLoadSuccessListener;

public final class ConsentDialogForm
{
    public final Application application;
    public final FormConfig config;
    public final ConsentStore store;
    public final AtomicBoolean showing = new AtomicBoolean(false);
    public final AtomicReference<FormLifecycleCallbacks> lifecycleCallbacks = new AtomicReference<>();
    public final FormPresenter presenter = new FormPresenter();
    public final FormView formView;
    public final AtomicReference<FormDismissedListener> dismissCallback = new AtomicReference<>();
    public Dialog dialog;
    public boolean loadingPrivacyOptions = false;

    public ConsentDialogForm(Application application, FormConfig config, ConsentStore store)
    {
        this.application = application;
        this.config = config;
        this.store = store;
        this.formView = new FormView(application, this);
    }

    /** Loads nothing: the result is posted, never delivered inline. */
    public void load(FormLoadSuccessListener success, FormLoadFailureListener failure)
    {
        // The failure listener is never called, so every load succeeds; the platform's form load
        // can instead report a form error.
        MainThread.handler.post(() -> success.onFormLoaded(this));
    }

    /** The user has answered: close the dialog and run the dismiss callback. */
    public void dismiss()
    {
        if (dialog != null)
        {
            dialog.dismiss();
        }
        FormLifecycleCallbacks callbacks = lifecycleCallbacks.getAndSet(null);
        if (callbacks != null)
        {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        FormDismissedListener listener = dismissCallback.getAndSet(null);
        if (listener != null)
        {
            listener.checkConsent();
        }
    }
}
