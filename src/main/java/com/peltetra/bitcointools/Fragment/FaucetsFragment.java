/*
 * Shows faucet entries in a swipeable pager grouped by wallet. On view creation it records a
 * history entry in the shared application object (Comun) and, unless that object reports the
 * faucets as already read, starts a background GET through downloadUrl. The result returns to the
 * main thread in onPostExecute. There the three shared lists in Comun are emptied and the JSON is
 * parsed, with each entry sorted into the CoinPot, FaucetPay or other list. Only then are the
 * pager adapter and dots indicator built. The literal string "ERROR" is how downloadUrl tells the
 * tasks that the server answered with a status other than 200.
 */
package com.peltetra.bitcointools.Fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.peltetra.bitcointools.Adapter.FaucetsPagerAdapter;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.GetCriptoModel;
import com.peltetra.bitcointools.Model.GetCriptoModelData;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.R;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Objects;

public class FaucetsFragment extends Fragment {

    /**
     * The pager, indicator and spinner are fields because a task's onPostExecute fills them after
     * onCreateView has returned.
     */
    private ViewPager viewPager_faucets;
    /**
     * The application-wide object holding the history and the three faucet lists; it is set in
     * onCreateView before any task starts, so onPostExecute can use it.
     */
    private Comun c;
    private SpringDotsIndicator springDotsIndicator;
    private ProgressBar progressBar;

    public FaucetsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_faucets, container, false);
        // The cast relies on the app's Application class being Comun; requireNonNull fails fast if
        // the fragment is not attached to an activity.
        c = (Comun) Objects.requireNonNull(getActivity()).getApplication();
        c.getHistorial().add(new HistorialModel(10,"" ,"" ,"", "", 0,  0, 0, false, false));
        progressBar = view.findViewById(R.id.progressNews);
        viewPager_faucets = view.findViewById(R.id.viewPager_faucets);
        springDotsIndicator = view.findViewById(R.id.spring_dots_indicator);

        // When Comun reports the data as read, no request is made and only the spinner is hidden;
        // this method gives the pager no adapter.
        if (c.isFaucetsRead()) {
            progressBar.setVisibility(View.GONE);
        } else {
            // AsyncTask runs doInBackground on a worker thread and delivers the returned string to
            // onPostExecute on the main thread.
            new DownloadJSONGoogleSheet()
                    .execute("https://script.google.com/macros/s/YOUR_SCRIPT_ID/exec?id=YOUR_SHEET_ID");
        }

        return view;
    }

    /**
     * Blocking GET that returns the body as text, or the literal "ERROR" when the status is not
     * 200. Any connection or read failure surfaces as IOException to the caller. Only the
     * AsyncTask bodies call it, keeping the network work off the main thread.
     */
    private String downloadUrl(String myurl) throws IOException {
        InputStream is = null;
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Gives up after 10 s without data while reading or 15 s while connecting; both cases
            // surface as IOException.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            int response = conn.getResponseCode();
            // Only exactly 200 passes: a 404 or a 302, for example, both count as failure, and the
            // body is never read.
            if (response != HttpURLConnection.HTTP_OK){
                conn.disconnect();
                return "ERROR";
            }
            is = conn.getInputStream();
            // Reads as UTF-8 line by line; every line, the last included, gets a trailing newline,
            // so CR/LF endings become plain LF, which JSON parsing treats as whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String line;
            while((line = reader.readLine()) != null)
            {
                // Append server response in string
                sb.append(line).append("\n");
            }
            return sb.toString();
        } finally {
            // Closing in finally releases the stream whether reading finishes or throws; on the
            // "ERROR" path the stream was never opened and stays null.
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Parses the response as a bare JSON array of GetCriptoModel, whereas DownloadJSONGoogleSheet
     * expects one object wrapping the list.
     */
    private class DownloadJSON extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            try {
                // Only the first URL passed to execute is used.
                return downloadUrl(urls[0]);
            } catch (IOException e) {
                return "No se puede recuperar la página web. URL puede no ser válida.";
            }
        }
        // onPostExecute desplega el resultado de la AsyncTask.
        @Override
        protected void onPostExecute(String result) {
            // A task can finish after the fragment is detached, when getResources and getActivity
            // would fail, so the result is dropped.
            if (!isAdded()) return;
            if(result.equals("ERROR")){
                Toast.makeText(Objects.requireNonNull(
                        getActivity()).getApplicationContext(),
                        getResources().getString(R.string.error_download),Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                // The shared lists are emptied before parsing so a reload does not append
                // duplicates; if parsing then fails they stay empty.
                c.getCoinpotList().clear();
                c.getFaucetpayList().clear();
                c.getOtherList().clear();
                Gson gson = new GsonBuilder()
                        .create();
                // TypeToken keeps the generic element type that a plain class literal loses to
                // erasure, so Gson builds GetCriptoModel items rather than maps.
                Type token = new TypeToken<ArrayList<GetCriptoModel>>() {
                }.getType();
                try {
                    ArrayList<GetCriptoModel> todos = gson.fromJson(result, token);
                    for( int i = 0; i < todos.size(); i++) {
                        // Matching is exact and case-sensitive: "CoinPot" goes to its own list,
                        // while "coinpot" or "Coinpot " falls to the other list.
                        switch (todos.get(i).getWallet()) {
                            case "CoinPot":
                                c.getCoinpotList().add(todos.get(i));
                                break;
                            case "FaucetPay":
                                c.getFaucetpayList().add(todos.get(i));
                                break;
                            default:
                                c.getOtherList().add(todos.get(i));
                                break;
                        }
                    }
                    // The child fragment manager makes the page fragments belong to this fragment,
                    // so they are tied to its lifecycle.
                    FaucetsPagerAdapter pagerAdapter = new FaucetsPagerAdapter(getChildFragmentManager());
                    // Keeps every page but the current one alive when there are several: 3 pages
                    // give a limit of 2, while 0 or 1 page gives 1, the smallest limit ViewPager
                    // honours.
                    int limit = pagerAdapter.getCount() > 1 ? pagerAdapter.getCount() - 1 : 1;
                    viewPager_faucets.setOffscreenPageLimit(limit);
                    viewPager_faucets.setAdapter(pagerAdapter);
                    viewPager_faucets.setCurrentItem(0);
                    // Follows setAdapter because the indicator takes its dot count from the
                    // pager's adapter.
                    springDotsIndicator.setViewPager(viewPager_faucets);

                    viewPager_faucets.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i2) {
                        }

                        @Override
                        public void onPageSelected(int i) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {
                        }
                    });
                } catch (IllegalStateException | JsonSyntaxException ex) {
                    Toast.makeText(Objects.requireNonNull(
                            getActivity()).getApplicationContext(),
                            getResources().getString(R.string.error_download),Toast.LENGTH_SHORT).show();

                }
            }
        }
    }


    /**
     * Same flow as DownloadJSON, except that the body is one JSON object whose entry list is read
     * through getData(); this is the task onCreateView starts.
     */
    private class DownloadJSONGoogleSheet extends AsyncTask<String, Void, String> {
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
            if (!isAdded()) return;
            // On a status other than 200 only a toast appears and the spinner is hidden; the
            // shared lists keep their previous contents, because clearing happens only in the else
            // branch.
            if(result.equals("ERROR")){
                Toast.makeText(Objects.requireNonNull(
                        getActivity()).getApplicationContext(),
                        getResources().getString(R.string.error_download),Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.GONE);
                c.getCoinpotList().clear();
                c.getFaucetpayList().clear();
                c.getOtherList().clear();
                Gson gson = new GsonBuilder()
                        .create();

                try {
                    // Gson fills GetCriptoModelData by matching field names to JSON keys, and keys
                    // with no matching field are ignored.
                    GetCriptoModelData todos = gson.fromJson(result, GetCriptoModelData.class);
                    for( int i = 0; i < todos.getData().size(); i++) {
                        switch (todos.getData().get(i).getWallet()) {
                            case "CoinPot":
                                c.getCoinpotList().add(todos.getData().get(i));
                                break;
                            case "FaucetPay":
                                c.getFaucetpayList().add(todos.getData().get(i));
                                break;
                            default:
                                c.getOtherList().add(todos.getData().get(i));
                                break;
                        }
                    }
                    FaucetsPagerAdapter pagerAdapter = new FaucetsPagerAdapter(getChildFragmentManager());
                    // Same rule as in DownloadJSON: n pages give a limit of n-1, never below 1.
                    int limit = pagerAdapter.getCount() > 1 ? pagerAdapter.getCount() - 1 : 1;
                    viewPager_faucets.setOffscreenPageLimit(limit);
                    viewPager_faucets.setAdapter(pagerAdapter);
                    viewPager_faucets.setCurrentItem(0);
                    springDotsIndicator.setViewPager(viewPager_faucets);

                    viewPager_faucets.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int i, float v, int i2) {
                        }

                        @Override
                        public void onPageSelected(int i) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {
                        }
                    });
                } catch (IllegalStateException | JsonSyntaxException ex) {
                    Toast.makeText(Objects.requireNonNull(
                            getActivity()).getApplicationContext(),
                            getResources().getString(R.string.error_download),Toast.LENGTH_SHORT).show();

                }
            }
        }
    }
}
