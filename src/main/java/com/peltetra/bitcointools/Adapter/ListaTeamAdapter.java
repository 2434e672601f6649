/*
 * Shows team members in row_team rows, each with a name and a position taken from a Team item. The
 * adapter is the click listener on every row's root view and passes taps on to the listener given
 * to setOnClickListener.
 */
package com.peltetra.bitcointools.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Model.Team;
import com.peltetra.bitcointools.R;

import java.util.ArrayList;

public class ListaTeamAdapter extends RecyclerView.Adapter<ListaTeamAdapter.ListViewHolder> implements View.OnClickListener {

    private ArrayList<Team> item;
    private View.OnClickListener listener;

    /**
     * The constructor is package-private, so only code in this package can build the adapter. It
     * keeps a reference to the given list rather than copying it.
     */
    ListaTeamAdapter(ArrayList<Team> item) {
        this.item = item;
    }

    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_team, parent, false);
        view.setOnClickListener(this);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListaTeamAdapter.ListViewHolder holder, int position) {
        holder.txtName.setText(item.get(position).getName());
        holder.txtPosition.setText(item.get(position).getPosition());
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    @Override
    public void onClick(View view) {
        // Taps arrive here from every row and are dropped while no listener is set.
        if (listener != null) listener.onClick(view);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }


    class ListViewHolder extends RecyclerView.ViewHolder {

        private TextView txtName;
        private TextView txtPosition;

        ListViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtPosition = itemView.findViewById(R.id.txtPosition);
        }
    }

}
