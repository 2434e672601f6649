/*
 * Shows one Bitcoin transaction, named by the "hash" argument, and pages through its inputs and
 * outputs. onCreateView binds the views, records the hash in the shared history on the application
 * object and asks the BlockCypher API for the transaction. If that request fails, DownloadJSONbtc
 * fetches it from the btc.com API off the main thread through downloadUrl and converts the reply
 * into the same TransactionModel. Either path stores the model on the application object before
 * calling goTx, which fills the summary fields and sets up the pager, whose selected page (inputs
 * at 0, outputs otherwise) drives the count label. The success, failure and post-execute callbacks
 * return early once the fragment is no longer attached.
 */
package com.peltetra.bitcointools.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltetra.bitcointools.Adapter.TransactionPagerAdapter;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.Model.TransactionInputsModel;
import com.peltetra.bitcointools.Model.TransactionModel;
import com.peltetra.bitcointools.Model.TransactionOutputsModel;
import com.peltetra.bitcointools.Model.TxBtcDataInputsModel;
import com.peltetra.bitcointools.Model.TxBtcDataOutputModel;
import com.peltetra.bitcointools.Model.TxBtcModel;
import com.peltetra.bitcointools.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Needs arguments with a "hash" string and optionally a "position" int; the transaction itself is
 * not kept in a field but read back from the application object.
 */
public class TransactionFragment extends Fragment {

    private TextView hash_txt, confirmations,block_index,block,input_output_txt,total_imputs_txt,size,total,fees;
    private ProgressBar txProgressbar;
    private String hash;
    private int positionIO;
    /**
     * totalFormatter and satFormatter group thousands with no decimals, so 1234567 becomes
     * "1,234,567"; btcFormatter keeps two decimals, so 2.5 becomes "2.50".
     */
    private final DecimalFormat totalFormatter = new DecimalFormat( "#,##0" );
    private final DecimalFormat satFormatter = new DecimalFormat( "#,##0" );
    private final DecimalFormat btcFormatter = new DecimalFormat( "#,##0.00" );
    private ViewPager viewPagerTransaction;
    private SpringDotsIndicator springDotsIndicator;
    /**
     * Application object holding the state shared across screens: the history list and the current
     * transaction model that goTx reads.
     */
    private Comun comun;
    public TransactionFragment() {
        // Required empty public constructor
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_transaction, container, false);
        // The application context is cast to Comun, so the app's application class must be Comun
        // or this throws ClassCastException; requireNonNull fails here if the fragment has no
        // activity.
        comun =  (Comun) Objects.requireNonNull(getActivity()).getApplicationContext();
        hash_txt = view.findViewById(R.id.hash_txt);
        txProgressbar = view.findViewById(R.id.txProgressbar);
        total_imputs_txt=view.findViewById(R.id.total_imputs_txt);
        block = view.findViewById(R.id.block);
        confirmations = view.findViewById(R.id.confirmations);
        block_index = view.findViewById(R.id.block_index);
        size = view.findViewById(R.id.size);
        total = view.findViewById(R.id.total);
        fees = view.findViewById(R.id.fees);
        input_output_txt=view.findViewById(R.id.input_output_txt);
        viewPagerTransaction=view.findViewById(R.id.viewPagerTransaction);
        springDotsIndicator=view.findViewById(R.id.spring_dots_indicator);
        // getArguments() must be set and carry a "hash" key; a missing "position" falls back to
        // page 0.
        hash = getArguments().getString("hash");
        positionIO = getArguments().getInt("position",0);
        // The hash is recorded in the history before any download, so it stays there even if both
        // sources fail.
        comun.getHistorial().add(new HistorialModel(211,hash,"","","",0,0,0,false,false));
        hash_txt.setText(hash);
        String url;
        // Requests inputs and outputs starting at index 0 with a limit of 200000 in a single
        // reply.
        url= "https://api.blockcypher.com/v1/btc/main/txs/" + hash + "?instart=0&outstart=0&limit=200000";
        Log.d("GENESIS_LOG", "url:" + url);
        LoadTx(url);


        return view;
    }

    /**
     * Success parses and shows the BlockCypher reply; any failure, including a non-2xx status or a
     * timeout, hands the same hash to the btc.com fallback instead of reporting an error.
     */
    private void LoadTx(String url) {
        AsyncHttpClient client = new AsyncHttpClient();
        // Ten-second limit for connecting and for the response.
        client.setTimeout(10000);
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A detached fragment has no views or resources to update, so the reply is
                // dropped.
                if (!isAdded()) return;
                String urlString = "https://chain.api.btc.com/v3/tx/" + hash;
                // The fallback download runs in doInBackground, and its result comes back on the
                // main thread in onPostExecute.
                new DownloadJSONbtc().execute(urlString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (!isAdded()) return;
                // The bar is hidden before parsing, so it stays hidden even when the reply cannot
                // be parsed.
                txProgressbar.setVisibility(View.GONE);
                Gson gson = new GsonBuilder().create();
                try {
                        // The model must be stored before goTx runs, because goTx reads it back
                        // from comun rather than taking it as an argument.
                        comun.setTransactionM(gson.fromJson(responseString, TransactionModel.class));
                        goTx();
                } catch (IllegalStateException | JsonSyntaxException exception) {
                     // Malformed JSON or a reply of the wrong shape ends here with a
                     // download-error toast, and the summary fields stay unfilled.
                     Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                }

            }

        });
    }

    /**
     * Second source: downloads the btc.com JSON off the main thread, then maps it on the main
     * thread into the TransactionModel shape that goTx expects.
     */
    private class DownloadJSONbtc extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                // A non-200 status and an IOException both reach onPostExecute as the literal
                // "ERROR".
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return "ERROR";
            }
        }


        @Override
        protected void onPostExecute(String result) {
            if (!isAdded()) return;
            // The "ERROR" sentinel separates transport failures from bodies that are then parsed;
            // a body that is not JSON still goes to the parse branch.
            if (!result.equals("ERROR")) {
                txProgressbar.setVisibility(View.GONE);
                Log.e("GENESIS_LOG", "onPostExecute btc.com:" + result);
                Gson gson = new GsonBuilder().create();
                try {
                    TxBtcModel txDataModel = gson.fromJson(result, TxBtcModel.class);
                    // btc.com answers an unknown hash with empty data.
                    if (txDataModel == null || txDataModel.getData() == null) throw new JsonSyntaxException("no data: " + hash);
                    String block_hash = txDataModel.getData().getBlock_hash();
                    int block_height = txDataModel.getData().getBlock_height();
                    // This local hash shadows the field and holds the hash as btc.com reports it.
                    String hash = txDataModel.getData().getHash();
                    long total = txDataModel.getData().getOutputs_value();
                    int fees = txDataModel.getData().getFee();
                    int size = txDataModel.getData().getSize();
                    int confirmations = txDataModel.getData().getConfirmations();
                    //Loading raw data on Array in
                    ArrayList<TransactionInputsModel> inputs = new ArrayList<>();
                    // Iterates by the reported inputs_count, reading entries 0 to count-1 of the
                    // inputs list; each input's value is its prev_value.
                    if (txDataModel.getData().getInputs_count() > 0) {
                        for (int i = 0; i < txDataModel.getData().getInputs_count(); i++) {
                            long value = txDataModel.getData().getInputs().get(i).getPrev_value();
                            ArrayList<String> addresses;
                            // An input with no previous addresses gets null rather than an empty
                            // list; a non-empty list is copied into a new ArrayList.
                            if (txDataModel.getData().getInputs().get(i).getPrev_addresses().size() > 0) {
                                addresses = new ArrayList<>(txDataModel.getData().getInputs().get(i).getPrev_addresses());
                            } else {
                                addresses = null;
                            }
                            inputs.add(new TransactionInputsModel(value, addresses, ""));
                        }
                    }
                    //Loading raw data on Array out
                    ArrayList<TransactionOutputsModel> outputs = new ArrayList<>();
                    // Outputs follow the same rule as inputs: the loop runs by outputs_count, and
                    // an empty address list becomes null.
                    if (txDataModel.getData().getOutputs_count() > 0) {
                        for (int i = 0; i < txDataModel.getData().getOutputs_count(); i++) {
                            long value = txDataModel.getData().getOutputs().get(i).getValue();
                            ArrayList<String> addresses;
                            if (txDataModel.getData().getOutputs().get(i).getAddresses().size() > 0) {
                                addresses = new ArrayList<>(txDataModel.getData().getOutputs().get(i).getAddresses());
                            } else {
                                addresses = null;
                            }
                            outputs.add(new TransactionOutputsModel(value, addresses, ""));
                        }
                    }
                    // 0 fills the third constructor slot, which the btc.com fields read above do
                    // not supply.
                    comun.setTransactionM(new TransactionModel(block_hash, block_height, 0, hash, total, fees, size, confirmations, inputs, outputs));
                    goTx();
                } catch (IllegalStateException | JsonSyntaxException exception) {
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A btc.com refusal or a failed connection is reported as a wrong hash. The hash
                // text is recoloured to mark it.
                String text = getResources().getString(R.string.wrong_hash);
                Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), text, Toast.LENGTH_SHORT).show();
                Log.e("GENESIS_LOG", "onFailure Blockcypher:" + result);
                txProgressbar.setVisibility(View.GONE);
                    hash_txt.setTextColor(getResources().getColor(R.color.unconfirmated));
            }
        }
    }

    /**
     * Plain GET that returns the body as text, with each line followed by "\n"; any status other
     * than 200 returns "ERROR", and connection or read errors propagate as IOException.
     */
    private String downloadUrl(String myurl) throws IOException
    {
        InputStream is = null;
        String result;
        try
        {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Reading may stall for at most 10 seconds and connecting for at most 15 before an
            // IOException is thrown.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            int response = conn.getResponseCode();
            if(response==200){
                is = conn.getInputStream();
                BufferedReader reader_JSON = new BufferedReader(new InputStreamReader(is,StandardCharsets.UTF_8));
                StringBuilder sb = new StringBuilder();
                String linea = null;
                while ((linea = reader_JSON.readLine()) != null) {
                    sb.append(linea).append("\n");
                }
                result=sb.toString();

            }else{
                conn.disconnect();
                return "ERROR";
            }
        }
        // Makes sure that the InputStream is closed after the app is
        // finished using it.
        finally
        {
            // The stream is only opened on a 200 reply, so on other paths there is nothing to
            // close.
            if (is != null)
            {
                is.close();
            }
        }
        return result;
    }

    /**
     * Renders the stored transaction only when it has an inputs list; otherwise no field is
     * updated and no pager is set up.
     */
    private void goTx(){
        if(comun.getTransactionM().getInputs()!=null){
            // Starts on the inputs label; if positionIO is not 0, the page listener added below
            // replaces it with the outputs count.
            input_output_txt.setText(getResources().getString(R.string.inputs));
            total_imputs_txt.setText(String.valueOf(comun.getTransactionM().getInputs().size()));
            block.setText(totalFormatter.format(comun.getTransactionM().getBlock_height()));
            confirmations.setText(totalFormatter.format(comun.getTransactionM().getConfirmations()));
            block_index.setText(totalFormatter.format(comun.getTransactionM().getBlock_index()));
            String sizeString=totalFormatter.format(comun.getTransactionM().getSize())+" bytes";
            size.setText(sizeString);
            // The total goes through goBtcSat, so it switches between satoshi and bitcoin units,
            // while the fee is always shown in satoshis.
            goBtcSat(comun.getTransactionM().getTotal(), total);
            String feesString=totalFormatter.format(comun.getTransactionM().getFees())+" sat";
            fees.setText(feesString);
            // A new adapter is built on each call; its pages belong to this fragment.
            final TransactionPagerAdapter transactionPagerAdapter = new TransactionPagerAdapter(getChildFragmentManager());
            // Keeps every page except the current one loaded off screen: with four pages the limit
            // is 3, and with one page or none it is 1.
            int puntos;
            if(transactionPagerAdapter.getCount()>1)
                puntos=transactionPagerAdapter.getCount()-1;
            else
                puntos=1;
            viewPagerTransaction.setOffscreenPageLimit(puntos);
            viewPagerTransaction.setAdapter(transactionPagerAdapter);
            viewPagerTransaction.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }
                @Override
                public void onPageSelected(int i) {
                    // Page 0 is the inputs page and any other index shows the outputs count, so
                    // selecting page 1 of a transaction with 2 inputs and 5 outputs shows "5".
                    if(i==0){
                        input_output_txt.setText(getResources().getString(R.string.inputs));
                        total_imputs_txt.setText(String.valueOf(comun.getTransactionM().getInputs().size()));
                    }else{
                        input_output_txt.setText(getResources().getString(R.string.outputs));
                        total_imputs_txt.setText(String.valueOf(comun.getTransactionM().getOutputs().size()));
                    }

                }
                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // Opens the page passed as "position", once the listener can follow it.
            viewPagerTransaction.setCurrentItem(positionIO,true);
            // Attached after the adapter is set, since the indicator takes its page count from the
            // pager's adapter.
            springDotsIndicator.setViewPager(viewPagerTransaction);

        }

    }

    /**
     * Amounts above 100000000 sat are shown in bitcoin with two decimals, so 250000000 gives "2.50
     * btc"; 100000000 or less stays in satoshis, so 5000 gives "5,000 sat".
     */
    private void goBtcSat(double total, TextView btcSat) {
        if (total > 100000000) {
            total = total / 100000000;
            String total_txt = btcFormatter.format(total) + " btc";
            btcSat.setText(total_txt);
        } else {
            String total_txt = satFormatter.format(total) + " sat";
            btcSat.setText(total_txt);
        }
    }
}
