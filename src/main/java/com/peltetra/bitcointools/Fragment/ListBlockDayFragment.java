/*
 * Lists the blocks mined on one date and opens a chosen block. onCreateView reads the date from
 * the fragment arguments, logs it to the shared history in Comun and starts DownloadJSONblocks.
 * That task fetches the block list for the date over HTTP through downloadUrl on a worker thread.
 * Back on the main thread the JSON is parsed into DataDateModel and shown in the RecyclerView. A
 * tap on a row replaces this fragment with BlockFragment and passes it that row's hash.
 */
package com.peltetra.bitcointools.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltetra.bitcointools.Adapter.DateAdapter;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.DataDateModel;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class ListBlockDayFragment extends Fragment {
    /**
     * Both views are fields because onPostExecute and the row click handler use them after
     * onCreateView has returned.
     */
    private ProgressBar blocksProgressbar;
    private RecyclerView recycler_blocks;

    public ListBlockDayFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_block_day, container, false);
        // The application context is cast to Comun here, which relies on the app's Application
        // class being Comun.
        final Comun c = (Comun) Objects.requireNonNull(getActivity()).getApplicationContext();
        recycler_blocks = view.findViewById(R.id.recycler_blocks);
        blocksProgressbar = view.findViewById(R.id.blocksProgressbar);

        LinearLayoutManager llm = new LinearLayoutManager(Objects.requireNonNull(
                getContext()).getApplicationContext(),
                LinearLayoutManager.VERTICAL,
                false);
        recycler_blocks.setLayoutManager(llm);

        // getArguments() must not be null; when no "DATE" key is set, the fixed default is used
        // instead. The value goes into the request path as is, with no check.
        String date = getArguments().getString("DATE","20190103");
        c.getHistorial().add(new HistorialModel(15,date,"" ,"", "", 0,  0, 0, false, false));

        String url = "https://chain.api.btc.com/v3/block/date/" + date;
        // Only the first URL passed to execute is used; the list and spinner change only when the
        // task posts its result back.
        new DownloadJSONblocks().execute(url);

        return view;
    }

    private class DownloadJSONblocks extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return "No se puede recuperar la página web. URL puede no ser válida.";
            }
        }

        // onPostExecute desplega el resultado de la AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // The result is dropped if the fragment has been detached in the meantime, because
            // getResources and getActivity would then fail.
            if (!isAdded()) return;
            // A status other than 200 and a reply without a data list both show the wrong_hash
            // message, while unparseable JSON shows error_download.
            if(result.equals("ERROR")){
                blocksProgressbar.setVisibility(View.GONE);
                String error = getResources().getString(R.string.wrong_hash);
                Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(),
                        error,Toast.LENGTH_SHORT).show();
            }else {
                Gson gson = new GsonBuilder()
                        .create();

                try {
                    final DataDateModel dataDate = gson.fromJson(result, DataDateModel.class);
                    // A reply that parses but has no data list, such as an object without a data
                    // key, leaves getData() null and takes the else branch.
                    if( dataDate.getData() != null ) {
                        final DateAdapter adapter = new DateAdapter(dataDate.getData(),
                                Objects.requireNonNull(getActivity()));
                        adapter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The adapter was built from dataDate.getData(), so the tapped
                                // view's adapter position indexes that same list: the third row
                                // gives position 2 and the third block's hash.
                                int position = recycler_blocks.getChildAdapterPosition(v);
                                String hash = dataDate.getData().get(position).getHash();

                                BlockFragment blockFragment = new BlockFragment();
                                // commit() only schedules the replacement, so the arguments set
                                // just below are in place before BlockFragment is created.
                                getFragmentManager()
                                        .beginTransaction()
                                        .replace(R.id.contenedor, blockFragment )
                                        .commit();

                                Bundle bundle = new Bundle();
                                // The hash goes under "BlockHash", alongside "BlockNumber" 0 and
                                // "Tipo" 2.
                                bundle.putInt("BlockNumber", 0);
                                bundle.putString("BlockHash", hash);
                                bundle.putInt("Tipo", 2 );
                                blockFragment.setArguments(bundle);

                                Objects.requireNonNull(
                                        ((AppCompatActivity) Objects.requireNonNull(
                                                getActivity()))
                                                .getSupportActionBar()).setTitle(R.string.block);

                            }
                        });
                        recycler_blocks.setAdapter(adapter);
                        // The spinner is hidden only once the adapter is in place.
                        blocksProgressbar.setVisibility(View.GONE);
                    } else {
                        blocksProgressbar.setVisibility(View.GONE);
                        String error = getResources().getString(R.string.wrong_hash);
                        Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(),
                                error,Toast.LENGTH_SHORT).show();
                    }
                } catch (IllegalStateException | JsonSyntaxException ex) {
                    // Gson's syntax and unexpected-shape errors land here and show the download
                    // error rather than the wrong_hash message.
                    blocksProgressbar.setVisibility(View.GONE);
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(),
                            getResources().getString(R.string.error_download),Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Blocking GET with a 10 s read and 15 s connect timeout. Any status other than 200 returns
     * "ERROR" without reading the body. Otherwise the body comes back as UTF-8 text, each line
     * ending in a newline, and the stream is closed in finally. An IOException reaches
     * doInBackground, which returns a message text in its place.
     */
    private String downloadUrl(String myurl) throws IOException {
        InputStream is = null;
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            int response = conn.getResponseCode();
            if (response != HttpURLConnection.HTTP_OK){
                conn.disconnect();
                return "ERROR";
            }
            is = conn.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = reader.readLine()) != null)
            {
                // Append server response in string
                sb.append(line).append("\n");
            }
            return sb.toString();
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

}
