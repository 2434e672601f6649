/*
 * Binds CoinModel entries to row_coin_market rows: name, symbol, price, market cap, day volume,
 * rank, icon and the 1-hour, 24-hour and 7-day percent changes. Each item's own isCurrencyUSD flag
 * chooses between the USD and EUR fields, their prefix and the currency label. Icons are loaded
 * through Picasso from the item's image URL. The position getters let a click handler read the
 * coin behind a row, and updateData swaps the whole list and redraws it.
 */
package com.peltetra.bitcointools.Adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Model.CoinModel;
import com.peltetra.bitcointools.R;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.List;

public class Coin50Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * Replaced as a whole by updateData; the position getters always read whichever list is
     * current.
     */
    private List<CoinModel> items;
    private View.OnClickListener listener;
    private Activity activity;
    /**
     * Market cap and volume are shown as whole numbers with grouping, and prices and percents with
     * two decimals, so 1234.5 gives "1,234.50".
     */
    private final DecimalFormat volumeFormatter = new DecimalFormat("#,##0");
    private final DecimalFormat priceFormatter = new DecimalFormat("#,##0.00");

    public Coin50Adapter(Activity activity, List<CoinModel> items) {
        this.items = items;
        this.activity = activity;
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
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the activity passed to the constructor, not the parent's context.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_coin_market, parent, false);
        view.setOnClickListener(this);
        return new CoinViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        CoinModel item = items.get(position);
        // The cast holds because onCreateViewHolder creates nothing but CoinViewHolder.
        CoinViewHolder h = (CoinViewHolder) holder;

        h.coin_name.setText(item.getCoinName());
        String symbol = " (" + item.getSymbol() + ")";
        // The sign is kept by the formatter, so -0.456 is shown as "-0.46%".
        String oneHour = priceFormatter.format(item.getPercentChange1Hour()) + "%";
        String twentyFourHour = priceFormatter.format(item.getPercentChange24Hour()) + "%";
        String sevenDays = priceFormatter.format(item.getPercentChange7Day()) + "%";

        h.coin_symbol.setText(symbol);
        h.one_hour_change.setText(oneHour);
        h.twenty_four_hour_change.setText(twentyFourHour);
        h.seven_days_change.setText(sevenDays);

        String dayVolume;
        String marketCap;

        // The flag is read per item, so rows in one list can show different currencies.
        if (item.isCurrencyUSD()) {
            h.coin_price.setText(priceFormatter.format(item.getPriceUsd()));
            marketCap = "$ " + volumeFormatter.format(item.getMarketCapUsd());
            dayVolume = "$ " + volumeFormatter.format(item.getDayVolumeUsd());
            h.market_cap.setText(marketCap);
            h.volume.setText(dayVolume);
            h.coin_currency.setText(activity.getString(R.string.usd));
        } else {
            h.coin_price.setText(priceFormatter.format(item.getPriceEur()));
            marketCap = "€ " + volumeFormatter.format(item.getMarketCapEur());
            dayVolume = "€ " + volumeFormatter.format(item.getDayVolumeEur());
            h.market_cap.setText(marketCap);
            h.volume.setText(dayVolume);
            h.coin_currency.setText(activity.getString(R.string.eur));
        }

        h.rank.setText(String.valueOf(item.getRank()));

        // Picasso loads in the background; binding a recycled row starts a new request for the
        // same ImageView, which replaces the one still pending.
        Picasso.get()
                .load(item.getSymbolImageUrl())
                .into(h.coin_icon);

        h.coin_icon.setContentDescription(item.getCoinName());
        // Below zero gets #FF0000, while zero or above gets #45b63e, so a 0.00% change shares the
        // colour of positive changes; the same rule applies to all three periods.
        if (item.getPercentChange1Hour() < 0.0)
            h.one_hour_change.setTextColor(Color.parseColor("#FF0000"));
        else
            h.one_hour_change.setTextColor(Color.parseColor("#45b63e"));

        if (item.getPercentChange24Hour() < 0.0)
            h.twenty_four_hour_change.setTextColor(Color.parseColor("#FF0000"));
        else
            h.twenty_four_hour_change.setTextColor(Color.parseColor("#45b63e"));

        if (item.getPercentChange7Day() < 0.0)
            h.seven_days_change.setTextColor(Color.parseColor("#FF0000"));
        else {
            h.seven_days_change.setTextColor(Color.parseColor("#45b63e"));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The position must be below getItemCount, or the list throws IndexOutOfBoundsException.
     */
    public String getCoinName(int position) {
        return items.get(position).getCoinName();
    }

    public String getCoinSymbol(int position) {
        return items.get(position).getSymbol();
    }

    public String getUrlSymbol(int position) {
        return items.get(position).getSymbolImageUrl();
    }

    public String getCoinId(int position) {
        return items.get(position).getId();
    }

    public static class CoinViewHolder extends RecyclerView.ViewHolder {

        ImageView coin_icon;
        TextView coin_name;
        TextView coin_symbol;
        TextView coin_price;
        TextView market_cap;
        TextView volume;
        TextView rank;
        TextView one_hour_change;
        TextView twenty_four_hour_change;
        TextView seven_days_change;
        TextView coin_currency;

        CoinViewHolder(View itemView) {
            super(itemView);
            coin_icon = itemView.findViewById(R.id.coin_icon);
            coin_symbol = itemView.findViewById(R.id.coin_symbol);
            coin_name = itemView.findViewById(R.id.coin_name);
            coin_price = itemView.findViewById(R.id.priceUsdText);
            one_hour_change = itemView.findViewById(R.id.percentChange1hText);
            twenty_four_hour_change = itemView.findViewById(R.id.percentChange24hText);
            seven_days_change = itemView.findViewById(R.id.percentChange7dText);
            market_cap = itemView.findViewById(R.id.marketCap);
            volume = itemView.findViewById(R.id.dayVolume);
            rank = itemView.findViewById(R.id.rank_position);
            coin_currency = itemView.findViewById(R.id.coin_currency);
        }
    }

    /**
     * The new list is kept as given, and notifyDataSetChanged rebinds every visible row from it.
     */
    public void updateData(List<CoinModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
