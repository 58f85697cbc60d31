package adapters;

import android.content.Context;

import callbacks.PlayerStarter;

import fm.radios.india.R;

import org.json.JSONArray;

/** The search results: stations in rows, each with its category's name. */
public final class ChannelAdapter extends CategoryAdapter {
    public ChannelAdapter(Context context, JSONArray stations, PlayerStarter playerStarter) {
        super(context, stations, playerStarter, R.layout.item_channel);
    }

    /**
     * Replaces the whole list and redraws every row. An empty array empties the results.
     */
    public void setData(JSONArray stations) {
        this.stations = stations;
        notifyDataSetChanged();
    }
}
