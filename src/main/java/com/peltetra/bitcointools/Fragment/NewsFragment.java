/*
 * Downloads a news list in Spanish or English, depending on the shared language setting, and shows
 * it in a `RecyclerView`. It records a type 4 history entry and clears the shared news list. It
 * then starts an asynchronous request whose handler shows a progress bar, fills the list and
 * installs a `NewsAdapter` with a click listener. Tapping an item sends its URL to an
 * `ACTION_VIEW` intent. Both the failure and success handlers return early once the fragment is no
 * longer attached.
 */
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

import com.peltetra.bitcointools.Adapter.NewsAdapter;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.Model.NewsDataJSON;
import com.peltetra.bitcointools.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private Comun c;
    private ProgressBar progressBar;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        // Casts the application context to `Comun` to reach the shared news list, history and
        // language setting.
        c = (Comun) Objects.requireNonNull(getActivity()).getApplicationContext();
        c.getHistorial().add(new HistorialModel(4, "", "", "", "", 0, 0, 0, false, false));
        String URL_RESULT = "";
        // Only the exact value "español" selects Spanish; any other language value falls back to
        // English.
        if(c.getIdioma().equals("español")) {
            URL_RESULT = "https://min-api.cryptocompare.com/data/v2/news/?lang=ES";
        } else {
            URL_RESULT = "https://min-api.cryptocompare.com/data/v2/news/?lang=EN";
        }

        recyclerView = view.findViewById(R.id.listaNews);
        LinearLayoutManager layoutManager = new LinearLayoutManager(Objects.requireNonNull(getContext()).getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        progressBar = view.findViewById(R.id.progressNews);
        // The list is shared across views, so clearing it before the request keeps a new visit
        // from appending to the previous results.
        c.getNews().clear();
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        client.get(URL_RESULT, new JsonHttpResponseHandler() {
            public void onStart() {
                progressBar.setVisibility(View.VISIBLE);
            }
            public void onFailure(int statusCode, Header[] headers, java.lang.String response, java.lang.Throwable throwable) {
                // The response can arrive after the fragment has been detached, when `getActivity`
                // is null and `requireNonNull` would throw; returning here skips the UI work.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), "Request Failed", Toast.LENGTH_SHORT).show();

            }
            // A failure without a body, or with a JSON one, arrives here.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The cast to `String` selects the other `onFailure` overload, so a failure with a
                // JSON body or none gets the same toast.
                onFailure(statusCode, headers, (String) null, throwable);
            }
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                try {
                    String congratulation = response.getString("Message");
                    // Items are read only when the message matches this exact text; any other
                    // message hides the progress bar and leaves the list empty without a toast.
                    if (congratulation.equals("News list successfully returned")) {
                        JSONArray data = response.getJSONArray("Data");
                        for (int i = 0; i < data.length(); i++) {
                            // Pulling items from the array
                            c.getNews().add(NewsDataJSON.fromJson(data, i));
                        }
                        // A new adapter is built on each successful response, after the list has
                        // been filled; until then the `RecyclerView` has no adapter.
                        newsAdapter = new NewsAdapter(c.getNews(), Objects.requireNonNull(getActivity()).getApplicationContext());
                        newsAdapter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The adapter position indexes `c.getNews()` directly, because the
                                // adapter was built on that same list.
                                int position = recyclerView.getChildAdapterPosition(v);
                                String url = c.getNews().get(position).getUrl();

                                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            }
                        });

                        recyclerView.setAdapter(newsAdapter);

                    }


                } catch (JSONException e) {
                    // A malformed response is only logged; the progress bar has already been
                    // hidden.
                    e.printStackTrace();
                }
            }
            public void onFinish() {

            }
        });
        return view;
    }
}
