/*
 * Builds a four-page swipeable detail screen for the coin held in the shared Comun application
 * object. The pages are a price or volume line chart fetched from CryptoCompare, static coin
 * facts, a clickable team list and a clickable news list downloaded from Messari. Each page is a
 * nested static Fragment made through its own newInstance, and the adapter picks one by position.
 * The pages share state through Comun (coin symbol, currency, chart options, coin info, history,
 * news list) and through the static CoinFragment.viewPagerCoin, whose swiping is switched off
 * whenever the chart must receive touches. Network replies arrive asynchronously and are ignored
 * once the fragment is no longer added.
 */
package com.peltetra.bitcointools.Adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Fragment.CoinFragment;
import com.peltetra.bitcointools.Fragment.PeopleFragment;
import com.peltetra.bitcointools.Model.GraphDataModel;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.Model.IntervalTypeModel;
import com.peltetra.bitcointools.Model.MessariData;
import com.peltetra.bitcointools.Model.MessariNews;
import com.peltetra.bitcointools.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches the resumed state,
     * while neighbouring pages that the pager keeps alive stay merely started.
     */
    public CoinPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        // Position 0 shows the graph, 1 the coin data and 2 the team. Any other position shows the news.
        // Section numbers are 1-based.
        if(i == 0)
            return PlaceCoinGraphics.newInstance(i + 1);
        else if(i == 1)
            return PlaceCoinData.newInstance(i + 1);
        else if(i == 2)
            return PlaceCoinTeam.newInstance(i + 1);
        else
            return PlaceCoinNews.newInstance(i + 1);
    }

    @Override
    public int getCount() {
        // Must match the branches in getItem, which serves four pages.
        return 4;
    }

    /**
     * Chart page. One fetch fills graphData for the chosen interval. Switching between price and
     * volume only redraws from that list, while switching the interval clears it and fetches
     * again. Whether touches go to the chart or to the pager depends on the Comun swipe
     * preference, which is applied again after every load or failure.
     */
    public static class PlaceCoinGraphics extends Fragment {
        private LineChart mChart;
        private TextView mTopPriceText, mTopDateText;
        private TextView txtOptions1, txtOptions2, topTab1, topTab2, txtMax, txtMin, txtVar;
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Filled only by the request's success handler and read by createChart. It is cleared
         * before each new fetch, so points from two intervals never mix.
         */
        private ArrayList<GraphDataModel> graphData = new ArrayList<>();
        /**
         * Current interval. It supplies the query limit and the API path segment, and is replaced
         * by the day, week or month variant from the first popup menu.
         */
        private IntervalTypeModel type;
        private ProgressBar progressBar;
        /**
         * Either "price" or "volume". It only decides which field createChart plots, so changing
         * it needs no new request.
         */
        private String tipo; // price + volume
        private Comun c;
        /**
         * Both branches of the success handler call createChart. This flag only adds
         * notifyDataSetChanged and invalidate on reloads after the first one.
         */
        private boolean chartFirstLoaded = true;

        /**
         * The section number goes into the arguments bundle because the framework keeps it when it
         * recreates the fragment, unlike constructor parameters.
         */
        static PlaceCoinGraphics newInstance(int sectionNumber) {
            PlaceCoinGraphics fragment = new PlaceCoinGraphics();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            // The application context is cast to Comun. requireNonNull throws if the fragment is
            // detached while building its view.
            c = (Comun)Objects.requireNonNull(getActivity()).getApplicationContext();

            View rootView = inflater.inflate(R.layout.fragment_coin_graphic, container, false);

            txtOptions1 = rootView.findViewById(R.id.txtOptions1);
            topTab1 = rootView.findViewById(R.id.topTab1);
            txtOptions2 = rootView.findViewById(R.id.txtOptions2);
            topTab2 = rootView.findViewById(R.id.topTab2);
            progressBar = rootView.findViewById(R.id.graphProgressbar);
            mChart = rootView.findViewById(R.id.chart);
            mTopPriceText = rootView.findViewById(R.id.topPriceLabel);
            mTopDateText = rootView.findViewById(R.id.topDateLabel);
            Switch enable = rootView.findViewById(R.id.sw_enable);
            ImageView save = rootView.findViewById(R.id.graficSave);
            txtMax = rootView.findViewById(R.id.txtMax);
            txtMin = rootView.findViewById(R.id.txtMin);
            txtVar = rootView.findViewById(R.id.txtVar);
            // The max, min and variation labels stay hidden until createChart has real values for
            // them.
            txtMax.setVisibility(View.INVISIBLE);
            txtMin.setVisibility(View.INVISIBLE);
            txtVar.setVisibility(View.INVISIBLE);

            CardView cardGraph = rootView.findViewById(R.id.cardViewGraph);
            Log.i("HEIGHT_LOG", "Screen Height = " + c.getHeightPantalla());
            // On tall screens the chart card is resized to half the reported height plus 50. For
            // example, a height of 1600 gives a card 850 tall, filling the width. Smaller screens
            // keep the layout's own size.
            if(c.getHeightPantalla() > 800){
                RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) cardGraph.getLayoutParams();
                parms.height = c.getHeightPantalla() / 2 + 50;
                parms.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                cardGraph.setLayoutParams(parms);
            }

            // The chart always opens on price, matching the default text of the second tab.
            tipo = "price";
            mTopPriceText.setText("");
            mTopDateText.setText("");
            txtMax.setText("");
            txtMin.setText("");
            txtVar.setText("");

            txtOptions1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuGraphClick1();
                }
            });

            topTab1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuGraphClick1();
                }
            });

            txtOptions2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuGraphClick2();
                }
            });
            topTab2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuGraphClick2();
                }
            });

            // Saves the current chart as a PNG at quality 100 into a "BitcoinTools" gallery
            // folder. The file name is the coin name plus a second-resolution timestamp. The
            // boolean result picks the success or error toast.
            save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String date = DateFormat.format("yyyyMMdd_HH:mm:ss", new Date()).toString();

                    // generate a path where the screenshot will be saved
                    String filename = c.getNameCoin() + "_" + date;

                    boolean saved = mChart.saveToGallery(filename, "BitcoinTools", "BitcoinTools Grafic", Bitmap.CompressFormat.PNG, 100);

                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(saved ? R.string.save_grafic : R.string.error_save_grafic), Toast.LENGTH_SHORT).show();
                }
            });

            // The switch starts from the stored preference, so it matches what createChart and the
            // failure paths will apply.
            if(c.isDeslizar())
                enable.setChecked(true);
            else
                enable.setChecked(false);

            // When checked, the chart gets touches (pan, pinch zoom, highlight) and pager swiping
            // is off. When unchecked, the reverse holds. The choice is stored in Comun so that
            // later redraws keep it.
            enable.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked){
                        CoinFragment.viewPagerCoin.setPagingEnabled(false);
                        mChart.setTouchEnabled(true);
                        c.setDeslizar(true);
                    }
                    else{
                        CoinFragment.viewPagerCoin.setPagingEnabled(true);
                        mChart.setTouchEnabled(false);
                        c.setDeslizar(false);
                    }
                }
            });

            // Styling runs before the first fetch so the empty chart already shows no "no data"
            // text and has its selection listener and axis formatters set.
            styleGraph();

            // The first load always uses the daily interval. Later interval choices come from
            // menuGraphClick1.
            IntervalTypeModel ci = new IntervalTypeModel();
            type = ci.getDailyData();
            createRequestandStartNetworking(type);

            return rootView;
        }

        /**
         * Builds the CryptoCompare query. fsym is the coin symbol in upper case, tsym is USDT when
         * USD is chosen and EUR otherwise, aggregate is 1, and limit comes from the interval
         * model, whose interval type names the endpoint.
         */
        private void createRequestandStartNetworking(IntervalTypeModel ci) {
            RequestParams rp = new RequestParams();
            rp.put("fsym", c.getCoin().toUpperCase());
            if(c.isUsd()) rp.put("tsym", "USDT");
            else rp.put("tsym", "EUR");
            rp.put("aggregate", 1);
            rp.put("limit", ci.getLimit());

            callGraphDataApi(rp, ci.getIntervalType());
        }

        private void callGraphDataApi(RequestParams rp, String type){
            // The interval type is appended as the final path segment, so it selects which history
            // endpoint is called.
            String url = "https://min-api.cryptocompare.com/data/" + type;

            // A new client is created for each request, so each load carries its own handler and
            // timeout.
            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout in milliseconds. A failure shows a toast, hides the spinner and, unless the switch
            // is on, gives swiping back to the pager.
            client.setTimeout(7000); // 7 sec
            client.get(url, rp, new JsonHttpResponseHandler() {

                @Override
                public void onStart() {
                    // called before request is started

                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // The reply can arrive after the user has left the page. Touching resources or
                    // views of a detached fragment would fail, so the reply is dropped.
                    if (!isAdded()) return;
                    graphData.clear();
                    GraphDataModel graphdata;
                    try {
                        String respuesta = response.getString("Response");
                        // Only a "Response" value of "Success" carries a "Data" array. Any other
                        // value just hides the spinner and gives swiping back as the preference
                        // says.
                        if(respuesta.equals("Success")){
                            JSONArray dataArray = response.getJSONArray("Data");

                            for (int i = 0; i < dataArray.length(); i++) {
                                // Each element i of the array becomes one GraphDataModel, keeping
                                // the API's order, which is the order the chart points are added.
                                graphdata = GraphDataModel.fromJson(dataArray, i);
                                graphData.add(graphdata);
                            }

                            if (chartFirstLoaded){
                                createChart();
                                chartFirstLoaded = false;
                            }
                            else{
                                createChart();
                                mChart.notifyDataSetChanged();
                                mChart.invalidate();
                            }

                        }else{
                            progressBar.setVisibility(View.INVISIBLE);
                            if(!c.isDeslizar()){
                                CoinFragment.viewPagerCoin.setPagingEnabled(true);
                                mChart.setTouchEnabled(false);
                            }

                        }
                    } catch (JSONException e) {
                        // A missing "Response" or "Data" key, or a malformed element, lands here
                        // and gets the same cleanup as a non-success reply.
                        e.printStackTrace();
                        progressBar.setVisibility(View.INVISIBLE);
                        if(!c.isDeslizar()){
                            CoinFragment.viewPagerCoin.setPagingEnabled(true);
                            mChart.setTouchEnabled(false);
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (!isAdded()) return;
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), "Request Failed", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                    if(!c.isDeslizar()){
                        CoinFragment.viewPagerCoin.setPagingEnabled(true);
                        mChart.setTouchEnabled(false);
                    }
                }

                // A failure without a body, or with a JSON one, arrives here.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Casting null to String selects the other onFailure overload, so this call
                    // goes to the toast-and-cleanup handler instead of calling itself again.
                    onFailure(statusCode, headers, (String) null, throwable);
                }

                @Override
                public void onFinish() {

                }
            });
        }

        /**
         * Turns graphData into one line data set. x is each point's time in epoch seconds, and y
         * is either volumeTo or close depending on tipo. It then sets touch and paging from the
         * swipe preference and fills the max, min and variation labels from the chart's own y
         * range.
         */
        private void createChart() {
            ArrayList<Entry> values = new ArrayList<>();

            // The pager is locked while the data is replaced. The block after setData then sets
            // the final state from the swipe preference.
            CoinFragment.viewPagerCoin.setPagingEnabled(false);
            mChart.setTouchEnabled(true);

            // Both loops keep graphData's order, so the x values rise only if the API returns
            // points oldest first.
            if(tipo.equals("volume")){
                for (int i = 0; i < graphData.size(); i++) {
                    values.add(new Entry((float) graphData.get(i).getTime(), (float) graphData.get(i).getVolumeTo()));
                }
            }
            else {
                for (int i = 0; i < graphData.size(); i++) {
                    values.add(new Entry((float) graphData.get(i).getTime(), (float) graphData.get(i).getClose()));
                }
            }

            LineDataSet set1 = new LineDataSet(values, "BTC");
            set1.setColor(getResources().getColor(R.color.colorCoin));
            set1.setValueTextColor(Color.BLACK);
            set1.setLineWidth(2);
            // The optional fill under the line uses alpha 100 out of 255, so the gridlines stay
            // visible through it.
            if (c.isFill()){
                set1.setDrawFilled(true);
                set1.setFillAlpha(100);
            } else
                set1.setDrawFilled(false);
            set1.setDrawCircles(false);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);

            // A freshly built data set starts in linear mode, so this toggle always gives volume a
            // stepped line and leaves price linear.
            if(tipo.equals("volume")){
                LineDataSet.Mode mode = set1.getMode();
                set1.setMode(mode == LineDataSet.Mode.STEPPED
                        ? LineDataSet.Mode.LINEAR
                        : LineDataSet.Mode.STEPPED);
            }

            // create a data object with the data sets
            LineData data = new LineData(set1);

            // set data
            mChart.setData(data);

            // Highlighting must be on for taps to reach onValueSelected, which fills the top price
            // and date labels.
            mChart.getData().setHighlightEnabled(true);
            mChart.invalidate();
            progressBar.setVisibility(View.INVISIBLE);

            if(c.isDeslizar()){
                CoinFragment.viewPagerCoin.setPagingEnabled(false);
                mChart.setTouchEnabled(true);
            }
            else{
                CoinFragment.viewPagerCoin.setPagingEnabled(true);
                mChart.setTouchEnabled(false);
            }

            // The default DecimalFormat uses the device locale's grouping and at most three
            // fraction digits for the max and min labels.
            DecimalFormat df = new DecimalFormat();
            txtMax.setVisibility(View.GONE);
            txtMin.setVisibility(View.GONE);
            if (c.isUsd()){
                String max = "$ " + df.format(mChart.getYMax());
                String min = "$ " + df.format(mChart.getYMin());
                txtMax.setText(max);
                txtMin.setText(min);
            } else {
                String max = "€ " + df.format(mChart.getYMax());
                String min = "€ " + df.format(mChart.getYMin());
                txtMax.setText(max);
                txtMin.setText(min);
            }

            // Variation is the range as a percent of the maximum. For example, max 50000 and min
            // 40000 give (10000 / 50000) * 100 = "20.00%". The value is computed over whatever
            // series is shown, so it also works for volume.
            df = new DecimalFormat("#,##0.00");
            float varPer = (mChart.getYMax() - mChart.getYMin()) / mChart.getYMax() * 100;
            String txtvarPer = df.format(varPer) + "%";
            txtVar.setText(txtvarPer);

            txtMax.setVisibility(View.VISIBLE);
            txtMin.setVisibility(View.VISIBLE);
            txtVar.setVisibility(View.VISIBLE);

        }

        /**
         * Interval menu. Each item shows the spinner, locks paging, clears the chart and the
         * cached points, relabels the first tab, blanks the selection labels, restyles the chart
         * so the description reads the new label, and then fetches again. The success handler
         * later unlocks paging as the preference says.
         */
        private void menuGraphClick1(){
            ContextThemeWrapper ctw = new ContextThemeWrapper(Objects.requireNonNull(getActivity()).getApplicationContext(), R.style.graph_menu_style);
            PopupMenu popup = new PopupMenu(ctw, txtOptions1);
            //Inflating the Popup using xml file
            popup.inflate(R.menu.graph_menu1);

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_item_day:
                            // The new interval is taken from the current model's factory method,
                            // and the request reads its limit and endpoint from it.
                            type = type.getDailyData();
                            progressBar.setVisibility(View.VISIBLE);
                            CoinFragment.viewPagerCoin.setPagingEnabled(false);
                            mChart.setTouchEnabled(true);
                            mChart.clear();
                            graphData.clear();
                            topTab1.setText(R.string.day);
                            mTopPriceText.setText("");
                            mTopDateText.setText("");
                            styleGraph();
                            createRequestandStartNetworking(type);
                            break;
                        case R.id.menu_item_week:
                            type = type.getWeeklyData();
                            progressBar.setVisibility(View.VISIBLE);
                            CoinFragment.viewPagerCoin.setPagingEnabled(false);
                            mChart.setTouchEnabled(true);
                            mChart.clear();
                            graphData.clear();
                            topTab1.setText(R.string.week);
                            mTopPriceText.setText("");
                            mTopDateText.setText("");
                            styleGraph();
                            createRequestandStartNetworking(type);
                            break;
                        case R.id.menu_item_month:
                            type = type.getMonthlyData();
                            progressBar.setVisibility(View.VISIBLE);
                            CoinFragment.viewPagerCoin.setPagingEnabled(false);
                            mChart.setTouchEnabled(true);
                            mChart.clear();
                            graphData.clear();
                            topTab1.setText(R.string.month);
                            mTopPriceText.setText("");
                            mTopDateText.setText("");
                            styleGraph();
                            createRequestandStartNetworking(type);
                            break;
                    }
                    return false;
                }
            });

            popup.show(); //showing popup menu
            
        }

        /**
         * Series menu. Price and volume come from the same fetched points, so it only resets the
         * labels and chart and calls createChart again, with no network request.
         */
        private void menuGraphClick2(){
            ContextThemeWrapper ctw = new ContextThemeWrapper(Objects.requireNonNull(getActivity()).getApplicationContext(), R.style.graph_menu_style);
            PopupMenu popup = new PopupMenu(ctw, txtOptions2);
            //Inflating the Popup using xml file
            popup.inflate(R.menu.graph_menu2);

            //registering popup with OnMenuItemClickListener
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.menu_item_price:
                            tipo = "price";
                            topTab2.setText(R.string.price);
                            mTopPriceText.setText("");
                            mTopDateText.setText("");
                            // clear drops the chart's data, and createChart then builds a new data
                            // set from graphData for the new tipo.
                            mChart.clear();
                            styleGraph();
                            createChart();
                            break;
                        case R.id.menu_item_volume:
                            tipo = "volume";
                            topTab2.setText(R.string.volume);
                            mTopPriceText.setText("");
                            mTopDateText.setText("");
                            mChart.clear();
                            styleGraph();
                            createChart();
                            break;
                    }
                    return false;
                }
            });

            popup.show(); //showing popup menu
        }

        /**
         * Applies the look chosen in Comun: border when axes are on, dashed grid when grid is on,
         * description when enabled. It also installs the selection listener and the axis
         * formatters. It is called before every redraw, so the description picks up the current
         * tab labels and the two-second x animation plays again.
         */
        private void styleGraph(){
            mChart.setBackgroundColor(Color.TRANSPARENT);

            mChart.getDescription().setEnabled(false);
            mChart.setNoDataText("");
            mChart.setDrawGridBackground(false);
            if (c.isAxes()){
                mChart.setDrawBorders(true);
                mChart.setBorderColor(getResources().getColor(R.color.colorText));
                mChart.setBorderWidth(2);
            }else{
                mChart.setDrawBorders(false);
            }
            mChart.setMaxVisibleValueCount(144);
            mChart.setAutoScaleMinMaxEnabled(true);
            mChart.setPinchZoom(true);
            mChart.setDoubleTapToZoomEnabled(false);

            mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {
                    DecimalFormat df = new DecimalFormat();
                    // Small values get more precision. In an English locale, 0.123456 shows as
                    // "0.12346" with up to five decimals, while 43210.5 shows as "43,210.5" with
                    // up to two.
                    if( h.getY() < 10) df.applyPattern("#,##0.0####");
                    else df.applyPattern("#,##0.0#");
                    df.format(h.getY());

                    if (c.isUsd()){
                        String price = "$ " + df.format(h.getY());
                        mTopPriceText.setText(price);
                    } else {
                        String price = "€ " + df.format(h.getY());
                        mTopPriceText.setText(price);
                    }
                    // The highlighted x is the point's epoch seconds, shown with date and time in
                    // the top label.
                    String dateText = getFormattedValueX((long) h.getX());
                    mTopDateText.setText(dateText);
                }
                @Override
                public void onNothingSelected() {

                }
            });

            YAxis rightAxis = mChart.getAxisRight();
            YAxis leftAxis = mChart.getAxisLeft();
            rightAxis.setEnabled(false);
            leftAxis.setTextColor(getResources().getColor(R.color.colorText));
            // With zero top space the highest point touches the top of the chart. Only the left
            // axis is drawn, with about four labels.
            leftAxis.setSpaceTop(0f);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setLabelCount(4, false);

            XAxis xAxis = mChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextColor(getResources().getColor(R.color.colorText));
            xAxis.setDrawAxisLine(false);
            // Passing true forces exactly five evenly spaced x labels, which need not fall on data
            // points.
            xAxis.setLabelCount(5, true);

            if (c.isGrid()){
                leftAxis.setDrawGridLines(true);
                leftAxis.setGridColor(getResources().getColor(R.color.colorText));
                leftAxis.setZeroLineColor(getResources().getColor(R.color.colorText));
                leftAxis.enableGridDashedLine(5f, 5f, 5f);
                xAxis.setDrawGridLines(true);
                xAxis.setGridColor(getResources().getColor(R.color.colorText));
                xAxis.enableGridDashedLine(5f, 5f, 5f);
            }else{
                leftAxis.setDrawGridLines(false);
                xAxis.setDrawGridLines(false);
            }

            leftAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    // Left-axis labels show one to three decimals with grouping, for example
                    // 1234.5678 becomes "1,234.568".
                    DecimalFormat df = new DecimalFormat("#,##0.0##");
                    return df.format(value);
                }
            });

            xAxis.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    long valueLong = (long) value;
                    // The x value is epoch seconds, so it is multiplied by 1000 for Date, which
                    // counts milliseconds. Labels show day/month/two-digit year in the default
                    // time zone.
                    final Date date = new Date(valueLong * 1000L); // 1000L para que sea milisegundos
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy");
                    return sdf.format(date);

                }
            });

            Legend l = mChart.getLegend();
            // The legend is off, so the fixed data-set label is never shown.
            l.setEnabled(false);

            mChart.animateX(2000, Easing.EaseInOutExpo);

            // The description is the coin, then the second tab's label, then the first tab's
            // label, separated by ": " and "/". It reads the tab texts at the moment styleGraph
            // runs.
            if (c.isDescription()){
                mChart.getDescription().setEnabled(true);
                String descr = c.getCoin() + ": " + topTab2.getText() + "/" + topTab1.getText();
                mChart.getDescription().setText(descr);
                mChart.getDescription().setTextSize(14f);
            }

        }

        /**
         * Turns epoch seconds into a full date and time with US formatting symbols in the device's
         * time zone, for the label above the chart.
         */
        private String getFormattedValueX(long sumaSegundos){
            final Date date = new Date(sumaSegundos * 1000L); // 1000L para que sea milisegundos
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
            return sdf.format(date);
        }

    }

    /**
     * Info page. It makes no request and fills its text views from the coin info already stored in
     * Comun. That info must be loaded before this page is created, or the getters fail.
     */
    public static class PlaceCoinData extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        static PlaceCoinData newInstance(int sectionNumber) {
            PlaceCoinData fragment = new PlaceCoinData();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_coin_data, container, false);
            Comun c = (Comun)Objects.requireNonNull(getActivity()).getApplicationContext();

            TextView description = rootView.findViewById(R.id.description);
            TextView open_source = rootView.findViewById(R.id.open_source);
            TextView proof_type = rootView.findViewById(R.id.proof_type);
            TextView org_structure = rootView.findViewById(R.id.org_structure);
            TextView hash_algorithm = rootView.findViewById(R.id.hash_algorithm);
            TextView txtType= rootView.findViewById(R.id.txtType);

            // A scrolling movement method lets a long description scroll inside its own TextView.
            description.setMovementMethod(new ScrollingMovementMethod());
            description.setText(c.getPaprikaInfo().getDescription());

            if (c.getPaprikaInfo().isOpen_source()) open_source.setText(getResources().getString(R.string.yes));
            else open_source.setText(getResources().getString(R.string.no));

            proof_type.setText(c.getPaprikaInfo().getProof_type());
            org_structure.setText(c.getPaprikaInfo().getOrg_structure());
            hash_algorithm.setText(c.getPaprikaInfo().getHash_algorithm());
            String tipo = c.getPaprikaInfo().getType();
            // Capitalises the first letter, for example "coin" becomes "Coin". An empty type
            // string makes substring(0, 1) throw.
            tipo = tipo.substring(0,1).toUpperCase() + tipo.substring(1);
            txtType.setText(tipo);

            return rootView;
        }
    }

    /**
     * Team page. It lists the team members from the stored coin info. A tap updates the newest
     * history entry and then replaces the main container with a PeopleFragment for that person.
     */
    public static class PlaceCoinTeam extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private Comun c;
        private RecyclerView recycler_team;

        static PlaceCoinTeam newInstance(int sectionNumber) {
            PlaceCoinTeam fragment = new PlaceCoinTeam();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_coin_team, container, false);
            c = (Comun)Objects.requireNonNull(getActivity()).getApplicationContext();

            recycler_team = rootView.findViewById(R.id.listaTeam);
            // A vertical, non-reversed list, so the adapter position is the index into the team
            // list.
            final LinearLayoutManager llm = new LinearLayoutManager(Objects.requireNonNull(getContext()).getApplicationContext(), RecyclerView.VERTICAL, false);
            recycler_team.setLayoutManager(llm);

            final ListaTeamAdapter tlm = new ListaTeamAdapter(c.getPaprikaInfo().getTeam());
            recycler_team.setAdapter(tlm);
            tlm.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Rewrites the newest history entry before navigating. It keeps its coin
                    // names, image URL and position, and records the current coin with the value
                    // 2. The history must be non-empty, or index -1 throws.
                    int p = c.getHistorial().size() - 1;
                    String nameCoin = c.getHistorial().get(p).getCampoS1();
                    String imgUrl = c.getHistorial().get(p).getCampoS3();
                    String coinName = c.getHistorial().get(p).getCampoS4();
                    int posicion = c.getHistorial().get(p).getCampoI2();
                    c.getHistorial().set(p, new HistorialModel(1, nameCoin, c.getCoin(), imgUrl, coinName, 2, posicion, 0, false, false));

                    // The tapped row's adapter position indexes the same team list given to
                    // ListaTeamAdapter, so it finds the member whose row was tapped.
                    int pos = recycler_team.getChildAdapterPosition(v);
                    String id = c.getPaprikaInfo().getTeam().get(pos).getId();
                    String name = c.getPaprikaInfo().getTeam().get(pos).getName();
                    String position = c.getPaprikaInfo().getTeam().get(pos).getPosition();

                    // commit only schedules the replacement, so the arguments set just after it
                    // are in place before PeopleFragment is created.
                    Fragment peopleFragment = new PeopleFragment();
                    Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, peopleFragment).commit();

                    Bundle args_peopleFragment = new Bundle();
                    args_peopleFragment.putString("id", id);
                    args_peopleFragment.putString("name", name);
                    args_peopleFragment.putString("position", position);
                    peopleFragment.setArguments(args_peopleFragment);

                }
            });

            return rootView;
        }

    }

    /**
     * News page. An AsyncTask downloads the Messari news for the current coin, Gson parses it, and
     * at most the first 100 items are copied into Comun's shared list. That same list backs the
     * adapter and the tap handler, so a row position maps straight to the item whose URL is
     * opened.
     */
    public static class PlaceCoinNews extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private RecyclerView recycler_news;
        private static final String URL_NEWS = "https://data.messari.io/api/v1/news/";
        private Comun c;
        private ProgressBar progressBarNews;

        static PlaceCoinNews newInstance(int sectionNumber) {
            PlaceCoinNews fragment = new PlaceCoinNews();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(
                LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_coin_news, container, false);
            c = (Comun)Objects.requireNonNull(getActivity()).getApplicationContext();

            recycler_news = rootView.findViewById(R.id.listaNews);
            progressBarNews = rootView.findViewById(R.id.newsProgressbar);
            final LinearLayoutManager llm = new LinearLayoutManager(Objects.requireNonNull(getContext()).getApplicationContext(), RecyclerView.VERTICAL, false);
            recycler_news.setLayoutManager(llm);

            // The news endpoint takes the coin symbol in lower case as its last path segment.
            String stringUrl = URL_NEWS + c.getCoin().toLowerCase();

            DownloadNews downloadNews = new DownloadNews();
            downloadNews.execute(stringUrl);

            return rootView;
        }

        /**
         * Downloads on a background thread and then parses and binds the result on the main thread
         * in onPostExecute.
         */
        private class DownloadNews extends AsyncTask<String, Void, String> {

            @Override
            protected String doInBackground(String... urls) {
                try {
                    return downloadUrl(urls[0]);
                } catch (IOException e) {
                    // An IO failure returns this fixed message instead of "ERROR", so it skips the
                    // error branch and goes to JSON parsing.
                    return "No se puede recuperar la p\u00e1gina web. URL puede no ser v\u00e1lida.";
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // The download can finish after the page is gone. Without this check, getActivity
                // and getResources would fail on a detached fragment.
                if (!isAdded()) return;
                // "ERROR" is what downloadUrl returns for any non-200 status. It gets a toast, and
                // the list stays empty.
                if (result.equals("ERROR")){
                    Log.d("ERROR_LOG", "CoinPagerAdapter DownloadNews");
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                    progressBarNews.setVisibility(View.GONE);
                }
                else {
                    progressBarNews.setVisibility(View.GONE);
                    Gson gson = new GsonBuilder().create();
                    Type collectionType = new TypeToken<MessariNews>(){}.getType();
                    try {
                        MessariNews mn = gson.fromJson(result, collectionType);
                        // The shared list is cleared before refilling, so earlier items never stay
                        // at the indexes that newsOnclick reads.
                        c.getMessariData().clear();

                        if(mn.getData() != null){
                            int limite;
                            // The copy is capped at 100 items. For example, 150 items copy 100 and
                            // 20 items copy all 20.
                            if (mn.getData().size() > 100) limite = 100;
                            else limite = mn.getData().size();

                            for(int i=0;i<limite;i++){
                                MessariData gd = mn.getData().get(i);
                                c.getMessariData().add(gd);
                            }

                            MessariNewsAdapter mna = new MessariNewsAdapter(c.getMessariData(), Objects.requireNonNull(getActivity()).getApplicationContext());
                            mna.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    int pos = recycler_news.getChildAdapterPosition(v);
                                    newsOnclick(pos);
                                }
                            });

                            recycler_news.setAdapter(mna);
                        }else{
                            Log.d("ERROR_LOG", "CoinPagerAdapter DownloadNews (news.getData() != null)");
                        }

                    }
                    catch (IllegalStateException | JsonSyntaxException exception){
                        Log.d("ERROR_LOG", "CoinPagerAdapter DownloadNews");
                        Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                    }
                }

            }

        }

        /**
         * pos comes from the tapped row and indexes the same shared list the adapter shows.
         * ACTION_VIEW hands the article URL to whatever app handles it.
         */
        private void newsOnclick(int pos){
            String stringURL = c.getMessariData().get(pos).getUrl();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(stringURL));
            startActivity(intent);
        }

        /**
         * Makes a GET with a 15-second connect timeout and a 10-second read timeout. Any status
         * other than 200 returns "ERROR". Otherwise it returns the body decoded as UTF-8, with
         * each line followed by "\n", and closes the stream in finally.
         */
        private String downloadUrl(String myUrl) throws IOException {
            InputStream is = null;

            String respuesta;

            try {
                URL url = new URL(myUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(10000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("GET");
                conn.setDoInput(true);

                conn.connect();

                int response = conn.getResponseCode();

                // Only 200 counts as success, so redirects and other 2xx codes also return the
                // "ERROR" marker.
                if (response != 200){
                    conn.disconnect();
                    return "ERROR";
                }

                is = conn.getInputStream();

                // Convert the InputStream into a string
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                StringBuilder builder = new StringBuilder();
                String inputString;
                // readLine strips line endings, so "\n" is added back after each line. This keeps
                // the JSON text intact for Gson.
                while ((inputString = reader.readLine()) != null) {
                    builder.append(inputString).append("\n");
                }
                respuesta = builder.toString();

                return respuesta;

            } finally {
                if (is != null) {
                    is.close();
                }
            }

        }
    }
}
