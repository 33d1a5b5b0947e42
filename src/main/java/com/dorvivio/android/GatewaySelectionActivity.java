/*
 * Entry screen that lists the gateways saved in the local database. onCreate sets the log tags,
 * initializes settings with the upgrade handler, switches to full screen and wires the list's item
 * click; each onResume re-reads the gateways and shows either the first-time view or the list.
 * Adding and editing go through GatewaySettingsDialogFragment, which gets this activity as its
 * IGatewaysDataChangedListener so it can trigger the same reload. Deleting goes through a
 * confirmation dialog that reloads by itself. Tapping a gateway logs in directly with
 * LoginAsyncTask, or opens LoginDialogFragment when no username is stored.
 */
package com.dorvivio.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.dorvivio.android.common.CommonUtils;
import com.dorvivio.android.common.SettingsHelper;
import com.dorvivio.android.common.UIUtils;
import com.dorvivio.android.common.Utils;
import com.dorvivio.android.common.views.DorviVioEditText;
import com.dorvivio.android.db.Gateway;
import com.dorvivio.android.db.MySQLLiteHelper;
import com.dorvivio.android.views.LoginDialogFragment;
import com.dorvivio.android.views.gateway.GatewaySettingsDialogFragment;
import com.dorvivio.android.views.gateway.GatewaysListView;
import com.dorvivio.android.views.gateway.IGatewayItemActionsButtonClickListener;

import java.util.List;

public class GatewaySelectionActivity extends FragmentActivity implements IGatewaysDataChangedListener
{
    /**
     * Id passed to showDialog and matched in onCreateDialog for the about box.
     */
    private static final int ABOUT_DIALOG = 100;

    /**
     * Created with the activity as its context; the same helper is used for reading, deleting and
     * the settings dialog.
     */
    private final MySQLLiteHelper m_dbHelper = new MySQLLiteHelper(this);

    private View m_firstTimeView = null;
    private View m_gatewaysView = null;
    private GatewaysListView m_gatewaysListView = null;
    private DorviVioEditText m_filterEditText = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // getAppName also writes Utils.TAG, so both tag fields hold the app name before
        // initSettingsHelper and anything it logs.
        CommonUtils.TAG = getAppName();
        initSettingsHelper();

        // Window features must be requested before setContentView, which otherwise throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.gateways);

        m_gatewaysView = findViewById(R.id.gateways_view);
        m_firstTimeView = findViewById(R.id.first_time_view);
        m_gatewaysListView = (GatewaysListView) findViewById(R.id.gateways_list_view);
        m_filterEditText = (DorviVioEditText) findViewById(R.id.siteFilterEditText);

        // The click listener is attached once; the list's contents are supplied later by
        // initGatewaysView on each refresh.
        m_gatewaysListView.setOnItemClickListener(new GatewayListViewItemClickListener());
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on every resume picks up changes made while another screen was on top.
        updateGatewaysView();
    }

    private void updateGatewaysView()
    {
        List<Gateway> gateways = m_dbHelper.getGateways();
        // An empty table shows the first-time view; one or more gateways show the list.
        if (gateways.size() == 0)
        {
            showFirstTimeMessage();
        }
        else
        {
            initGatewaysView(gateways);
        }
    }

    private void showFirstTimeMessage()
    {
        enableViews(true);
        // The first-time view itself acts as the add button and opens the settings dialog with no
        // gateway.
        m_firstTimeView.setOnClickListener(new AddSiteButtonClickListener(this));
    }

    private void enableViews(boolean showFirstTime)
    {
        // The two views are always opposites: true hides the list and shows the first-time view,
        // false does the reverse; INVISIBLE keeps their layout space.
        m_gatewaysView.setVisibility(showFirstTime ? View.INVISIBLE : View.VISIBLE);
        m_firstTimeView.setVisibility(!showFirstTime ? View.INVISIBLE : View.VISIBLE);
    }

    private void initGatewaysView(List<Gateway> gateways)
    {
        enableViews(false);

        final GatewaysListView gatewaysListView = (GatewaysListView) findViewById(R.id.gateways_list_view);
        // Hands the list view the gateways, the filter field and the listener for each row's
        // actions button.
        gatewaysListView.init(gateways, m_filterEditText, new GatewayItemActionsButtonClickListener(this));

        // The add button gets a fresh listener on every refresh.
        View addSiteButton = findViewById(R.id.add_gateway_button);
        addSiteButton.setOnClickListener(new AddSiteButtonClickListener(this));
    }

    @Override
    public void onGatewaysDataChanged()
    {
        // Called through the listener handed to the settings dialog; rebuilds the screen from the
        // database.
        updateGatewaysView();
    }

    private void showGatewaySettingsDialog(Gateway gateway, IGatewaysDataChangedListener gatewaysDataChangedListener)
    {
        GatewaySettingsDialogFragment gatewaySettingsDialogFragment = new GatewaySettingsDialogFragment();

        // A null gateway comes from the add buttons, a non-null one from the edit menu item.
        gatewaySettingsDialogFragment.init(m_dbHelper, gatewaysDataChangedListener, gateway);
        gatewaySettingsDialogFragment.show(getSupportFragmentManager(), null);
    }

    private void showDeleteGatewayDialog(final Gateway gateway)
    {
        DialogInterface.OnClickListener onDelete = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                try
                {
                    // A failed delete is logged and the view is refreshed anyway, so the screen
                    // shows whatever the database now holds.
                    m_dbHelper.deleteGateway(gateway);
                }
                catch (Exception ex)
                {
                    CommonUtils.dumpException(ex, "Failed to delete site: " + gateway.getUsername());
                }

                updateGatewaysView();
            }
        };

        DialogInterface.OnClickListener onCancel = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        };

        // The delete_site_validation_message string is a format that takes the gateway name as its
        // argument.
        String message = String.format(this.getString(R.string.delete_site_validation_message), gateway.getGatewayName());

        AlertDialog dialog = UIUtils.createAlertDialog(this, getString(R.string.delete_site), message, onDelete, onCancel, getString(R.string.yes),
                getString(R.string.no));

        dialog.show();
    }

    protected SettingsHelper initSettingsHelper()
    {
        // onCreate ignores the returned instance; the work is done by the static init and
        // ApplicationStarted calls, the latter receiving a DorviVioMobileClientUpgradeHandler for
        // this activity.
        SettingsHelper helper = new DorviVioMobileClientSettingsHelper();
        DorviVioMobileClientSettingsHelper.init(this);
        DorviVioMobileClientSettingsHelper.ApplicationStarted(this, new DorviVioMobileClientUpgradeHandler(this));

        return helper;
    }

    protected String getAppName()
    {
        // Besides returning the app_name string, this sets Utils.TAG as a side effect.
        String ans = getApplicationContext().getString(R.string.app_name);
        Utils.TAG = ans;
        return ans;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);

        // Inflates login_menu; returning true makes the menu appear.
        getMenuInflater().inflate(R.menu.login_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns true for every item, handled or not; only the about item has an action.
        super.onOptionsItemSelected(item);

        if (item.getItemId() == R.id.login_about_menu_item)
        {
            // The managed-dialog API calls onCreateDialog the first time this id is shown and
            // reuses that dialog afterwards.
            showDialog(ABOUT_DIALOG);
        }

        return true;
    }

    private void startDeveloperSettingsActivity()
    {
        Intent intent = new Intent(this, DeveloperSettingsActivity.class);
        startActivity(intent);
    }

    protected Dialog onCreateDialog(int id)
    {
        if (id == ABOUT_DIALOG)
        {
            return createAboutDialog();
        }
        // Any other id falls through to the default handling.
        return super.onCreateDialog(id);
    }

    private Dialog createAboutDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String versionName = SettingsHelper.getApplicationVersionName(this);

        String message = getString(R.string.version) + " " + versionName;

        builder.setMessage(message);

        builder.setPositiveButton(getString(R.string.ok_button_title), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                dialog.dismiss();
            }
        });

        // Title and icon are set on the built dialog rather than on the builder.
        AlertDialog dialog = builder.create();
        dialog.setTitle(getString(R.string.app_name));
        dialog.setIcon(R.drawable.icon);

        return dialog;
    }

    private class AddSiteButtonClickListener implements View.OnClickListener
    {
        /**
         * Handed to the settings dialog so it can notify this activity; every place that creates
         * this listener passes the activity itself.
         */
        private IGatewaysDataChangedListener m_gatewaysDataChangedListener;

        private AddSiteButtonClickListener(IGatewaysDataChangedListener changeListener)
        {
            m_gatewaysDataChangedListener = changeListener;
        }

        @Override
        public void onClick(View v)
        {
            showGatewaySettingsDialog(null, m_gatewaysDataChangedListener);
        }
    }

    /**
     * Builds a popup from gateway_actions_menu anchored on the pressed button; edit opens the
     * settings dialog for that gateway, and delete asks for confirmation.
     */
    private class GatewayItemActionsButtonClickListener implements IGatewayItemActionsButtonClickListener
    {
        private IGatewaysDataChangedListener m_gatewaysDataChangedListener;

        private GatewayItemActionsButtonClickListener(IGatewaysDataChangedListener changeListener)
        {
            m_gatewaysDataChangedListener = changeListener;
        }

        @Override
        public void onGatewayActionsButtonClicked(View view, final Gateway gateway)
        {
            PopupMenu popup = new PopupMenu(GatewaySelectionActivity.this, view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.gateway_actions_menu, popup.getMenu());
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
            {
                @Override
                public boolean onMenuItemClick(MenuItem item)
                {
                    boolean ans = true;

                    if (item.getItemId() == R.id.gateway_edit_menu_item)
                    {
                        showGatewaySettingsDialog(gateway, m_gatewaysDataChangedListener);
                    }
                    else if (item.getItemId() == R.id.gateway_delete_menu_item)
                    {
                        showDeleteGatewayDialog(gateway);
                    }
                    else
                    {
                        // Items other than edit and delete return false, reporting them as not
                        // handled.
                        ans = false;
                    }

                    return ans;
                }
            });

            popup.show();
        }
    }

    private class GatewayListViewItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
        {
            // Gets the row's gateway from the list's adapter; a null at that position is only
            // logged.
            Gateway gateway = (Gateway) m_gatewaysListView.getItemAtPosition(position);
            if (gateway == null)
            {
                CommonUtils.error("Got null gateway at position " + position);
            }
            else
            {
                // A gateway without a stored username opens LoginDialogFragment for it; otherwise
                // LoginAsyncTask starts the login right away with the stored gateway.
                if (gateway.getUsername() == null || gateway.getUsername().isEmpty())
                {
                    LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
                    loginDialogFragment.init(gateway);
                    loginDialogFragment.show(getSupportFragmentManager(), null);
                }
                else
                {
                    LoginAsyncTask loginAsyncTask = new LoginAsyncTask(GatewaySelectionActivity.this, gateway, null);
                    loginAsyncTask.execute();
                }

            }
        }
    }
}
