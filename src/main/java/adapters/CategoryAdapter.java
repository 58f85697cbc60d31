/*
 * Binds a JSON array of station objects into RecyclerView rows and turns a tap into playback. Each
 * bound row reads "ch_name", "cat_name" and "ch_image" from the object at its position. A tap
 * hands the whole array and the tapped index to AppStorage before it asks PlayerStarter to start
 * the service and then opens RadioStationActivity, so the service and screen find the playlist
 * already stored. The layout chosen at construction decides whether rows have a category text.
 */
package adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalretor.india.RadioStationActivity;
import com.squareup.picasso.Picasso;

import callbacks.PlayerStarter;

import fm.radios.india.R;

import org.json.JSONArray;
import org.json.JSONObject;

import storage.AppStorage;

/**
 * Lists stations with their logos; a tap makes the list the playlist at that station, starts the
 * player service and opens the player screen.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.StationHolder> {
    private final Context context;
    private final PlayerStarter playerStarter;
    /**
     * Layout each row inflates; the public constructor passes item_category, and the package
     * constructor lets a subclass pass another.
     */
    private final int itemLayout;
    /**
     * Package-visible and not final so a subclass can replace the list; binding and getItemCount
     * read it each time, so a replacement needs a notify call.
     */
    JSONArray stations;

    public CategoryAdapter(Context context, JSONArray stations, PlayerStarter playerStarter) {
        this(context, stations, playerStarter, R.layout.item_category);
    }

    CategoryAdapter(Context context, JSONArray stations, PlayerStarter playerStarter, int itemLayout) {
        this.context = context;
        this.stations = stations;
        this.playerStarter = playerStarter;
        this.itemLayout = itemLayout;
    }

    @Override
    public StationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        return new StationHolder(LayoutInflater.from(context).inflate(itemLayout, parent, false));
    }

    @Override
    public void onBindViewHolder(StationHolder holder, int position) {
        JSONObject station = stations.optJSONObject(position);
        holder.name.setText(station.optString("ch_name"));
        // findViewById gives null when the inflated layout has no R.id.category view.
        if (holder.category != null) {
            holder.category.setText(station.optString("cat_name"));
        }
        // A missing "ch_image" passes null rather than an empty string, which Picasso rejects; the
        // same drawable shows while loading and on failure.
        Picasso.get().load(station.optString("ch_image", null))
                .placeholder(R.drawable.rescueimg6)
                .error(R.drawable.rescueimg6)
                .into(holder.logo);
        // The position is read at click time, so a row moved after binding plays the station it
        // now shows.
        holder.itemView.setOnClickListener(view -> play(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return stations.length();
    }

    private void play(int position) {
        // The list is stored before the service starts, so the service finds it. For example,
        // tapping row 1 of a three-station category stores the three-item array and index 1.
        AppStorage.INSTANCE.setPlaylistJson(stations);
        AppStorage.INSTANCE.saveIndex(position);
        playerStarter.startPlayerService();
        context.startActivity(new Intent(context, RadioStationActivity.class));
    }

    static class StationHolder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView name;
        /** Only the search results' rows have it. */
        final TextView category;

        StationHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.name);
            category = itemView.findViewById(R.id.category);
        }
    }
}
