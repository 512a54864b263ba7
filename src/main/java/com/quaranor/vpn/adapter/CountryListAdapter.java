/*
 * Feeds a RecyclerView with one row per country in the given list, showing the country's name, its
 * server count, a flag and a quality icon. onCreateViewHolder inflates a row, and the holder looks
 * up its views once, sets the shared typeface and registers itself as the click listener.
 * onBindViewHolder then fills those views for a position. The flag and the quality icon are both
 * found by drawable name at runtime rather than through R constants. Clicking a row opens
 * ServersListActivity with that country's code and name as extras.
 */
package com.quaranor.vpn.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaranor.vpn.R;
import com.quaranor.vpn.activity.AppConstant;
import com.quaranor.vpn.activity.ServersListActivity;
import com.quaranor.vpn.model.Countryinfo;
import com.quaranor.vpn.util.ConnectionQuality;

import java.util.ArrayList;

/**
 * The holder is an inner class, so each holder reads mcontext, fonttype and Countrylist from the
 * adapter that created it.
 */
public class CountryListAdapter extends RecyclerView.Adapter<CountryListAdapter.ItemViewHolder> {

    Context mcontext;
    Typeface fonttype;
    ArrayList<Countryinfo> Countrylist;

    public CountryListAdapter(Context mcontext, ArrayList<Countryinfo> list) {
        this.mcontext = mcontext;
        // The caller's list is kept as is, so later changes to it show only after the adapter is
        // notified.
        Countrylist = list;
        // The font asset is loaded once here and reused by every holder, instead of being loaded
        // once per row.
        fonttype = Typeface.createFromAsset(this.mcontext.getAssets(), AppConstant.fontname);
    }

    @NonNull
    @Override
    public CountryListAdapter.ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        /*inflate layout for getting views of single element*/
        View view = LayoutInflater.from(mcontext).inflate(R.layout.country_list_raw, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CountryListAdapter.ItemViewHolder holder, int position) {

        /*country Name*/
        String CountryName=Countrylist.get(position).CountryName;

        /*country Indicator*/
        String Cquality = ConnectionQuality.getConnectIcon(Countrylist.get(position).quality);

        /*country Flag Image*/
        String flag=Countrylist.get(position).Countrycode.toLowerCase();

        /*Total Server in a Country*/
        int SubserverSize=Countrylist.get(position).SubserverSize;

        // "do" is a Java keyword and so cannot be a drawable name, which is why this flag is
        // looked up under "dom" instead.
        if (flag.equals("do")) {
            flag = "dom";
        }

        /*get flag and indicator drawables*/
        int drawableResourceId = mcontext.getResources().getIdentifier(
                flag, "drawable", mcontext.getPackageName());
        int indicatorResourceId = mcontext.getResources().getIdentifier(
                Cquality, "drawable", mcontext.getPackageName());

        /*bind data*/
        holder.img_flag.setImageResource(drawableResourceId);
        holder.CountryName.setText(CountryName);
        holder.subserversize.setText(String.valueOf(SubserverSize));
        holder.img_indicator.setImageResource(indicatorResourceId);

    }

    @Override
    public int getItemCount() {
        return Countrylist.size();
    }
    /*view holder class*/
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView CountryName, subserversize;
        ImageView img_flag, img_indicator;
        public ItemViewHolder(View itemView) {
            super(itemView);

            CountryName = itemView.findViewById(R.id.raw_country_name);
            img_flag = itemView.findViewById(R.id.img_flag);
            img_indicator = itemView.findViewById(R.id.img_indicator);
            subserversize = itemView.findViewById(R.id.raw_subserver);

            CountryName.setTypeface(fonttype);
            subserversize.setTypeface(fonttype);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(mcontext, ServersListActivity.class);
            // getLayoutPosition gives the row's position in the current layout, and that position
            // picks the clicked country from the list.
            intent.putExtra("country",Countrylist.get(getLayoutPosition()).Countrycode);
            intent.putExtra("C_NAME",Countrylist.get(getLayoutPosition()).CountryName);
            mcontext.startActivity(intent);
        }
    }
}
