/*
 * Shows an add-or-edit form for one gateway's name, address, port and optional credentials, and
 * stores the result in the database through a background task. A caller first passes the database
 * helper, change listener and optional gateway to init; onCreateDialog then builds the form and
 * fills it from that gateway. onStart replaces the Save button's click handling so that invalid
 * input leaves the dialog open with a message. A valid form becomes a new Gateway handed to
 * SaveGatewayAsyncTask, which writes it, closes both dialogs and notifies the listener.
 */
package com.dorvivio.android.views.gateway;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvivio.android.IGatewaysDataChangedListener;
import com.dorvivio.android.R;
import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.db.Gateway;
import com.dorvivio.android.db.MySQLLiteHelper;
import com.dorvivio.android.views.DORVIVIOLoadingDialog;

public class GatewaySettingsDialogFragment extends DialogFragment {
    private MySQLLiteHelper m_dbHelper = null;

    private TextView m_usernameTextView = null;
    private EditText m_usernameEditText = null;

    private TextView m_passwordTextView = null;
    private EditText m_passwordEditText = null;

    /**
     * Gateway being edited, or null when adding; set only through init and read when the dialog is
     * built and when Save is clicked.
     */
    private Gateway m_gateway;
    private EditText m_gatewayNameEditText = null;
    private EditText m_gatewayAddressEditText = null;
    private EditText m_gatewayPortEditText = null;

    private CheckBox m_saveCredentialsCheckbox = null;

    private IGatewaysDataChangedListener m_gatewaysDataChangedListener = null;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null gateway means adding, so both this title and the later save path (id -1) depend
        // on init having run before the dialog is created.
        String title = m_gateway == null ? getString(R.string.add_gateway) : getString(R.string.edit_gateway);
        AlertDialog.Builder gatewaySettingsDialogBuilder =
                new AlertDialog.Builder(getActivity())
                        .setTitle(title)
                        .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        });

        final View view = getActivity().getLayoutInflater().inflate(R.layout.gateway_settings, null);

        // Look up the dialog's input views
        m_gatewayNameEditText = (EditText) view.findViewById(R.id.gateway_name_edit_text);
        m_gatewayAddressEditText = (EditText) view.findViewById(R.id.gateway_address_edit_text);
        m_gatewayPortEditText = (EditText) view.findViewById(R.id.gateway_port_edit_text);
        m_saveCredentialsCheckbox = (CheckBox) view.findViewById(R.id.credentials_checkbox);
        m_usernameTextView = (TextView) view.findViewById(R.id.gateway_username_text_view);
        m_usernameEditText = (EditText) view.findViewById(R.id.gateway_username_edit_text);
        m_passwordTextView = (TextView) view.findViewById(R.id.gateway_password_text_view);
        m_passwordEditText = (EditText) view.findViewById(R.id.gateway_password_edit_text);

        // Filling runs before the enable state is applied, so a stored username that checks the
        // box also enables the credential fields; the change listener is attached afterwards, so
        // this check fires no callback.
        if (m_gateway != null) {
            updateGatewaySettings();
        }

        // Sets the initial enabled state once, since the listener below only reacts to later
        // toggles.
        enableUserCredentials(view, m_saveCredentialsCheckbox.isChecked());

        m_saveCredentialsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                enableUserCredentials(view, isChecked);
            }
        });

        gatewaySettingsDialogBuilder.setView(view);

        AlertDialog dialog = gatewaySettingsDialogBuilder.create();
        return dialog;
    }

    /**
     * Enables or disables the label and the input for both username and password together, looking
     * them up in the given dialog view.
     */
    private void enableUserCredentials(View view, boolean enable) {
        View deviceUsernameTextView = view.findViewById(R.id.gateway_username_text_view);
        View deviceUsernameEditText = view.findViewById(R.id.gateway_username_edit_text);

        View devicePasswordTextView = view.findViewById(R.id.gateway_password_text_view);
        View devicePasswordEditText = view.findViewById(R.id.gateway_password_edit_text);

        deviceUsernameTextView.setEnabled(enable);
        deviceUsernameEditText.setEnabled(enable);

        devicePasswordTextView.setEnabled(enable);
        devicePasswordEditText.setEnabled(enable);
    }

    private void updateGatewaySettings() {
        // Load basic gateway settings: gateway name, address, port
        m_gatewayNameEditText.setText(m_gateway.getGatewayName());
        m_gatewayAddressEditText.setText(m_gateway.getGatewayAddress());
        m_gatewayPortEditText.setText(String.valueOf(m_gateway.getGatewayPort()));

        // Credentials count as saved only when a non-empty username is stored; otherwise the
        // checkbox and credential fields keep their layout defaults.
        if (m_gateway.getUsername() != null && !m_gateway.getUsername().isEmpty()) {
            m_saveCredentialsCheckbox.setChecked(true);
            m_usernameEditText.setText(m_gateway.getUsername());
            m_passwordEditText.setText(m_gateway.getPassword());
        }
    }

    @Override
    public void onStart() {
        // super.onStart shows the dialog, and only after that does getButton return the created
        // button, so this lookup must follow it.
        super.onStart();

        Button saveButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // Replacing the button's own click listener bypasses AlertDialog's auto-dismiss; on
        // success the dialog is closed by the save task when it finishes.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommonUtils.info("Save gateway was clicked.");

                // Checks run in field order and stop at the first failure, so each click shows at
                // most one message.
                String gatewayName = m_gatewayNameEditText.getEditableText().toString();
                if (gatewayName.isEmpty()) {
                    showValidation(getString(R.string.invalid_gateway_name));
                    return;
                }

                String gatewayAddress = m_gatewayAddressEditText.getEditableText().toString();
                if (gatewayAddress.isEmpty()) {
                    showValidation(getString(R.string.invalid_gateway_address));
                    return;
                }

                int gatewayPort;
                try {
                    String gatewayPortStr = m_gatewayPortEditText.getEditableText().toString();
                    // Empty or non-numeric text such as "80a" throws NumberFormatException and is
                    // reported as an invalid port, while "8080" parses to 8080.
                    gatewayPort = Integer.parseInt(gatewayPortStr);
                } catch (Exception ex) {
                    CommonUtils.dumpException(ex, "Failed to parse gateway port.");
                    showValidation(getString(R.string.invalid_gateway_port));
                    return;
                }

                boolean saveConfigurationChecked = m_saveCredentialsCheckbox.isChecked();
                // With the box unchecked, both values are passed on as empty strings, whatever was
                // typed into the fields.
                String deviceUsername = saveConfigurationChecked ? m_usernameEditText.getEditableText().toString() : "";
                String devicePassword = saveConfigurationChecked ? m_passwordEditText.getEditableText().toString() : "";

                // Only the username is required; an empty password is accepted.
                if (saveConfigurationChecked && deviceUsername.isEmpty()) {
                    showValidation(getString(R.string.invalid_gateway_username));
                    return;
                }

                // Id -1 marks a new record, which the save task uses to choose add over update; an
                // edited gateway keeps its existing id.
                int id = m_gateway == null ? -1 : m_gateway.getId();
                Gateway gateway = new Gateway(id, gatewayName, gatewayAddress, gatewayPort, deviceUsername, devicePassword);

                SaveGatewayAsyncTask saveGatewayAsyncTask = new SaveGatewayAsyncTask(m_dbHelper, gateway, m_gatewaysDataChangedListener);
                saveGatewayAsyncTask.execute();
            }

            // Shows the message in a separate alert on top of the settings dialog, which stays
            // open for correction.
            private void showValidation(String description) {
                AlertDialog validationDialog =
                        new AlertDialog.Builder(getActivity())
                                .setMessage(description)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                validationDialog.show();
            }
        });
    }

    /**
     * Must be called before the dialog is shown, since onCreateDialog and the Save handler read
     * these fields; a null gateway puts the dialog in add mode.
     */
    public void init(MySQLLiteHelper dbHelper, IGatewaysDataChangedListener dismissListener, Gateway gateway) {
        m_dbHelper = dbHelper;
        m_gatewaysDataChangedListener = dismissListener;
        m_gateway = gateway;
    }

    /**
     * Writes one gateway off the UI thread while a loading dialog is shown, then closes both
     * dialogs. Its fields shadow the fragment's, so m_gateway here is the newly built gateway, not
     * the one passed to init.
     */
    private class SaveGatewayAsyncTask extends AsyncTask {

        private DORVIVIOLoadingDialog m_progressDialog = null;

        private IGatewaysDataChangedListener m_gatewaysChangedListener = null;

        private MySQLLiteHelper m_dbHelper;
        private final Gateway m_gateway;

        public SaveGatewayAsyncTask(MySQLLiteHelper dbHelper, Gateway gateway, IGatewaysDataChangedListener gatewaysChangedListener) {
            m_dbHelper = dbHelper;
            m_gateway = gateway;
            m_gatewaysChangedListener = gatewaysChangedListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the background work, so the loading dialog is up before
            // any database call starts.
            m_progressDialog = DORVIVIOLoadingDialog.show(getActivity(), "", "", true, false);
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Exceptions are logged and swallowed, so onPostExecute still runs and the listener is
            // notified even when the write failed.
            try {
                if (m_gateway.getId() == -1) {
                    m_dbHelper.addGateway(m_gateway);
                }
                else {
                    m_dbHelper.updateGateway(m_gateway);
                }
            } catch (Exception ex) {
                CommonUtils.dumpException(ex, "Failed to save gateway: " + m_gateway.getGatewayName());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // Both dismissals are requested before the listener is notified.
            closeProgressDialog();

            m_gatewaysChangedListener.onGatewaysDataChanged();
        }

        private void closeProgressDialog() {
            m_progressDialog.dismiss();

            GatewaySettingsDialogFragment.this.dismiss();
        }

        @Override
        protected void onCancelled(Object o) {
            super.onCancelled(o);

            // A cancelled task closes both dialogs but does not notify the listener.
            closeProgressDialog();
        }
    }
}
