/*
 * Binds a list of MessariData items to rows of row_coin_news, showing the title, a date passed
 * through Comun.fechaChula3, and the content as a short plain-text preview. Each row sends its
 * clicks to the adapter itself, which passes them to the one listener set with setOnClickListener,
 * so the caller finds the tapped item from the view's adapter position.
 */
package com.peltetra.bitcointools.Adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.MessariData;
import com.peltetra.bitcointools.R;

import java.util.ArrayList;
import java.util.Objects;

public class MessariNewsAdapter extends RecyclerView.Adapter<MessariNewsAdapter.ListViewHolder> implements View.OnClickListener {

    private ArrayList<MessariData> item;
    private View.OnClickListener listener;
    private Comun c;

    MessariNewsAdapter(ArrayList<MessariData> item, Context context){
        this.item = item;
        // The context is cast to Comun, so the caller must pass a Comun instance: null throws
        // NullPointerException and any other type throws ClassCastException.
        this.c = (Comun) Objects.requireNonNull(context);
    }

    @Override
    public void onClick(View view) {
        // Taps made before setOnClickListener is called are dropped without error.
        if (listener != null){
            listener.onClick(view);
        }
    }

    public void setOnClickListener(View.OnClickListener listener){
        this.listener = listener;
    }


    @NonNull
    @Override
    public ListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_coin_news, parent, false);
        // Every row shares the adapter as its click listener, so calling setOnClickListener later
        // also covers rows already created.
        view.setOnClickListener(this);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListViewHolder holder, int position) {
        holder.txtTitle.setText(item.get(position).getTitle());
        holder.txtDate.setText(c.fechaChula3(item.get(position).getPublished_at()));
        // The HTML is stripped first and the length is checked on the plain text; 300 characters
        // become the first 255 plus "..." (258 in all), and 256 characters or fewer are shown
        // whole.
        holder.txtContent.setText(stripHtml(item.get(position).getContent()).length() > 256 ? stripHtml(item.get(position).getContent()).substring(0, 255)+ "..." : stripHtml(item.get(position).getContent()));
    }

    private String stripHtml(String html){
        // From API 24 the flagged fromHtml with FROM_HTML_MODE_LEGACY is used, and older devices
        // fall back to the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        }else {
            return Html.fromHtml(html).toString();
        }
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    /**
     * Finds the row's views once per inflated row, so binding only sets their text.
     */
    class ListViewHolder extends RecyclerView.ViewHolder{
        TextView txtTitle, txtDate, txtContent, txtMore;

        ListViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtContent = itemView.findViewById(R.id.txtContent);
            txtMore = itemView.findViewById(R.id.txtMore);
        }
    }
}
