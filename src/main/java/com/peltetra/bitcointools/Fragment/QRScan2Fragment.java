/*
 * Scans a QR code with the back camera, reads it as a payment URI and shows its address, amount,
 * label and message. setupQREader builds the reader, whose callback moves to the UI thread, stops
 * scanning, extracts the address with obtenerDireccion and each query value with obtenerDato and
 * decodificar. The address field set by that callback is what the search button passes to
 * AddressBalanceFragment, and the scan button clears the fields and restarts the reader. onResume
 * and onPause start and release the camera, so scanning runs only while the fragment is in the
 * foreground.
 */
package com.peltetra.bitcointools.Fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.R;

import github.nisrulz.qreader.QRDataListener;
import github.nisrulz.qreader.QREader;

import java.net.URLDecoder;
import java.util.Objects;

public class QRScan2Fragment extends Fragment {

    /**
     * Application object, kept for the history entry and for the address check in the scan
     * callback.
     */
    private Comun comun;

    private TextView txt_qr_code, txt_address, txt_amount, txt_label, txt_message;
    private LinearLayout label_layout, amount_layout, message_layout;
    private Button btn_scan, btn_search;

    // Variables para la libreria QRead
    private QREader qrEader;
    private SurfaceView surfaceView;
    /**
     * Address part of the last scanned code, written by obtenerDireccion and read by the search
     * button; null before the first scan.
     */
    private String address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_qrscan, container, false);
        comun = (Comun) Objects.requireNonNull(getActivity()).getApplication();
        // Records this screen in the shared history; apart from the first argument, all values
        // stay empty, zero or false.
        comun.getHistorial().add(new HistorialModel(2, "", "", "", "", 0, 0, 0, false, false));

        label_layout = v.findViewById(R.id.label_layout);
        message_layout = v.findViewById(R.id.message_layout);
        amount_layout = v.findViewById(R.id.amount_layout);

        txt_qr_code = v.findViewById(R.id.txt_qr_code);
        txt_address = v.findViewById(R.id.txt_address);
        txt_address.setPaintFlags(txt_address.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txt_label = v.findViewById(R.id.txt_label);
        txt_message = v.findViewById(R.id.txt_messaje);
        txt_amount = v.findViewById(R.id.txt_amount);
        txt_amount.setPaintFlags(txt_amount.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        btn_scan = v.findViewById(R.id.btn_scan);
        // Both buttons stay hidden until a code is read: scan reappears after any detection, and
        // search only for an address that passes the check.
        btn_scan.setVisibility(View.INVISIBLE);
        btn_search = v.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.INVISIBLE);

        btn_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_scan.setVisibility(View.INVISIBLE);
                btn_search.setVisibility(View.INVISIBLE);
                txt_address.setText("");
                txt_amount.setText("");
                txt_label.setText("");
                txt_message.setText("");
                // The reader was stopped in the detection callback, so it must be started again to
                // read another code.
                qrEader.start();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                FragmentManager fm = getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                AddressBalanceFragment addressBalanceFragment = new AddressBalanceFragment();
                // commit only schedules the transaction, so the arguments set below are in place
                // before the new fragment is attached and reads them.
                ft.replace(R.id.contenedor, addressBalanceFragment);
                ft.commit();

                Bundle bundleEnvio = new Bundle();
                bundleEnvio.putString("address", address);
                // The scanned label, empty when the code has none, is passed as the name.
                bundleEnvio.putString("name", txt_label.getText().toString());
                bundleEnvio.putBoolean("donate", false);
                bundleEnvio.putInt("position", 0);
                addressBalanceFragment.setArguments(bundleEnvio);

                // The action bar title is changed to match the wallet screen now shown.
                Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getResources().getString(R.string.wallet));
            }
        });

        // Cogemos la camara desde la vista
        surfaceView = v.findViewById(R.id.camera_view);
        //Inicializamos y configuramos el QREader
        setupQREader();
        return v;
    }

    /**
     * Builds the reader but does not start it; onResume calls initAndStart once the fragment is
     * visible.
     */
    private void setupQREader() {
        // Configuramos qrEader
        qrEader = new QREader.Builder(Objects.requireNonNull(getActivity()).getApplicationContext(), surfaceView, new QRDataListener() {
            @Override
            public void onDetected(final String data) {

                // Posting to a view runs the block on the UI thread, where the text views and
                // buttons may be touched.
                txt_qr_code.post(new Runnable() {
                    @Override
                    public void run() {
                        txt_qr_code.setText(data);
                        btn_scan.setVisibility(View.VISIBLE);
                        // Stopping here keeps one result on screen until the scan button restarts
                        // the reader.
                        qrEader.stop();
                        // The fields are split on the raw text and each value is decoded, so an
                        // encoded "&" stays in its value.
                        // This sets address, which the validity check on the next line reads.
                        obtenerDireccion(data);

                        // The search button is shown only when the application's check accepts the
                        // parsed address; otherwise a toast reports a wrong address.
                        if (comun.direccionValidaBTC(address)) {
                            btn_search.setVisibility(View.VISIBLE);
                        } else {
                            btn_search.setVisibility(View.INVISIBLE);
                            Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.wrong_address), Toast.LENGTH_SHORT).show();
                        }

                        // Each optional field has its row hidden when its key is absent, so values
                        // from an earlier scan do not stay visible.
                        if (data.contains("label=")) {
                            String texto = decodificar(obtenerDato(data, "label=", "&"));
                            txt_label.setText(texto);
                            label_layout.setVisibility(View.VISIBLE);
                        } else {
                            txt_label.setText("");
                            label_layout.setVisibility(View.GONE);
                        }
                        if (data.contains("amount=")) {
                            // Si existe la variable amount lo rellenamos
                            String texto = decodificar(obtenerDato(data, "amount=", "&"));
                            // The unit is appended after decoding, so an amount of "0.5" shows as
                            // "0.5 BTC".
                            texto = texto + " BTC";
                            txt_amount.setText(texto);
                            amount_layout.setVisibility(View.VISIBLE);
                        } else {
                            amount_layout.setVisibility(View.GONE);
                        }
                        if (data.contains("message=")) {
                            // Si existe la variable message lo rellenamos
                            String texto = decodificar(obtenerDato(data, "message=", "&"));
                            txt_message.setText(texto);
                            message_layout.setVisibility(View.VISIBLE);
                        } else {
                            message_layout.setVisibility(View.GONE);
                        }
                    }
                });

            }
        }).facing(QREader.BACK_CAM)
                .enableAutofocus(true)
                .height(surfaceView.getHeight())
                .width(surfaceView.getWidth())
                .build();
    }

    /**
     * Strips an optional scheme and query. For example, "bitcoin:ADDR?amount=1" becomes
     * "ADDR?amount=1" after the ":" step and "ADDR" after the "?" step, while a bare address
     * passes through unchanged. The result is both shown and stored in address.
     */
    private void obtenerDireccion(String direccion) {
        String resultado = direccion;

        if (resultado.contains(":")) {
            resultado = obtenerDato(resultado, ":", "");
        }
        if (resultado.contains("?")) {
            resultado = obtenerDato(resultado, "", "?");
        }
        txt_address.setText(resultado);
        address = resultado;

    }

    /** Decodes a value; one that is not percent-encoded, such as "10% off", is shown as it is. */
    private static String decodificar(String valor) {
        try {
            // The single-argument decode uses the platform default charset and also turns "+" into
            // a space; a malformed "%" escape throws the IllegalArgumentException caught below.
            return URLDecoder.decode(valor);
        } catch (IllegalArgumentException e) {
            return valor;
        }
    }

    /**
     * Returns the text after the first str_inicial and before the first following str_final; an
     * empty or absent marker skips that cut. Example: "bitcoin:A?amount=0.5&label=Bob" with
     * "amount=" and "&" gives "0.5&label=Bob" and then "0.5". With "label=" and "&", no "&"
     * follows, so "Bob" is kept to the end.
     */
    private String obtenerDato(String text, String str_inicial, String str_final) {
        String resultado = text;
        if (str_inicial.length() > 0) {
            // Si existe el texto de variable cogemos a partir de ahi
            int longitud = str_inicial.length();
            if (resultado.contains(str_inicial)) {
                resultado = resultado.substring(resultado.indexOf(str_inicial) + longitud);
            }
        }
        if (str_final.length() > 0) {
            // Si existe el texto final cogemos hasta ahi
            if (resultado.contains(str_final)) {
                resultado = resultado.substring(0, resultado.indexOf(str_final));
            }
        }
        return resultado;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting here and releasing in onPause ties the camera to the fragment being in the
        // foreground; the null checks skip both when no reader was built.
        if (qrEader != null) {
            qrEader.initAndStart(surfaceView); // Arranca la cámara
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (qrEader != null) {
            qrEader.releaseAndCleanup(); // Detiene y limpia la cámara
        }
    }
}
