/*
 * Binds NewsDataJSON items to rows of row_news, showing the title, the source name and the
 * publication date. The date arrives as seconds since the epoch, getFormattedValue turns it into a
 * dd/MM/yyyy string, and that string then goes through Comun.fechaChula2 before it is displayed.
 * Row clicks go through the adapter to the one listener set with setOnClickListener, and the
 * caller finds the tapped item from the view's adapter position.
 */
package com.peltetra.bitcointools.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.NewsDataJSON;
import com.peltetra.bitcointools.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> implements View.OnClickListener {

    private ArrayList<NewsDataJSON> item;
    private View.OnClickListener listener;
    private Comun c;

    public NewsAdapter(ArrayList<NewsDataJSON> item, Context context) {
        this.item = item;
        // The context must be a Comun instance: any other type throws ClassCastException and null
        // throws NullPointerException.
        this.c = (Comun) Objects.requireNonNull(context);
    }

    @Override
    public void onClick(View view) {
        // Without a listener, taps are ignored; every row view uses this adapter as its listener,
        // as set in onCreateViewHolder.
        if (listener != null){
            listener.onClick(view);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }

    @NonNull
    @Override
    public NewsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news, parent, false);
        view.setOnClickListener(this);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewsViewHolder holder, int position) {
        // The string handed to fechaChula2 is always in dd/MM/yyyy form, built by
        // getFormattedValue.
        String date = getFormattedValue(item.get(position).getPublished_on());
        holder.txtTitle.setText(item.get(position).getTitle());
        holder.txtPublishedOn.setText(c.fechaChula2(date));
        holder.txtName.setText(item.get(position).getName());
    }

    private String getFormattedValue(long seconds){
        Date date;
        SimpleDateFormat sdf;

        // The seconds are multiplied by the long 1000L, so the product is computed in long
        // arithmetic; for example, 1600000000 seconds becomes 1600000000000 milliseconds.
        date = new Date(seconds * 1000L);
        // Locale.US fixes the digits and separators, while the day comes from the device's default
        // time zone, so near midnight it can differ from the UTC date.
        sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        return sdf.format(date);
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    class NewsViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView txtName, txtPublishedOn, txtTitle;

        NewsViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.imageNews);
            this.txtName = itemView.findViewById(R.id.txtNameNews);
            this.txtPublishedOn = itemView.findViewById(R.id.txtPublishedOnNews);
            this.txtTitle = itemView.findViewById(R.id.txtTitleNews);
        }
    }
}
