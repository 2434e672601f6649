/*
 * Binds ExchangeJSON entries to row_exchange rows, showing no more than the first 25. Percent of
 * total volume and USD volume arrive as strings; they are trimmed, checked with Comun.isNumeric,
 * and then formatted or left blank. The update time becomes a day-first date. The country is found
 * by searching the application's exchanges info text for the exchange name, reading from the next
 * "Country" up to the comma after it, and falling back to the unknown string.
 */
package com.peltetra.bitcointools.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.ExchangeJSON;
import com.peltetra.bitcointools.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class ExchangeAdapter extends RecyclerView.Adapter<ExchangeAdapter.ExchangeViewHolder>
        implements View.OnClickListener {

    private ArrayList<ExchangeJSON> item;
    private View.OnClickListener listener;
    private Comun c;
    private Context contexto;
    private DecimalFormat decimalFormatter = new DecimalFormat("#,##0.00");
    private DecimalFormat integerFormatter = new DecimalFormat("#,##0");

    public ExchangeAdapter(ArrayList<ExchangeJSON> item, Context application) {
        this.item = item;
        // One Context serves two roles: it is cast to Comun for the exchanges info text and also
        // kept for string resources. Passing anything other than the application object fails the
        // cast.
        c = (Comun) Objects.requireNonNull(application);
        contexto = application;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ExchangeAdapter.ExchangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_exchange, parent, false);
        v.setOnClickListener(this);
        return new ExchangeViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ExchangeViewHolder holder, final int position) {
        String name = item.get(position).getName();
        holder.tv_name.setText(name);
        String percentTotalVolume = item.get(position).getPercentTotalVolume();
        // Cuts the text two characters after the first dot, keeping two decimals without rounding:
        // "12.3456" becomes "12.34"; "12.3" and "12" stay as they are.
        if (percentTotalVolume.contains("."))
            percentTotalVolume = percentTotalVolume.substring(0, Math.min(percentTotalVolume.indexOf(".") + 3, percentTotalVolume.length())).trim();
        // When the check fails, the row shows no percent instead of throwing from parseDouble.
        if (Comun.isNumeric(percentTotalVolume)) {
            double percent = Double.parseDouble(percentTotalVolume);
            String temp = "(" + decimalFormatter.format(percent) + " %)";
            holder.tv_percentTotalVolume.setText(temp);
        } else {
            holder.tv_percentTotalVolume.setText("");
            Log.d("ERROR_LOG", "ERROR no es numeric");
        }
        // The updated value is divided by 1000 here, and getFormattedValue multiplies it by 1000
        // again before building the Date.
        String fecha = getFormattedValue(Math.round(item.get(position).getUpdated() / 1000L));
        holder.tv_update.setText(fecha);
        holder.tv_rank.setText(item.get(position).getRank());
        holder.tv_tradingPairs.setText(item.get(position).getTradingPairs());
        String volume = item.get(position).getVolumeUsd();
        // Everything from the first dot is dropped, so "1234567.89" becomes "1234567" and prints
        // as "$ 1,234,567".
        if (volume.contains("."))
            volume = volume.substring(0, volume.indexOf("."));

        if (Comun.isNumeric(volume)) {
            double vol = Double.parseDouble(volume);
            String temp = "$ " + integerFormatter.format(vol);
            holder.tv_volume.setText(temp);
        } else
            holder.tv_volume.setText("");

        // Look up the exchange's country in the exchanges info text
        int index = c.getExchangesInfo().toLowerCase().indexOf(name.toLowerCase());
        // Searching is case-insensitive. A match at position 0 counts the same as no match, and
        // both show the unknown string.
        index = index > 0 ? index : 0;
        if (index > 0) {
            String country = c.getExchangesInfo().substring(index);
            index = country.indexOf("Country");
            if (index > 0) {
                // Skips ten characters from the start of "Country", which is the seven-letter word
                // plus the next three characters.
                index += 10;
                country = country.substring(index);
                index = country.indexOf(",");
                // The text ending one character before the next comma is shown as the country.
                holder.tv_country.setText(country.substring(0, index - 1));
            } else
                holder.tv_country.setText(contexto.getString(R.string.unknown));
        } else {
            holder.tv_country.setText(contexto.getString(R.string.unknown));
        }
    }

    /**
     * Expects seconds and prints a day-first date in the device's default time zone.
     */
    private String getFormattedValue(long timestamp) {
        Date date = new Date(timestamp * 1000);
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    @Override
    public int getItemCount() {
        // Lists longer than 25 are cut to their first 25 entries, and shorter lists are shown in
        // full.
        return Math.min(25, item.size());
    }

    class ExchangeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name;
        TextView tv_percentTotalVolume;
        TextView tv_update;
        TextView tv_rank;
        TextView tv_tradingPairs;
        TextView tv_volume;
        TextView tv_country;
        ImageView icon;

        ExchangeViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.exchange_name);
            tv_percentTotalVolume = itemView.findViewById(R.id.exchange_percentTotalVolume);
            tv_update = itemView.findViewById(R.id.exchange_update);
            tv_rank = itemView.findViewById(R.id.exchange_rank);
            tv_tradingPairs = itemView.findViewById(R.id.exchange_tradingPairs);
            tv_volume = itemView.findViewById(R.id.exchange_Volume);
            tv_country = itemView.findViewById(R.id.exchange_country);
            icon = itemView.findViewById(R.id.exchange_icon);
        }
    }
}
