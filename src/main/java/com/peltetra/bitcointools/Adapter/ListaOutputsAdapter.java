/*
 * Lists the outputs of a transaction in row_transaction_outputs rows. An output with addresses
 * shows its first address and a name, looked up first among the wallets saved through
 * WalletManager and then among the well-known wallets held by Comun. An output without addresses
 * shows an unknown-entry label, a grey placeholder and a warning icon. Both branches show the
 * value through goBtcSat, and binding writes the resolved name back into the model.
 */
package com.peltetra.bitcointools.Adapter;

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

import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Helper.WalletManager;
import com.peltetra.bitcointools.Model.FamousDataItemModel;
import com.peltetra.bitcointools.Model.TransactionOutputsModel;
import com.peltetra.bitcointools.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

public class ListaOutputsAdapter extends RecyclerView.Adapter<ListaOutputsAdapter.ListViewHolder> implements View.OnClickListener {

    /**
     * Both patterns use the default locale's grouping separator, and the btc one keeps two
     * decimals.
     */
    private final DecimalFormat satFormatter = new DecimalFormat("#,##0");
    private final DecimalFormat btcFormatter = new DecimalFormat("#,##0.00");
    private ArrayList<TransactionOutputsModel> item;
    private View.OnClickListener listener;
    private WalletManager walletManager;
    private Cursor cursorWallet;
    private int numWallets;
    private Comun c;
    private Context contexto;

    /**
     * The wallet cursor is opened only to count the saved wallets and is then closed, so the count
     * stays fixed for the adapter's lifetime.
     */
    ListaOutputsAdapter(ArrayList<TransactionOutputsModel> item, Context context) {
        this.item = item;
        walletManager = new WalletManager(context);
        cursorWallet = walletManager.cargarCursorWallet();
        numWallets = cursorWallet.getCount();
        cursorWallet.close();
        // The context itself, not its application context, is cast to Comun, so callers must pass
        // the application object. A null context throws NullPointerException, and any other
        // context throws ClassCastException.
        c = (Comun) Objects.requireNonNull(context);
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
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_transaction_outputs, parent, false);
        view.setOnClickListener(this);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListaOutputsAdapter.ListViewHolder holder, int position) {
        String direction;
        String nameWallet;
        Resources res = holder.itemView.getContext().getResources();

        if (item.get(position).getAddresses() != null) {
            direction = item.get(position).getAddresses().get(0);
            holder.txtAdressWallet.setText(direction);
            // A recycled row that showed no address gets its colour back.
            holder.txtAdressWallet.setTextColor(res.getColor(R.color.colorPrimary));
            // The address is looked up on every bind, and the result is stored on the model as
            // well as shown.
            nameWallet = comprobarWallet(direction);
            holder.txtNameWallet.setText(nameWallet);
            item.get(position).setNameWallet(nameWallet);
            holder.image.setImageResource(R.drawable.ic_wallet_btc_3);
            goBtcSat(item.get(position).getValue(), holder.txt_output);

        } else {
            holder.txtNameWallet.setText(res.getString(R.string.unknown_entry));
            holder.txtAdressWallet.setText(res.getString(R.string.without_direction));
            holder.txtAdressWallet.setTextColor(Color.parseColor("#888888"));
            holder.image.setImageResource(R.drawable.warning);
            // Outputs without an address still show their value, unlike the miner rows in
            // ListaInputsAdapter.
            goBtcSat(item.get(position).getValue(), holder.txt_output);
        }

    }

    /**
     * Starts from the unknown label, tries the saved wallets when any exist, and otherwise
     * consults the well-known list. The fallback also runs when no wallets are saved at all, since
     * vacio then stays true. The cursor is closed only when this call opened one.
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
            // Column 1 of the first matching row is read as the name, which relies on the column
            // order that buscarWallet returns.
            nameWallet = cursorWallet.getString(1);
        } else if (c.getFamousWallets() != null) {
            // Fall back to the list of well-known wallets
            for (int i = 0; i < c.getFamousWallets().getData().size(); i++) {
                // The match is an exact, case-sensitive string comparison. The loop does not stop
                // at a hit, so when several entries share an address the last one's name wins.
                if (c.getFamousWallets().getData().get(i).getAddress().equals(address)) {
                    nameWallet = c.getFamousWallets().getData().get(i).getName();
                }
            }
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

    private void goBtcSat(double valor, TextView textView) {
        // Amounts over 100,000,000 satoshi switch to btc, so 150,000,000 gives 1.50 btc, while
        // 99,999,999 stays 99,999,999 sat.
        String txt = (valor > 100_000_000) ? btcFormatter.format(valor / 100_000_000) + " btc" : satFormatter.format(valor) + " sat";
        textView.setText(txt);
    }
}
