/*
 * Shows saved wallets in row_lista_wallet rows, with each wallet's name and address taken from a
 * ListaWallet item. The adapter is the click listener on every row and passes the tapped root view
 * to the listener given to setOnClickListener, so the owner can turn it into a position with
 * getChildAdapterPosition.
 */
package com.peltetra.bitcointools.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Model.ListaWallet;
import com.peltetra.bitcointools.R;

import java.util.ArrayList;

public class ListaWalletAdapter extends RecyclerView.Adapter<ListaWalletAdapter.ListViewHolder> implements View.OnClickListener {

    private ArrayList<ListaWallet> item;
    private View.OnClickListener listener;

    /**
     * Rows are bound directly from the given list, so changes to it show only after the owner
     * notifies the adapter.
     */
    public ListaWalletAdapter(ArrayList<ListaWallet> item) {
        this.item = item;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_lista_wallet, parent, false);
        view.setOnClickListener(this);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListaWalletAdapter.ListViewHolder holder, int position) {
        holder.name.setText(item.get(position).getNameWallet());
        holder.address.setText(item.get(position).getAddressWallet());
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    @Override
    public void onClick(View view) {
        // Without a listener set, row taps do nothing.
        if (listener != null) listener.onClick(view);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    class ListViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        TextView address;

        ListViewHolder(View itemView) {
            super(itemView);
            // Both ids must exist in row_lista_wallet, or findViewById returns null and binding
            // throws.
            name = itemView.findViewById(R.id.txtNameWallet3);
            address = itemView.findViewById(R.id.txtAdressWallet3);
        }
    }

}
