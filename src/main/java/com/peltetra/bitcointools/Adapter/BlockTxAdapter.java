/*
 * Shows a list of transaction hash strings, one per row_block_tx row, with no formatting applied.
 * Each row's click goes through the adapter's onClick to the listener given by setOnClickListener,
 * and is dropped while none is set.
 */
package com.peltetra.bitcointools.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.R;

import java.util.ArrayList;

public class BlockTxAdapter extends RecyclerView.Adapter<BlockTxAdapter.BlockTxViewHolder>
        implements View.OnClickListener {

    /**
     * The caller's list is kept rather than copied, so getItemCount and the bound rows follow it
     * position for position.
     */
    private ArrayList<String> item;
    private View.OnClickListener listener;

    public BlockTxAdapter(ArrayList<String> item) {
        this.item = item;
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

    @NonNull
    @Override
    public BlockTxViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_block_tx, parent, false);
        // One adapter instance listens on every row, so the listener has to tell rows apart from
        // the View it receives.
        view.setOnClickListener(this);
        return new BlockTxViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BlockTxViewHolder holder, int position) {
        holder.txt_hash.setText(item.get(position));
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    static class BlockTxViewHolder extends RecyclerView.ViewHolder {

        TextView txt_hash;

        BlockTxViewHolder(View view) {
            super(view);
            txt_hash = view.findViewById(R.id.txt_hash);
        }
    }
}
