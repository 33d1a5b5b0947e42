/*
 * Supplies list rows for gateways and narrows them by a case-insensitive name match. The
 * constructor keeps the full list and publishes a copy of it, so every row shows at first; the
 * filter reads the full list in performFiltering and hands matches to publishResults, which
 * replaces the shown copy and refreshes the list. Row counts, items and positions all refer to the
 * filtered copy.
 */
package com.dorvivio.android.views.gateway;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dorvivio.android.R;
import com.dorvivio.android.common.Utils;
import com.dorvivio.android.db.Gateway;

import java.util.ArrayList;
import java.util.List;

public class GatewaysListViewAdapter extends BaseAdapter implements Filterable {
    private final Context m_Context;
    private IGatewayItemActionsButtonClickListener m_gatewaysActionsListener;
    private LayoutInflater m_LayoutInflater;
    /**
     * Full source list, read by every filter pass; the shown list is always a separate copy.
     */
    private List<Gateway> m_gateways;
    private List<Gateway> m_filteredGateways;
    // One filter for every keystroke, so its worker runs the passes in order and drops superseded ones.
    private final Filter m_filter = new GatewaysListViewFilter();

    public GatewaysListViewAdapter(Context context,
                                  List<Gateway> gateways,
                                  IGatewayItemActionsButtonClickListener gatewaysActionsListener) {
        m_Context = context;
        m_gatewaysActionsListener = gatewaysActionsListener;

        m_LayoutInflater = LayoutInflater.from(context);

        m_gateways = gateways;

        publishFilterResults(m_gateways);
    }

    /**
     * Copying keeps the shown rows independent of the list passed in, so each filter result
     * replaces them wholesale.
     */
    private void publishFilterResults(List<Gateway> filteredGateways) {
        m_filteredGateways = new ArrayList<>(filteredGateways);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public Filter getFilter() {
        return m_filter;
    }

    @Override
    public int getCount() {
        return m_filteredGateways.size();
    }

    @Override
    public Object getItem(int position) {
        return m_filteredGateways.get(position);
    }

    /**
     * Ids are positions in the filtered list, so an item's id changes when the filter changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Gateway gateway = (Gateway) getItem(position);

        // A recycled row is rebound below, name and click listener both, so it never keeps the
        // gateway it showed before.
        View result = convertView;
        if (result == null) {
            result = m_LayoutInflater.inflate(R.layout.gateway_list_item, null, false);
        }

        TextView gatewayName = (TextView) result.findViewById(R.id.gateway_name);
        gatewayName.setText(gateway.getGatewayName());

        View gatewayActions = result.findViewById(R.id.gateway_actions);
        gatewayActions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_gatewaysActionsListener.onGatewayActionsButtonClicked(v, gateway);
            }
        });

        return result;
    }

    private class GatewaysListViewFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            Log.v(Utils.TAG, "[GatewaysListViewFilter.performFiltering] Entering with constraint = " + charSequence);
            FilterResults filterResults = new FilterResults();
            ArrayList<Gateway> filteredGateways = new ArrayList<>();

            for (Gateway gateway : m_gateways) {

                // An empty constraint matches every gateway, since every string contains "";
                // typing "lab" keeps both "Lab-1" and "my LAB".
                String filterString = charSequence.toString().toLowerCase();
                if (gateway.getGatewayName().toLowerCase().contains(filterString)) {
                    filteredGateways.add(gateway);
                }
            }

            filterResults.values = filteredGateways;
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            Log.v(Utils.TAG, "[GatewaysListViewFilter.publishResults] Entering");
            publishFilterResults((ArrayList<Gateway>) filterResults.values);
        }
    }
}
