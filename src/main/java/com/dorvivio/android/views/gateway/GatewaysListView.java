/*
 * Binds a list of gateways to its adapter and filters the rows by name as the user types into a
 * separate text field. init must run first: it creates the adapter, sets it on the list and
 * attaches a text watcher whose onTextChanged forwards each new text to OnFilterTextChanged.
 */
package com.dorvivio.android.views.gateway;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvivio.android.common.Utils;
import com.dorvivio.android.db.Gateway;

import java.util.List;

public class GatewaysListView  extends ListView {
    private List<Gateway> m_Gateways;
    private GatewaysListViewAdapter m_adapter;
    private EditText m_GatewaysFilterEditText;

    /**
     * Constructors only pass through to ListView; nothing is shown or filtered until init is
     * called.
     */
    public GatewaysListView(Context context) {
        super(context);
    }

    public GatewaysListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GatewaysListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void init(List<Gateway> gateways, EditText gatewaysFilterEditText, IGatewayItemActionsButtonClickListener gatewaysActionsListener) {
        m_GatewaysFilterEditText = gatewaysFilterEditText;
        m_Gateways = gateways;
        // Also enables the list's own text filtering; the rows shown here are driven by the
        // external field's watcher.
        setTextFilterEnabled(true);

        m_adapter = new GatewaysListViewAdapter(getContext(), gateways, gatewaysActionsListener);
        setAdapter(m_adapter);

        initGatewaysFilter();
    }

    private void initGatewaysFilter() {
        m_GatewaysFilterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                OnFilterTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Each change goes to the adapter's one filter. Matching runs off the UI thread, and
     * results are applied later on it.
     */
    public void OnFilterTextChanged(CharSequence s) {
        Log.v(Utils.TAG, "[GatewaysListView.OnFilterTextChanged] Text = " + s);

        // The cast relies on init having set a GatewaysListViewAdapter.
        GatewaysListViewAdapter adapter = (GatewaysListViewAdapter) getAdapter();
        adapter.getFilter().filter(s.toString());
    }
}
