/*
 * Shows one Bitcoin block, opened either by height or by hash, by chaining HTTP lookups until one
 * returns data that can be drawn. onCreateView reads the arguments, records a history entry and
 * starts the first request. DownloadJSONhashBtc stores difficulty, reward, confirmations and the
 * hash in fields, then getBlockcypher loads the block details and transaction ids. If that fails,
 * the chain falls back to DownloadJSONblock, with DownloadJSONhash first turning a height into a
 * hash when none is known. The fields blockNumber, blockHash and url are shared and reassigned as
 * the chain advances, and the arrow buttons swap in a fresh fragment for the neighbouring height.
 */
package com.peltetra.bitcointools.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltetra.bitcointools.Adapter.BlockTxAdapter;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.BlockBtcModel;
import com.peltetra.bitcointools.Model.BlockHashModel;
import com.peltetra.bitcointools.Model.BlockModel;
import com.peltetra.bitcointools.Model.BlockcypherModel;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

public class BlockFragment extends Fragment {

    /**
     * Height of the block shown; -1 when the arguments carry none, and overwritten with the height
     * each successful render reports, so the arrows step from the block really displayed.
     */
    private int blockNumber;
    /**
     * Empty when the block is opened by height; filled from the btc.com response and then used to
     * build the blockcypher and blockexplorer URLs.
     */
    private String blockHash;

    /**
     * Reassigned before each request in the chain, so it only holds the most recent URL built by
     * this class.
     */
    private String url;

    // App
    private Comun app;

    // Layout Views
    private TextView txtHash;
    private TextView txt_height;
    private TextView txt_size;
    private TextView txt_nTx;
    private TextView txt_difficulty;
    private TextView txt_confirmations;
    private TextView txt_reward;
    private TextView txt_date_block;
    private RecyclerView recycler_tx;
    private ImageButton btnLeft;
    private ImageButton btnRight;

    //ProgressBar
    private ProgressBar blockProgressbar;

    //Formateadores de valores
    private DecimalFormat valueFormatter = new DecimalFormat("#,###.##"); // Confirmaciones y cantidad tx
    /**
     * Always keeps two decimals, so a reward of 6.25 prints as "6.25" and 50 as "50.00".
     */
    private DecimalFormat priceFormatter = new DecimalFormat("#,##0.00"); // Precio
    /**
     * Groups thousands for the height shown before any download finishes, e.g. 650000 becomes
     * "650,000".
     */
    private DecimalFormat blockFormatter = new DecimalFormat("###,###.##"); // Formatea número bloque

    //blockcypher
    private float btc_difficulty;
    /**
     * These three values come from the btc.com response and are read later by the blockcypher
     * success handler, which shows them in place of its own figures; the reward is held in
     * satoshis.
     */
    private float btc_reward_block;
    private long btc_confirmations;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_block, container, false);

        // App Settings
        app = (Comun) Objects.requireNonNull(getActivity()).getApplicationContext();

        // Views
        blockProgressbar = view.findViewById(R.id.blockProgressbar);
        txtHash = view.findViewById(R.id.txtHash);
        txt_height = view.findViewById(R.id.txt_height);
        txt_size = view.findViewById(R.id.txt_size);
        txt_nTx = view.findViewById(R.id.txt_nTx);
        txt_difficulty = view.findViewById(R.id.txt_difficulty);
        txt_confirmations = view.findViewById(R.id.txt_confirmations);
        txt_reward = view.findViewById(R.id.txt_reward);
        recycler_tx = view.findViewById(R.id.listaBlockTx);
        txt_date_block = view.findViewById(R.id.txt_date_block);
        btnLeft = view.findViewById(R.id.btnLeft);
        btnRight = view.findViewById(R.id.btnRight);

        // Transactions are listed vertically in normal order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Objects.requireNonNull(getContext()).getApplicationContext(), RecyclerView.VERTICAL, false);
        recycler_tx.setLayoutManager(linearLayoutManager);

        // Argumentos del bloque
        blockNumber = getArguments().getInt("BlockNumber", -1);
        // The arrows and the height are only shown early when a real height was passed; a
        // hash-only open waits for the download to fill them.
        if (blockNumber != -1) {
            // Must run after btnLeft and btnRight are found above, since it changes their
            // visibility.
            goshowFlechas(blockNumber);
            String formatted = blockFormatter.format(blockNumber);
            txt_height.setText(formatted);
        }
        // Defaults to empty, which onPostExecute of DownloadJSONhashBtc uses to tell a height
        // lookup from a hash lookup.
        blockHash = getArguments().getString("BlockHash", "");

        // Only 1 selects the height path below; the default 13 and any other value take the hash
        // path.
        int tipo = getArguments().getInt("Tipo", 13);

        //Añadir a historial
        app.getHistorial().add(new HistorialModel(13, blockHash, "", "", "", blockNumber, tipo, 0, false, false));

        //btnLeft
        btnLeft.setOnClickListener(new View.OnClickListener() {
            // Steps to the previous height; the left arrow is only visible when blockNumber is
            // above zero.
            @Override
            public void onClick(View view) {
                blockNumber = blockNumber - 1;
                goBlockFragment(blockNumber);
            }
        });

        //btnRight
        btnRight.setOnClickListener(new View.OnClickListener() {
            // Steps to the next height; the right arrow is only visible when blockNumber is below
            // the last known block.
            @Override
            public void onClick(View view) {
                blockNumber = blockNumber + 1;
                goBlockFragment(blockNumber);
            }
        });

        // Height 0 is sent straight to blockexplorer with a fixed hash, other heights go to
        // btc.com by number, and a hash-based open queries btc.com by hash.
        if (tipo == 1) {
            if (blockNumber == 0) {
                blockHash = "000000000019d6689c085ae165831e934ff763ae46a2a6c172b3f1b60a8ce26f";        // Génesis
                url = "https://blockexplorer.com/api/block/" + blockHash;
                new DownloadJSONblock().execute(url);
            } else {
                url = "https://chain.api.btc.com/v3/block/" + blockNumber;
                new DownloadJSONhashBtc().execute(url);
            }
        } else {
            url = "https://chain.api.btc.com/v3/block/" + blockHash;
            new DownloadJSONhashBtc().execute(url);
        }
        // The view is returned at once; every request started above fills it in later from its
        // callback.
        return view;

    }

    // Ir al siguiente o anterior bloque
    private void goBlockFragment(int blockNumber) {
        // A new instance replaces this one in the container, so the next block gets a fresh view,
        // fresh fields and its own history entry.
        Fragment fragment = new BlockFragment();
        getFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commit();

        // The bundle is attached to the same instance handed to the transaction; the empty hash
        // and Tipo 1 make the new fragment take the height path.
        Bundle bundle = new Bundle();
        bundle.putInt("BlockNumber", blockNumber);
        bundle.putString("BlockHash", "");
        bundle.putInt("Tipo", 1);
        fragment.setArguments(bundle);
    }

    // Mostrar o no flechas
    private void goshowFlechas(int blockNumber) {
        // Both arrows start hidden and are re-shown one by one, so a previous state never stays.
        // For example, with a last block of 100, height 100 shows only the left arrow and height 0
        // only the right.
        btnLeft.setVisibility(View.INVISIBLE);
        btnRight.setVisibility(View.INVISIBLE);
        if (blockNumber > 0) {
            btnLeft.setVisibility(View.VISIBLE);
        }
        if (blockNumber < app.getLastBlock()) {
            btnRight.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Blocking GET used by each AsyncTask here, so it must run off the UI thread. Any status other
     * than 200 returns the marker "ERROR" instead of throwing, and callers compare against it.
     */
    private String downloadUrl(String myurl) throws IOException {
        InputStream is = null;

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Reads may wait 20 seconds and connecting 25 seconds before an IOException is thrown.
            conn.setReadTimeout(20000);   // milliseconds
            conn.setConnectTimeout(25000); // milliseconds
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            // Starts the query
            conn.connect();
            int response = conn.getResponseCode();

            if (response != 200) {
                Log.d("GENESIS_LOG", "Error Download: " + response + ": " + conn.getResponseMessage());
                return "ERROR";
            }

            is = conn.getInputStream();

            //Convert the InputStream into a string
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is, StandardCharsets.ISO_8859_1));
            StringBuilder result = new StringBuilder();

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line).append("\n");
            }

            return result.toString();

        } finally {
            // Closing in finally releases the stream on both the success path and when reading
            // throws.
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Implementation of AsyncTask, to fetch the data in the background away from
     * the UI thread.
     */
    private class DownloadJSONhash extends AsyncTask<String, Void, String> {
        /**
         * Runs the download for a height-to-hash lookup; an IOException yields a message string
         * rather than "ERROR", so it goes down the parsing branch of onPostExecute.
         */
        @Override
        protected String doInBackground(String... urls) {

            try {
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return "No se puede recuperar la página web. URL puede no ser válida.";
            }
        }

        /**
         * On success the parsed hash feeds a blockexplorer block request; on the "ERROR" marker
         * the spinner stops and the hash field shows the not-found message in the unconfirmed
         * colour.
         */
        @Override
        protected void onPostExecute(String result) {

            if (!result.equals("ERROR")) {

                Gson gson = new GsonBuilder().create();
                try {
                    BlockHashModel BlockHash = gson.fromJson(result, BlockHashModel.class);
                    url = "https://blockexplorer.com/api/block/" + BlockHash.getBlockHash();
                    DownloadJSONblock blocks = new DownloadJSONblock();
                    blocks.execute(url);
                } catch (IllegalStateException | JsonSyntaxException exception) {
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                }

            } else {

                String Error = getResources().getString(R.string.wrong_hash);
                Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), Error, Toast.LENGTH_SHORT).show();

                blockProgressbar.setVisibility(View.GONE);

                txtHash.setText(Error);
                txtHash.setTextColor(getResources().getColor(R.color.unconfirmated));

            }

        }
    }

    /**
     * Implementation of AsyncTask, to fetch the data in the background away from
     * the UI thread.
     */
    private class DownloadJSONhashBtc extends AsyncTask<String, Void, String> {
        /**
         * Looks up a block by height or hash and keeps the extra values that the blockcypher view
         * displays.
         */
        @Override
        protected String doInBackground(String... urls) {

            try {
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return "No se puede recuperar la página web. URL puede no ser válida.";
            }
        }

        /**
         * Three outcomes: a parsed response moves on to blockcypher, an "ERROR" with a known hash
         * still tries blockcypher, and an "ERROR" for a height-only open falls back to the
         * height-to-hash lookup.
         */
        @Override
        protected void onPostExecute(String result) {

            if (!result.equals("ERROR")) {

                Gson gson = new GsonBuilder().create();
                try {
                    BlockBtcModel blockBtc = gson.fromJson(result, BlockBtcModel.class);
                    // Difficulty, reward and confirmations are kept in fields because the
                    // blockcypher success handler shows these values instead of reading them from
                    // its own response. They must be set before getBlockcypher is called.
                    btc_difficulty = blockBtc.getData().getDifficulty();
                    btc_reward_block = blockBtc.getData().getReward_block();
                    btc_confirmations = blockBtc.getData().getConfirmations();

                    // The hash returned here replaces the argument value, so a height-based open
                    // now has a hash for the blockcypher and blockexplorer fallbacks.
                    blockHash = blockBtc.getData().getHash();

                    url = "https://api.blockcypher.com/v1/btc/main/blocks/" + blockHash;
                    getBlockcypher(url);

                } catch (IllegalStateException | JsonSyntaxException exception) {

                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                }

            } else if (!blockHash.isEmpty()) {
                // A block opened by hash is then asked of blockcypher, which falls back to
                // blockexplorer and its not-found message.
                getBlockcypher("https://api.blockcypher.com/v1/btc/main/blocks/" + blockHash);
            } else {
                // Reached only when btc.com failed and no hash is known, so the height is first
                // turned into a hash.
                url = "https://blockexplorer.com/api/block-index/" + blockNumber;
                DownloadJSONhash hashes = new DownloadJSONhash();
                hashes.execute(url);
            }

        }
    }

    /**
     * Downloads a sochain response; on "ERROR" it moves on to blockcypher with the current hash,
     * and otherwise it only logs the body.
     */
    private class DownloadJSONSochain extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {

            try {
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return "No se puede recuperar la página web. URL puede no ser válida.";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            if (result.equals("ERROR")) {
                Log.d("GENESIS_LOG", "error sochain DownloadJSONSochain()");
                String blockcypherUrl = "https://api.blockcypher.com/v1/btc/main/blocks/" + blockHash;
                Log.d("GENESIS_LOG", "hash btc.com: " + blockHash);
                Log.d("GENESIS_LOG", "url blockcypher: " + blockcypherUrl);
                getBlockcypher(blockcypherUrl);
            } else {
                Log.d("GENESIS_LOG", "result Sochain: " + result);
            }

        }
    }

    /**
     * Implementation of AsyncTask, to fetch the data in the background away from
     * the UI thread.
     */
    private class DownloadJSONblock extends AsyncTask<String, Void, String> {
        /**
         * Same download as the other tasks; this one fetches the full block record from
         * blockexplorer.
         */
        @Override
        protected String doInBackground(String... urls) {

            try {
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return "No se puede recuperar la página web. URL puede no ser válida.";
            }
        }

        /**
         * Final renderer for the blockexplorer path: it fills every view, updates blockNumber and
         * the arrows, and builds the transaction list. A parse failure or the "ERROR" marker stops
         * the spinner and shows a message.
         */
        @Override
        protected void onPostExecute(String result) {

            if (!result.equals("ERROR")) {

                Gson gson = new GsonBuilder().create();
                try {
                    final BlockModel blocks = gson.fromJson(result, BlockModel.class);

                    // Quitar progressbar
                    blockProgressbar.setVisibility(View.GONE);

                    // Resultados
                    txtHash.setText(blocks.getHash());
                    String formatted = valueFormatter.format(blocks.getHeight());
                    txt_height.setText(formatted);
                    // The height is cast to int and stored so the arrow buttons step from the
                    // block actually shown.
                    blockNumber = (int) blocks.getHeight();
                    goshowFlechas(blockNumber);
                    String formatted_size = valueFormatter.format(blocks.getSize());
                    txt_size.setText(formatted_size);
                    String formatted_tx = valueFormatter.format(blocks.getTx().size());
                    txt_nTx.setText(formatted_tx);
                    txt_difficulty.setText(String.valueOf(blocks.getDifficulty()));
                    String formatted_confirmations = valueFormatter.format(blocks.getConfirmations());
                    txt_confirmations.setText(formatted_confirmations);
                    String formatted_reward = priceFormatter.format(blocks.getReward()) + " BTC";
                    txt_reward.setText(formatted_reward);

                    long epoch = blocks.getTime();
                    // The API time is in seconds and Date wants milliseconds, so it is multiplied
                    // by 1000. No time zone is set, so the result is shown in the device's default
                    // zone.
                    Date date = new java.util.Date(epoch * 1000L);
                    SimpleDateFormat sdf;
                    // The app's currency setting also picks the date order: year first when it
                    // reports USD, day first otherwise.
                    if (app.isUsd()) {
                        sdf = new java.text.SimpleDateFormat("yyyy/MM/dd - HH:mm:ss", Locale.US);
                    } else {
                        sdf = new java.text.SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.US);
                    }
                    String formatted_time = sdf.format(date);
                    txt_date_block.setText(formatted_time);

                    BlockTxAdapter adapter_tx = new BlockTxAdapter(blocks.getTx());
                    adapter_tx.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // The clicked row's adapter position indexes the same transaction list
                            // the adapter was built from, so the row and the hash match.
                            int position = recycler_tx.getChildAdapterPosition(view);
                            String tx_hash = blocks.getTx().get(position);

                            Fragment fragment = new TransactionFragment();
                            // The transaction screen replaces this fragment in the same container,
                            // with the hash attached through the bundle below.
                            getFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commit();

                            Bundle bundle = new Bundle();
                            bundle.putString("hash", tx_hash);
                            fragment.setArguments(bundle);

                            //Poner el título
                            Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.transaction);
                        }
                    });

                    recycler_tx.setAdapter(adapter_tx);

                } catch (IllegalStateException | JsonSyntaxException exception) {
                    blockProgressbar.setVisibility(View.GONE);
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                }
            } else {

                String Error = getResources().getString(R.string.wrong_hash);
                Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), Error, Toast.LENGTH_SHORT).show();

                blockProgressbar.setVisibility(View.GONE);

                txtHash.setText(Error);
                txtHash.setTextColor(getResources().getColor(R.color.unconfirmated));

            }

        }
    }

    // Info adicional Blockcypher
    private void getBlockcypher(String url) {

        // Creamos la petición
        AsyncHttpClient client = new AsyncHttpClient();
        // Five seconds for the async client, much shorter than the limits in downloadUrl.
        client.setTimeout(5000);
        client.get(url, new TextHttpResponseHandler() {
            // Any failure, whether status or network, falls back to the blockexplorer block
            // request using the current blockHash.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Log.d("GENESIS_LOG", "Fallo en Block Blockcypher");
                String explorerUrl = "https://blockexplorer.com/api/block/" + blockHash;
                Log.d("GENESIS_LOG", "url blockExplorer: " + explorerUrl);
                DownloadJSONblock block = new DownloadJSONblock();
                block.execute(explorerUrl);
            }

            // Runs on the client's callback thread and writes views directly; height, size and
            // transaction ids come from this response, while difficulty, confirmations and reward
            // come from the btc.com fields.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // Procesador JSON
                Gson gson = new GsonBuilder().create();

                try {
                    final BlockcypherModel block = gson.fromJson(responseString, BlockcypherModel.class);

                    // Quitar progressbar
                    blockProgressbar.setVisibility(View.GONE);

                    // Mostrar datos
                    txtHash.setText(block.getHash());
                    String formatted = valueFormatter.format(block.getHeight());
                    txt_height.setText(formatted);
                    String formatted_size = valueFormatter.format(block.getSize());
                    txt_size.setText(formatted_size);
                    // Keeps blockNumber in step with the rendered block before the arrows are
                    // recalculated.
                    blockNumber = (int) block.getHeight();
                    goshowFlechas(blockNumber);
                    String formatted_tx = valueFormatter.format(block.getTxids().size());
                    txt_nTx.setText(formatted_tx);
                    // Shows the btc.com value set before this call; if this path was reached
                    // without a btc.com success, the field still holds its default.
                    txt_difficulty.setText(String.valueOf(btc_difficulty));
                    String formatted_confirmations = valueFormatter.format(btc_confirmations);
                    txt_confirmations.setText(formatted_confirmations);
                    // The reward is divided by 100,000,000 to turn satoshis into BTC, e.g.
                    // 625000000 becomes 6.25 and prints as "6.25 BTC".
                    String formatted_reward = priceFormatter.format(btc_reward_block / 100000000f) + " BTC";
                    txt_reward.setText(formatted_reward);

                    // fecha de blockcypher
                    String strOriginalTime = block.getTime();
                    // 'T' and 'Z' are matched as literal characters and the time is read in UTC.
                    // If parsing fails, the raw server string is shown unchanged.
                    SimpleDateFormat create = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
                    create.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date dOriginalTime;
                    try {
                        dOriginalTime = create.parse(strOriginalTime);
                        SimpleDateFormat desired;
                        // The output pattern follows the same currency rule as the blockexplorer
                        // path, and with no zone set it converts the UTC time to the device zone.
                        if (app.isUsd()) {
                            desired = new java.text.SimpleDateFormat("yyyy/MM/dd - HH:mm:ss", Locale.ENGLISH);
                        } else {
                            desired = new java.text.SimpleDateFormat("dd/MM/yyyy - HH:mm:ss", Locale.ENGLISH);
                        }
                        String desiredTime = desired.format(dOriginalTime);
                        txt_date_block.setText(desiredTime);
                    } catch (ParseException ex) {
                        txt_date_block.setText(strOriginalTime);
                    }

                    // RecyclerTx
                    BlockTxAdapter adapter_tx = new BlockTxAdapter(block.getTxids());
                    adapter_tx.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            // As in the other list, the row position indexes the transaction ids
                            // from this same response.
                            int position = recycler_tx.getChildAdapterPosition(view);
                            String tx_hash = block.getTxids().get(position);

                            Fragment fragment = new TransactionFragment();
                            getFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commit();

                            Bundle bundle = new Bundle();
                            bundle.putString("hash", tx_hash);
                            fragment.setArguments(bundle);

                            //Poner el título
                            Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.transaction);
                        }
                    });
                    recycler_tx.setAdapter(adapter_tx);
                } catch (IllegalStateException | JsonSyntaxException e) {
                    blockProgressbar.setVisibility(View.GONE);
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                }
            }

            // Nothing needs to happen before the request starts; the spinner is already visible
            // from the layout.
            @Override
            public void onStart() {
                // called before request is started
            }

        });
    }

    // API sochain.com
    private void getSochain(String url) {

        // Creamos la petición
        AsyncHttpClient client = new AsyncHttpClient();
        // Same five-second limit as the blockcypher request.
        client.setTimeout(5000);
        client.get(url, new TextHttpResponseHandler() {
            // A failed sochain call falls through to blockcypher with the current hash, logging
            // the status and body first.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("GENESIS_LOG", "error sochain getSochain(): " + statusCode + ": " + responseString);
                String blockcypherUrl = "https://api.blockcypher.com/v1/btc/main/blocks/" + blockHash;
                Log.d("GENESIS_LOG", "hash btc.com: " + blockHash);
                Log.d("GENESIS_LOG", "url blockcypher: " + blockcypherUrl);
                getBlockcypher(blockcypherUrl);
            }

            // A successful response is accepted without being read or shown.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

            }

            @Override
            public void onStart() {
                // called before request is started
            }

        });
    }

    //Cryptoapis.io
    private void getCryptoAPIs(String url) {

        // Creamos la petición
        AsyncHttpClient client = new AsyncHttpClient();

        // Five-second timeout, then both headers are sent with every GET from this client.
        client.setTimeout(5000);

        // The JSON content type and API key header are set on the client before the request is
        // issued.
        client.addHeader("Content-Type", "application/json");
        client.addHeader("X-API-Key", "YOUR_CRYPTOAPIS_API_KEY");

        client.get(url, new TextHttpResponseHandler() {
            // On failure the lookup restarts through btc.com by height, which then follows the
            // normal chain to blockcypher.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Log.d("GENESIS_LOG", "error CryptoAPIs getCryptoAPIs(): " + statusCode + ": " + responseString);
                String btcUrl = "https://chain.api.btc.com/v3/block/" + blockNumber;
                Log.d("GENESIS_LOG", "url btc.com: " + btcUrl);
                DownloadJSONhashBtc block = new DownloadJSONhashBtc();
                block.execute(btcUrl);

            }

            // A successful response is only logged; no view is updated from it.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                Log.d("GENESIS_LOG", "response CryptoAPIs: " + responseString);

            }

            @Override
            public void onStart() {
                // called before request is started
            }

        });
    }

}
