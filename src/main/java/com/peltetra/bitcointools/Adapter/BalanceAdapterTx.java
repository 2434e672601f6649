/*
 * Binds a list of TxModel transactions to row_balance rows, showing each one's hash, amount,
 * reference balance and confirmation time. Amounts go through goBtcSat, which chooses satoshi or
 * btc units. The amount's colour comes from comparing a row's ref balance with the next row's. The
 * time is parsed with the seconds pattern first and the milliseconds pattern second, then printed
 * year-first or day-first according to the application's isUsd flag. Row clicks are passed on to
 * the one listener set through setOnClickListener.
 */
package com.peltetra.bitcointools.Adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.TxModel;
import com.peltetra.bitcointools.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class BalanceAdapterTx extends RecyclerView.Adapter<BalanceAdapterTx.BalanceViewHolder>
        implements View.OnClickListener {
    /**
     * The caller's list is kept as given, not copied, and each position maps to exactly one row.
     */
    private ArrayList<TxModel> item;
    /**
     * The application object cast to Comun; only its isUsd flag is read here, to choose the date
     * layout.
     */
    private Comun c;
    private View.OnClickListener listener;
    /**
     * Whole satoshi amounts with grouping; btcFormatter keeps two decimals, so 250000000 shown as
     * btc reads "2.50 btc".
     */
    private final DecimalFormat satFormatter = new DecimalFormat("#,##0");
    private final DecimalFormat btcFormatter = new DecimalFormat("#,##0.00");
    /**
     * Both parsers are shared by every bind and read BlockCypher's times in UTC. SimpleDateFormat
     * keeps internal state and is not thread-safe.
     */
    private SimpleDateFormat formatFecha = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
    private SimpleDateFormat formatFechaN = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

    /**
     * Both parsers are set to UTC once here, so every bind reads the trailing Z times the same
     * way. The call fails if the application context is null or is not a Comun.
     */
    BalanceAdapterTx(FragmentActivity context, ArrayList<TxModel> item) {
        this.item = item;
        formatFecha.setTimeZone(TimeZone.getTimeZone("UTC"));
        formatFechaN.setTimeZone(TimeZone.getTimeZone("UTC"));
        c = (Comun) Objects.requireNonNull(context.getApplicationContext());
    }

    @Override
    public BalanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_balance, parent, false);
        // The adapter itself listens on every row and hands the click on in onClick.
        v.setOnClickListener(this);
        return new BalanceViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final BalanceViewHolder holder, final int position) {
        holder.tx_hash.setText(item.get(position).getTx_hash());
        goBtcSat(item.get(position).getValue(), holder.value);

        // The last row has no next row to compare with, so it always gets #45b63e. Any other row
        // gets #45b63e when its ref balance is above the next row's, and #FF0000 when it is equal
        // or lower. For example, ref balances 500 then 300 give the first row #45b63e.
        if (position == (item.size() - 1))
            holder.value.setTextColor(Color.parseColor("#45b63e"));
        else if (item.get(position).getRef_balance() > item.get(position + 1).getRef_balance())
            holder.value.setTextColor(Color.parseColor("#45b63e"));
        else
            holder.value.setTextColor(Color.parseColor("#FF0000"));

        goBtcSat(item.get(position).getRef_balance(), holder.ref_balance);

        Date fecha;
        try {
            // A string carrying milliseconds makes this parse throw, and control falls through to
            // the second pattern below.
            fecha = formatFecha.parse(item.get(position).getConfirmed());
            String fecha1;
            // The output formatter has no zone set, so the UTC instant is printed in the device's
            // default time zone.
            if (c.isUsd()) {
                fecha1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(fecha);
                holder.confirmated.setText(fecha1);
            } else {
                fecha1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(fecha);
                holder.confirmated.setText(fecha1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                fecha = formatFechaN.parse(item.get(position).getConfirmed());
                String fecha1;
                if (c.isUsd()) {
                    fecha1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(fecha);
                    holder.confirmated.setText(fecha1);
                } else {
                    fecha1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US).format(fecha);
                    holder.confirmated.setText(fecha1);
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
                // When neither pattern fits, the raw string is shown unchanged.
                holder.confirmated.setText(item.get(position).getConfirmed());
                Log.d("ERROR_LOG", "ERROR dateN --------");
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set.
        if (listener != null)
            listener.onClick(v);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    static class BalanceViewHolder extends RecyclerView.ViewHolder {
        TextView value;
        TextView confirmated;
        TextView tx_hash;
        TextView ref_balance;

        BalanceViewHolder(View itemView) {
            super(itemView);
            value = itemView.findViewById(R.id.tx_value);
            ref_balance = itemView.findViewById(R.id.tx_ref_balance);
            confirmated = itemView.findViewById(R.id.tx_confirmated);
            tx_hash = itemView.findViewById(R.id.txt_hash);
        }
    }

    /**
     * Only values strictly above 100000000 are divided and shown as btc with two decimals. For
     * example, 150000000 gives "1.50 btc", 100000000 gives "100,000,000 sat", and any negative
     * value stays in sat.
     */
    private void goBtcSat(double value, TextView textView) {
        String text = "";
        double v = value > 100000000 ? (value / 100000000) : value;
        if (value > 100000000)
            text = btcFormatter.format(v) + " btc";
        else
            text = satFormatter.format(v) + " sat";
        textView.setText(text);
    }
}
