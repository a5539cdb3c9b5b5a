// Stand-in for the consent platform's form presenter: remembers the activity showing the form.
package consentsdk;

import android.app.Activity;

public final class FormPresenter
{
    public Activity activity;
}
