/*
 * Lists the inputs of a transaction in row_transaction_inputs rows. An input with addresses shows
 * its first address, a wallet name resolved through WalletManager, and its amount. An input
 * without addresses shows the miner label and a grey placeholder address, and hides the amount
 * row. Binding writes the resolved name back into the model with setNameWallet, so code reading
 * the model sees that name only for rows that have been bound.
 */
package com.peltetra.bitcointools.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Helper.WalletManager;
import com.peltetra.bitcointools.Model.TransactionInputsModel;
import com.peltetra.bitcointools.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ListaInputsAdapter extends RecyclerView.Adapter<ListaInputsAdapter.ListViewHolder> implements View.OnClickListener {

    /**
     * All three formatters use the default locale's separators. The two integer patterns turn
     * 1234567 into 1,234,567 with no decimals.
     */
    private final DecimalFormat totalFormatter = new DecimalFormat("#,##0");
    private final DecimalFormat satFormatter = new DecimalFormat("#,##0");
    private final DecimalFormat btcFormatter = new DecimalFormat("#,##0.00");
    private ArrayList<TransactionInputsModel> item;
    private View.OnClickListener listener;
    private WalletManager walletManager;
    private Cursor cursorWallet;
    private int numWallets;
    private Context contexto;

    /**
     * The wallet cursor is opened here only to count the saved wallets and is closed at once. The
     * count is a snapshot, so wallets saved later are not looked up until a new adapter is built.
     */
    ListaInputsAdapter(ArrayList<TransactionInputsModel> item, Context context) {
        this.item = item;
        walletManager = new WalletManager(context);
        cursorWallet = walletManager.cargarCursorWallet();
        numWallets = cursorWallet.getCount();
        cursorWallet.close();
        this.contexto = context;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) listener.onClick(view);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transaction_inputs, parent, false);
        view.setOnClickListener(this);
        return new ListViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ListaInputsAdapter.ListViewHolder holder, int position) {
        String direction;
        String nameWallet;
        Resources res = holder.itemView.getContext().getResources();

        if (item.get(position).getAddresses() != null) {
            direction = item.get(position).getAddresses().get(0);

            holder.txtAdressWallet.setText(direction);
            // A recycled row that showed a miner gets its colour and its amount back.
            holder.txtAdressWallet.setTextColor(res.getColor(R.color.colorPrimary));
            holder.ly4.setVisibility(View.VISIBLE);

            // This runs a wallet query on every bind, including when a row scrolls back into view.
            nameWallet = comprobarWallet(direction);

            holder.txtNameWallet.setText(nameWallet);
            item.get(position).setNameWallet(nameWallet);

            holder.image.setImageResource(R.drawable.ic_wallet_btc_3);

            String sat = totalFormatter.format(item.get(position).getOutput_value()) + " sat";

            holder.txt_output.setText(sat);

            // goBtcSat writes the final amount text and switches to btc above 100,000,000 satoshi.
            goBtcSat(item.get(position).getOutput_value(), holder.txt_output);

        } else {
            holder.txtNameWallet.setText(res.getString(R.string.miner));
            holder.txtAdressWallet.setText(res.getString(R.string.without_direction));
            holder.txtAdressWallet.setTextColor(Color.parseColor("#888888"));
            holder.image.setImageResource(R.drawable.ic_miner);
            // GONE also frees the space ly4 took, which INVISIBLE would not.
            holder.ly4.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the unknown label unless a saved wallet matches the address. The query runs only
     * when the constructor counted at least one wallet, and the cursor is closed only in that
     * case. Otherwise no new cursor was opened, and the field still holds the one the constructor
     * already closed.
     */
    private String comprobarWallet(String address) {

        boolean vacio = true;

        String nameWallet = contexto.getString(R.string.unknown);

        if (numWallets > 0) {
            cursorWallet = walletManager.buscarWallet(address);

            if (cursorWallet.getCount() > 0) {
                vacio = false;
            }
        }

        if (!vacio) {
            cursorWallet.moveToFirst();
            // Column 1 of the first matching row is taken as the wallet name, so this depends on
            // the column order that buscarWallet returns.
            nameWallet = cursorWallet.getString(1);
        }
        if (numWallets > 0) cursorWallet.close();

        return nameWallet;
    }

    @Override
    public int getItemCount() {
        return item.size();
    }


    class ListViewHolder extends RecyclerView.ViewHolder {

        TextView txtNameWallet, txtAdressWallet, txt_output;
        ImageView image;
        LinearLayout ly4;

        ListViewHolder(View itemView) {
            super(itemView);
            txtAdressWallet = itemView.findViewById(R.id.txtAdressWallet);
            txtNameWallet = itemView.findViewById(R.id.txtNameWallet);
            txt_output = itemView.findViewById(R.id.txt_output);
            image = itemView.findViewById(R.id.image);
            ly4 = itemView.findViewById(R.id.ly4);
        }
    }

    /**
     * Amounts above 100,000,000 satoshi are shown in btc with two decimals, so 250,000,000 gives
     * 2.50 btc. Exactly 100,000,000 stays 100,000,000 sat because the test is strict.
     */
    private void goBtcSat(double valor, TextView textView) {
        String txt = (valor > 100_000_000) ? btcFormatter.format(valor / 100_000_000) + " btc" : satFormatter.format(valor) + " sat";
        textView.setText(txt);
    }
}
