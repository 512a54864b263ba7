/*
 * Feeds a RecyclerView with one row per Server, showing its city, a reformatted host name, its IP,
 * a quality icon and a badge with the city's first letter. Each holder finds its views once,
 * applies the adapter's typeface and listens for clicks, and onBindViewHolder fills those views
 * for a position. The quality icon is resolved by drawable name from the result of
 * ConnectionQuality.getConnectIcon. Clicking a row starts ServerActivity with the whole Server
 * object as an extra, keyed by the Server class's canonical name.
 */
package com.quaranor.vpn.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.vpn.R;
import com.quaranor.vpn.activity.AppConstant;
import com.quaranor.vpn.activity.ServerActivity;
import com.quaranor.vpn.model.Server;
import com.quaranor.vpn.util.ConnectionQuality;

import java.util.ArrayList;
import java.util.List;

/**
 * Holders are inner classes, so they read mcontext, fonttype and serverList from the adapter that
 * created them.
 */
public class ServerDetailListAdapter extends RecyclerView.Adapter<ServerDetailListAdapter.ItemViewHolder> {
    private Context mcontext;
    private LayoutInflater inflater;
    Typeface fonttype;
    private List<Server> serverList = new ArrayList<>();

    public ServerDetailListAdapter(Context mcontext, List<Server> serverList) {
        this.mcontext = mcontext;
        // The caller's list is used directly, so later changes to it show only after the adapter
        // is notified.
        this.serverList = serverList;
        // The font asset is loaded once and shared by all holders.
        fonttype = Typeface.createFromAsset(this.mcontext.getAssets(), AppConstant.fontname);
    }

    @NonNull
    @Override
    public ServerDetailListAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /*inflate layout for getting views of single element*/
        View view = LayoutInflater.from(mcontext).inflate(R.layout.server_record_row, parent, false);
        return new ServerDetailListAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ServerDetailListAdapter.ItemViewHolder holder, int position) {

        Server server = serverList.get(position);
        int quality = server.getQuality();
        String Cquality = ConnectionQuality.getConnectIcon(quality);

        /*get Indicator image to set based on server health*/
        int drawableResourceId = mcontext.getResources().getIdentifier(
                Cquality, "drawable", mcontext.getPackageName());

        /*Common Server String*/
        String CityName=server.getCity();
        String HostName=server.getHostName();
        // A host name that contains "vpn" is split after its third character, with the first
        // letter capitalised, so "vpn12" becomes "Vpn  |  12". Other names show unchanged.
        // Containing "vpn" guarantees at least three characters, so substring(1,3) stays in range.
        if(HostName.contains("vpn")){
            HostName=HostName.substring(0,1).toUpperCase()+HostName.substring(1,3)+"  |  "+HostName.substring(3,HostName.length());
        }
        // The IP uses the same "  |  " separator as the reformatted host name.
        String IPName="IP  |  "+server.getIp();

        /*get first char of server city name*/
        String firstchar ;
        // The first letter of the city fills the badge view, and a null or empty city empties it.
        if(CityName!=null && !CityName.isEmpty()) {
            firstchar =CityName.substring(0,1);
            holder.Firstchar.setText(firstchar);
            Log.e("city:",""+CityName);
        } else {
            holder.Firstchar.setText("");
        }

        /*Bind data*/
         holder.img_indicator.setImageResource(drawableResourceId);
         holder.CityName.setText(CityName);
         holder.HostName.setText(HostName);
         holder.IpName.setText(IPName);

    }

    @Override
    public int getItemCount() {
        return serverList.size();
    }

    /*view holder class*/
    public class ItemViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener {
        TextView CityName,HostName,IpName,Firstchar;
        ImageView img_indicator;

        public ItemViewHolder(View itemView) {
            super(itemView);

            CityName = itemView.findViewById(R.id.textCity);
            img_indicator = itemView.findViewById(R.id.imageConnect);
            HostName = itemView.findViewById(R.id.textHostName);
            IpName = itemView.findViewById(R.id.textIP);
            Firstchar =itemView.findViewById(R.id.txt_firstchar);

            CityName.setTypeface(fonttype);
            HostName.setTypeface(fonttype);
            IpName.setTypeface(fonttype);
            Firstchar.setTypeface(fonttype);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition picks the Server at the clicked row's current position in the
            // layout.
            Server server=serverList.get(getLayoutPosition());
            Intent intent = new Intent(mcontext, ServerActivity.class);
            // putExtra accepts a Server here only because it is Parcelable or Serializable, and
            // the receiver must read it back with this same key.
            intent.putExtra(Server.class.getCanonicalName(),server);
            mcontext.startActivity(intent);
        }
    }
}
