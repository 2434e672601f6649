/*
 * Shows faucet entries from a list of GetCriptoModel in row_faucets rows, with text for name,
 * currency, symbol, interval and wallet, a label for the numeric type, and an icon fetched by
 * Picasso. The adapter is the click listener on each row's root view and forwards the tap to the
 * listener given to setOnClickListener, so the owner can map the view back to a position.
 */
package com.peltetra.bitcointools.Adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Model.GetCriptoModel;
import com.peltetra.bitcointools.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GetCriptoAdapter extends RecyclerView.Adapter<GetCriptoAdapter.ListViewHolder> implements View.OnClickListener {

    ArrayList<GetCriptoModel> item;
    private View.OnClickListener listener;

    public GetCriptoAdapter(ArrayList<GetCriptoModel> item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, taps on rows are ignored.
        if (listener != null) listener.onClick(view);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_faucets, parent, false);
        // Because the adapter is registered on the row root, the view handed to the listener is
        // that root, which RecyclerView.getChildAdapterPosition accepts.
        view.setOnClickListener(this);
        return new ListViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull GetCriptoAdapter.ListViewHolder holder, int position) {
        holder.faucet_name.setText(item.get(position).getName());
        holder.coin_name.setText(item.get(position).getCurrency());
        holder.coin_currency.setText(item.get(position).getSymbol());
        holder.interval.setText(item.get(position).getInterval());
        holder.wallet.setText(item.get(position).getWallet());

        // Types 0, 1 and 2 map to string resources. Any other value clears the label, so a
        // recycled row does not keep the text of an earlier item.
        switch (item.get(position).getType()) {
            case 0:
                holder.type.setText(R.string.type_0);
                break;
            case 1:
                holder.type.setText(R.string.type_1);
                break;
            case 2:
                holder.type.setText(R.string.type_2);
                break;
            default:
                holder.type.setText("");
                break;
        }

        // Picasso fetches the image off the main thread and sets it on the ImageView when it
        // arrives. The content description reuses the faucet name for accessibility.
        Picasso.get().load(item.get(position).getImage()).into(holder.coin_icon);
        holder.coin_icon.setContentDescription(item.get(position).getName());

    }

    @Override
    public int getItemCount() {
        return item.size();
    }


    class ListViewHolder extends RecyclerView.ViewHolder {

        TextView faucet_name, coin_name, coin_currency, interval, wallet, type;
        ImageView coin_icon;

        ListViewHolder(View itemView) {
            super(itemView);
            faucet_name = itemView.findViewById(R.id.faucet_name);
            coin_name = itemView.findViewById(R.id.coin_name);
            coin_currency = itemView.findViewById(R.id.coin_currency);
            interval = itemView.findViewById(R.id.interval);
            wallet = itemView.findViewById(R.id.wallet);
            coin_icon = itemView.findViewById(R.id.coin_icon);
            type = itemView.findViewById(R.id.txt_type);
        }
    }
}
