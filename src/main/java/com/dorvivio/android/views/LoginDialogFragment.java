/*
 * Collects credentials in a dialog and runs a login with them: onCreateDialog builds the dialog
 * from m_gateway, onStart wires the Login button to check the user name and start LoginAsyncTask
 * with a Gateway carrying the typed credentials, and loginCompleted, called back through the
 * listener interface, closes the dialog.
 */
package com.dorvivio.android.views;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.dorvivio.android.LoginAsyncTask;
import com.dorvivio.android.R;
import com.dorvivio.android.db.Gateway;

/**
 * Asks for the user name and password of a site that has none stored, then logs in with them.
 * init() must be called before it is shown.
 */
public class LoginDialogFragment extends DialogFragment implements LoginAsyncTask.IOnLoginCompletedListener {
    private Gateway m_gateway;
    /**
     * Set in onCreateDialog and read each time Login is tapped.
     */
    private EditText m_usernameEditText = null;
    private EditText m_passwordEditText = null;

    public void init(Gateway gateway) {
        m_gateway = gateway;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog supplies its own container through
        // setView.
        View view = getActivity().getLayoutInflater().inflate(R.layout.login_dialog, null);
        m_usernameEditText = (EditText) view.findViewById(R.id.login_dialog_username_edit_text);
        m_passwordEditText = (EditText) view.findViewById(R.id.login_dialog_password_edit_text);

        return new AlertDialog.Builder(getActivity())
                .setTitle(m_gateway.getGatewayName())
                .setView(view)
                // The real handler is set in onStart, so a failed check keeps the dialog open.
                .setPositiveButton(R.string.login, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, so its positive button exists only after this call.
        super.onStart();

        ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = m_usernameEditText.getEditableText().toString();
                // An empty name opens a separate alert on top and returns, keeping the typed text;
                // an empty password is allowed.
                if (username.isEmpty()) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.invalid_gateway_username)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                    return;
                }

                // The stored site is left as it is; only this login uses the credentials.
                Gateway gateway = new Gateway(m_gateway);
                gateway.setUsername(username);
                gateway.setPassword(m_passwordEditText.getEditableText().toString());

                // Each tap starts a new task; this fragment is its listener, so loginCompleted
                // runs when the task reports back.
                new LoginAsyncTask(getActivity(), gateway, LoginDialogFragment.this).execute();
            }
        });
    }

    @Override
    public void loginCompleted() {
        dismiss();
    }
}
