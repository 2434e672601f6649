/*
 * Shows a person's profile: the name and position arrive as fragment arguments and are shown at
 * once, while the id drives a background download from the CoinPaprika people endpoint.
 * onCreateView records the visit in the application's shared history, wires the four social icons
 * and starts DownloadJSON. doInBackground fetches the body through downloadUrl, and onPostExecute
 * parses the description with Gson and fills the four URL fields through buscarURL. The icon
 * listeners read those fields, which start empty, so an icon does nothing until the download has
 * found its link.
 */
package com.peltetra.bitcointools.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.Model.PeopleModel;
import com.peltetra.bitcointools.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

public class PeopleFragment extends Fragment {

    /**
     * Views filled after the download; they are fields because onPostExecute of the inner task
     * updates them.
     */
    private TextView people_description, txt_twitter, txt_github, txt_linkedin, txt_medium;
    private LinearLayout lyDesciption;
    private ImageView img_twitter, img_github, img_linkedin, img_medium;

    /**
     * Link targets for the four icons. The empty string means no link was found and makes the
     * matching click listener do nothing; only onPostExecute writes them.
     */
    private String url_twitter = "";
    private String url_github = "";
    private String url_linkedin = "";
    private String url_medium = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_people, container, false);
        // The application object holds the shared history list that each opened screen appends to.
        Comun comun = (Comun) Objects.requireNonNull(getActivity()).getApplication();

        people_description = v.findViewById(R.id.people_description);
        lyDesciption = v.findViewById(R.id.lyDescription);
        TextView txtPosition = v.findViewById(R.id.txtPosition);
        TextView txtName = v.findViewById(R.id.txtName);

        img_twitter = v.findViewById(R.id.img_twitter);
        txt_twitter = v.findViewById(R.id.txt_twitter);
        img_github = v.findViewById(R.id.img_github);
        txt_github = v.findViewById(R.id.txt_github);
        img_linkedin = v.findViewById(R.id.img_linkedin);
        txt_linkedin = v.findViewById(R.id.txt_linkedin);
        img_medium = v.findViewById(R.id.img_medium);
        txt_medium = v.findViewById(R.id.txt_medium);

        img_twitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty until onPostExecute finds a twitter key; the same guard is repeated for
                // the other three icons.
                if (!url_twitter.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url_twitter));
                    startActivity(intent);
                }
            }
        });
        img_github.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!url_github.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url_github));
                    startActivity(intent);
                }
            }
        });
        img_linkedin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!url_linkedin.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url_linkedin));
                    startActivity(intent);
                }
            }
        });
        img_medium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!url_medium.equals("")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url_medium));
                    startActivity(intent);
                }
            }
        });

        // Missing keys fall back to empty strings, so an absent id still produces a request to the
        // bare people path.
        String ID = getArguments().getString("id", "");
        String name = getArguments().getString("name", "");
        String position = getArguments().getString("position", "");

        // Records this screen, with the person's id, name and position, in the shared history; the
        // remaining constructor arguments are left empty, zero or false.
        comun.getHistorial().add(new HistorialModel(9, ID, name, position, "", 0, 0, 0, false, false));

        txtPosition.setText(position);
        txtName.setText(name);

        String url = "https://api.coinpaprika.com/v1/people/" + ID;
        // The request runs off the main thread; the view is returned at once and filled later when
        // onPostExecute runs.
        new DownloadJSON().execute(url);

        return v;
    }


    /**
     * Downloads the person JSON in the background and applies it to the views on the main thread.
     * The result string doubles as a status: "ERROR" marks a non-OK HTTP reply from downloadUrl.
     */
    private class DownloadJSON extends AsyncTask<String, Void, String> {
        // El array de String es la URL
        @Override
        protected String doInBackground(String... urls) {
            String js;

            try {
                // Only the first URL passed to execute is used.
                js = downloadUrl(urls[0]);
            } catch (IOException e) {
                // A read failure returns this message rather than "ERROR", so it goes to the parse
                // branch below instead of the "ERROR" check.
                return "No se puede recuperar la página web. URL puede no ser válida.";
            }

            return js;
        }

        @Override
        protected void onPostExecute(String JS) {
            // The download can finish after the fragment has left its activity, when getActivity()
            // and getResources() can no longer be used, so the result is dropped.
            if (!isAdded()) return;
            if (JS.equals("ERROR")) {
                Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
            } else {

                Gson gson = new GsonBuilder().create();
                PeopleModel people;
                String description;

                try {
                    // Gson supplies only the description here; the social links are taken from the
                    // raw text further down.
                    people = gson.fromJson(JS, PeopleModel.class);
                    description = people.getDescription();

                    // The description block is hidden when the JSON has no description, so no
                    // empty box is shown.
                    if (description != null) {
                        people_description.setText(description);
                        lyDesciption.setVisibility(View.VISIBLE);
                    } else {
                        lyDesciption.setVisibility(View.GONE);
                    }

                    // Each key test runs on the raw JSON text. When the key is found, the link is
                    // extracted, the icon is swapped for its drawable and the label is tinted to
                    // show the link is active.
                    if (JS.contains("\"twitter\":")) {
                        url_twitter = buscarURL(JS, "\"twitter\":");
                        img_twitter.setImageResource(R.drawable.twitter);
                        txt_twitter.setTextColor(Objects.requireNonNull(getActivity()).getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                    }
                    if (JS.contains("\"github\":")) {
                        url_github = buscarURL(JS, "\"github\":");
                        img_github.setImageResource(R.drawable.github);
                        txt_github.setTextColor(Objects.requireNonNull(getActivity()).getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                    }
                    if (JS.contains("\"linkedin\":")) {
                        url_linkedin = buscarURL(JS, "\"linkedin\":");
                        img_linkedin.setImageResource(R.drawable.linkedin);
                        txt_linkedin.setTextColor(Objects.requireNonNull(getActivity()).getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                    }
                    if (JS.contains("\"medium\":")) {
                        url_medium = buscarURL(JS, "\"medium\":");
                        img_medium.setImageResource(R.drawable.medium);
                        txt_medium.setTextColor(Objects.requireNonNull(getActivity()).getApplicationContext().getResources().getColor(R.color.colorPrimaryDark));
                    }


                } catch (IllegalStateException | JsonSyntaxException exception) {
                    // JSON that Gson cannot map lands here and gets the same toast as an HTTP
                    // error.
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Returns the first text that starts with "https" after the first occurrence of word, up to
     * the next double quote. Because every "https" also contains "http", the second branch runs
     * only when no "https" follows, and then an "http:" prefix is rewritten to "https:". When
     * neither appears after the key, the result stays empty, which keeps the icon inactive.
     */
    private String buscarURL(String JS, String word) {
        String contenido = "";

        if (JS.contains(word)) {
            String resto = JS.substring(JS.indexOf(word));
            if (resto.contains("https")) {
                contenido = resto.substring(resto.indexOf("https"));
                contenido = contenido.substring(0, contenido.indexOf("\""));
            } else if (resto.contains("http")) {
                contenido = resto.substring(resto.indexOf("http"));
                contenido = contenido.substring(0, contenido.indexOf("\""));
                if (contenido.contains("http:")) {
                    contenido = contenido.replace("http:", "https:");
                }
            }
        }

        return contenido;
    }

    // Dada una URL, establece una conexión HttpUrlConnection y recupera el contenido web como una cadena
    private String downloadUrl(String myurl) throws IOException {
        InputStream is = null;
        String result;

        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Waits at most 15 s to connect and 10 s between reads; a timeout surfaces as an
            // IOException handled in doInBackground.
            conn.setReadTimeout(10000 /* milliseconds */);
            conn.setConnectTimeout(15000 /* milliseconds */);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Inicia la consulta
            conn.connect();
            int response = conn.getResponseCode();
            // Any status other than 200 returns the "ERROR" marker that onPostExecute checks
            // before parsing.
            if (response != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return "ERROR";
            }
            is = conn.getInputStream();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            StringBuilder contents = new StringBuilder();

            String text;
            // readLine strips line endings, so each line is rejoined with "\n"; a non-empty body
            // therefore always ends with one extra newline.
            while ((text = reader.readLine()) != null) {
                contents.append(text)
                        .append("\n");
            }
            result = contents.toString();
        } finally {
            // The stream is closed on both the success and the exception path; an IOException
            // still propagates to doInBackground afterwards.
            if (is != null) {
                is.close();
            }
        }
        return result;
    }
}
