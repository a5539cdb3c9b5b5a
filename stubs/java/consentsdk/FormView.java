// Stand-in for the consent platform's form web view: a plain layout with an "Accept" and a "Refuse" button.
package consentsdk;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

public final class FormView extends LinearLayout
{
    /** Purpose consents as a TCF record holds them: one character per purpose, 1 given, 0 refused. */
    public static final String ALL_GIVEN = "11111111111";
    public static final String ALL_REFUSED = "00000000000";

    public final ConsentDialogForm form;
    public final Button accept;
    public final Button refuse;
    /** The last event the form was sent, e.g. "UMP_messagePresented". */
    public String lastEvent;

    public FormView(Context context, ConsentDialogForm form)
    {
        super(context);
        this.form = form;
        setOrientation(LinearLayout.HORIZONTAL);
        accept = new Button(context);
        accept.setText("Accept");
        accept.setOnClickListener(v -> answer(ALL_GIVEN));
        refuse = new Button(context);
        refuse.setText("Refuse");
        refuse.setOnClickListener(v -> answer(ALL_REFUSED));
        addView(accept);
        addView(refuse);
    }

    public void dispatchEvent(String event, String args)
    {
        lastEvent = event;
    }

    /** Stores the answer as the platform does (status 3, obtained), then closes the form. */
    private void answer(String purposeConsents)
    {
        // Only the status and purpose consents are written; the platform writes the full set of
        // IABTCF_ keys, including IABTCF_TCString.
        form.store.prefs.edit()
                .putInt(ConsentStore.STATUS, 3)
                .putString(ConsentStore.PURPOSE_CONSENTS, purposeConsents)
                .commit();
        form.dismiss();
    }
}
