package com.peltetra.bitcointools.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Adapter.ExchangeAdapter;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.ExchangeJSON;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Fragment que muestra los exchanges

public class ExchangeFragment extends Fragment {

    private Comun c;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ExchangeAdapter exchangeAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_exchange, container, false);

        c = (Comun) Objects.requireNonNull(getActivity()).getApplicationContext();
        // Each view creation appends a history entry of type 6 with empty fields.
        c.getHistorial().add(new HistorialModel(6, "", "", "", "", 0, 0, 0, false, false));
        // Recycler donde meter los exchanges:
        recyclerView = v.findViewById(R.id.listaExchange);
        recyclerView.setHasFixedSize(true); //Tamaño fijo
        RecyclerView.LayoutManager lm = new LinearLayoutManager(Objects.requireNonNull(getContext()).getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(lm);

        // El progressBar para mostrar que está descargando
        progressBar = v.findViewById(R.id.progressNews);



        // Obtiene los exchanges
        if (c.isExchangeRead()) { // Si ya están descargarados:

            // Cached branch: the downloaded list is reused, so no request is made and the spinner
            // is hidden at once.
            progressBar.setVisibility(View.GONE);
            //El adaptador y la lista con los datos
            exchangeAdapter = new ExchangeAdapter(c.getExchange(), Objects.requireNonNull(getActivity()).getApplicationContext());
            recyclerView.setAdapter(exchangeAdapter);

            //Click
            exchangeAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The clicked row's adapter position indexes the same list that was given to
                    // the adapter.
                    int position = recyclerView.getChildAdapterPosition(v);
                    String url = c.getExchange().get(position).getExchangeUrl();// Obtenemos la url a ir y mété la dirección que queremos visitar
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);

                }
            });

        } else { // Si no están descargados

            // Emptied before downloading so a new reply is not appended to older entries.
            c.getExchange().clear();
            // La descarga asincrona
            AsyncHttpClient client = new AsyncHttpClient();
            // Requests taking longer than 5000 ms end in onFailure.
            client.setTimeout(5000); // Ponemos un tiempo para dar error si se excede de ese tiempo
            client.get("https://api.coincap.io/v2/exchanges", new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);

                    try { // En try intentar acceder al JSON
                        // The reply must hold a "data" array. Each element becomes one
                        // ExchangeJSON in order, so a list index matches the adapter position.
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ExchangeJSON exchangeJSON = ExchangeJSON.fromJson(jsonArray, i);
                            c.getExchange().add(exchangeJSON);

                        }
                        // Raised only once the whole reply is read, so a failed one is asked for
                        // again on the next visit.
                        c.setExchangeRead(true);
                        //El adaptador y la lista con los datos
                        exchangeAdapter = new ExchangeAdapter(c.getExchange(), Objects.requireNonNull(getActivity()).getApplicationContext());
                        recyclerView.setAdapter(exchangeAdapter);

                        //Click
                        exchangeAdapter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                int position = recyclerView.getChildAdapterPosition(v);
                                String url = c.getExchange().get(position).getExchangeUrl();// Obtenemos la url a ir y mété la dirección que queremos visitar
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace(); // Si hay algún error lo imprime
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    if (!isAdded()) return;
                    // The spinner is hidden here and in onSuccess because onFinish does nothing.
                    progressBar.setVisibility(View.GONE);

                    // Si no ha conseguido conectarse envia un toast aclarando que ha fallado
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), "Request Failed", Toast.LENGTH_SHORT).show();
                }

                // A failure without a body, or with a JSON one, arrives here.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    onFailure(statusCode, headers, (String) null, throwable);
                }
            });
        }

        return v;

    }
}
