/*
 * Shows block rows built from DateModel entries: hash, grouped height and creation time. The
 * creation time is read as seconds since the epoch, turned into milliseconds, and printed
 * year-first or day-first according to the application's isUsd flag. Row clicks are passed to the
 * listener set through setOnClickListener, and are dropped while none is set.
 */
package com.peltetra.bitcointools.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.DateModel;
import com.peltetra.bitcointools.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder>
        implements View.OnClickListener {

    private ArrayList<DateModel> item;
    private View.OnClickListener listener;
    private Comun c;
    /**
     * The optional decimal digits drop trailing zeros, so a whole height such as 680000 prints as
     * "680,000".
     */
    private DecimalFormat valueFormatter = new DecimalFormat("#,###.##");

    public DateAdapter(ArrayList<DateModel> itm, FragmentActivity fragmentActivity) {
        item = itm;
        // The call fails if the application context is null or is not a Comun; the cast object is
        // read only for isUsd.
        c = (Comun) Objects.requireNonNull(fragmentActivity.getApplicationContext());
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
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_date, parent, false);
        v.setOnClickListener(this);
        return new DateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        holder.txt_hash.setText(item.get(position).getHash());
        holder.txt_height.setText(valueFormatter.format(item.get(position).getHeight()));
        long created = item.get(position).getCreated_at();
        // Date takes milliseconds, so the seconds value is multiplied by 1000; 1600000000 becomes
        // 1600000000000.
        Date date = new Date(created * 1000);
        String fecha;
        // Neither formatter has a zone set, so the time is shown in the device's default time
        // zone.
        if (c.isUsd())
            fecha = new SimpleDateFormat("yyyy/MM/dd - HH:mm:ss", Locale.US).format(date);
        else
            fecha = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.US).format(date);
        holder.txt_created_at.setText(fecha);
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    class DateViewHolder extends RecyclerView.ViewHolder {
        TextView txt_hash;
        TextView txt_height;
        TextView txt_created_at;

        DateViewHolder(View itemView) {
            super(itemView);
            txt_hash = itemView.findViewById(R.id.txt_hash);
            txt_height = itemView.findViewById(R.id.txt_height);
            txt_created_at = itemView.findViewById(R.id.txt_created_at);
        }
    }
}
