/*
 * Shows Bitcoin network statistics and lets the user choose a block by number or a day by date,
 * then opens the matching screen. onCreateView reads last and numBlock from the arguments, records
 * a history entry in the application object, and wires the arrows, seek bar, text field, search
 * button and calendar before starting getData. getData runs nine HTTP requests one after another,
 * each started from the previous one's callback. numBlock is shared state: the arrows, seek bar
 * and text watcher write it, and the search button reads it. posNumBlock keeps the shown number
 * and the arrow visibility in step with it.
 */
package com.peltetra.bitcointools.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.msebera.android.httpclient.Header;

import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class BlockchainFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    private TextView txt_reward, txt_totalbtc, txt_txblock, txt_mined, txt_hashN, txt_time, txt_nBlock;
    private TextView txt_uTx, txt_tx24h, txt_btc24h, txt_hashrate;
    private ImageButton btnLeft, btnRight, btnSearch;
    /**
     * Also the seek bar maximum and the upper bound checked by the right arrow and by search, so
     * valid block numbers run from 0 to last.
     */
    private int last; // Obtengo el número del último bloque
    private int numBlock; // Guarda el número del bloque seleccionado
    private LinearLayout lyB2;
    /**
     * Only carries the next URL between chained getData calls; nothing else reads it.
     */
    private String urlN;
    private ProgressBar blockchainProgressbar;

    /**
     * Shows at most two decimals and no trailing zeros; priceFormatter always shows two decimals
     * and minedFormatter three. Separators follow the default locale.
     */
    private DecimalFormat valueFormatter = new DecimalFormat("#,###.##");
    private DecimalFormat priceFormatter = new DecimalFormat("#,##0.00");
    private DecimalFormat minedFormatter = new DecimalFormat("#,##0.000");

    private Comun app;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blockchain, container, false);
        // The cast requires the application object to be a Comun, and the fragment must be
        // attached to an activity here.
        app = (Comun) Objects.requireNonNull(getActivity()).getApplicationContext();
        TextView txtLastBlock = view.findViewById(R.id.txtLastBlock);

        blockchainProgressbar = view.findViewById(R.id.blockchainProgressbar);

        txt_reward = view.findViewById(R.id.txt_reward);
        txt_totalbtc = view.findViewById(R.id.txt_totalbtc);
        txt_txblock = view.findViewById(R.id.txt_txblock);
        txt_mined = view.findViewById(R.id.txt_mined);
        txt_hashN = view.findViewById(R.id.txt_hashN);
        txt_time = view.findViewById(R.id.txt_time);
        txt_nBlock = view.findViewById(R.id.txt_nBlock);
        btnLeft = view.findViewById(R.id.btnLeft);
        btnRight = view.findViewById(R.id.btnRight);
        SeekBar seekBar = view.findViewById(R.id.seekBar);
        btnSearch = view.findViewById(R.id.btnSearch);

        txt_uTx = view.findViewById(R.id.txt_uTx);
        txt_tx24h = view.findViewById(R.id.txt_tx24h);
        txt_btc24h = view.findViewById(R.id.txt_btc24h);
        txt_hashrate = view.findViewById(R.id.txt_hashrate);
        ImageButton btnCalendar = view.findViewById(R.id.btnCalendar);

        lyB2 = view.findViewById(R.id.lyB2);
        // Stays hidden until the ninth request in getData ends, whether it succeeds or fails.
        lyB2.setVisibility(View.INVISIBLE);

        // getArguments must not be null; a missing key falls back to 0.
        last = getArguments().getInt("lastblock", 0);
        app.setLastBlock(last);
        numBlock = getArguments().getInt("numBlock", 0);

        // Block numbers start at 0, so the count shown is last + 1. For example, last 699999
        // displays as 700,000 in a locale that groups with commas.
        txtLastBlock.setText(valueFormatter.format(last + 1));
        txt_nBlock.setText(String.valueOf(numBlock));

        // Search later replaces this newest entry, reusing its getCampoI1 value and putting in the
        // block number chosen at that time.
        app.getHistorial().add(new HistorialModel(12, "", "", "", "", last, numBlock, 0, false, false));

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at 0, and posNumBlock then hides the left arrow.
                if (numBlock > 0) {
                    numBlock--;
                    posNumBlock(numBlock);
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upper bound is last, the top block, matching the seek bar maximum.
                if (numBlock < last) {
                    numBlock++;
                    posNumBlock(numBlock);
                }
            }
        });

        // The maximum is set before the progress because SeekBar clamps progress to its current
        // maximum, and the default maximum of 100 would cut numBlock down. The listener is added
        // afterwards, so this initial setProgress triggers no callback.
        seekBar.setMax(last);
        seekBar.setProgress(numBlock);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progreso, boolean b) {
                // Each progress change copies the value into numBlock and refreshes the text and
                // arrows through posNumBlock.
                numBlock = progreso;
                posNumBlock(numBlock);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        txt_nBlock.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("EDIT_LOG", "char:" + charSequence);
                // posNumBlock writes to this view, so its text comes back through here and
                // numBlock is parsed again to the same value. An empty field disables search
                // instead of parsing.
                if (charSequence.length() > 0) {
                    numBlock = Integer.parseInt(charSequence.toString());
                    btnSearch.setEnabled(true);
                } else {
                    btnSearch.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before validation, so it also closes when the number is
                // rejected.
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);        //Oculto el teclado
                imm.hideSoftInputFromWindow(btnSearch.getWindowToken(), 0);
                // Valid block numbers are 0 to last, the same range as the seek bar and the
                // arrows.
                if (numBlock > last) {
                    Toast.makeText(getActivity().getApplicationContext(), "Número de bloque erróneo", Toast.LENGTH_SHORT).show();
                    // Only the arrow pointing further out of range is hidden; the other keeps its
                    // state.
                    btnRight.setVisibility(View.INVISIBLE);
                } else if (numBlock < 0) {
                    Toast.makeText(getActivity().getApplicationContext(), "Número de bloque erróneo", Toast.LENGTH_SHORT).show();
                    btnLeft.setVisibility(View.INVISIBLE);
                } else {
                    // This local last shadows the field and is taken from the newest history
                    // entry, not from the arguments.
                    int i = app.getHistorial().size() - 1;
                    int last = app.getHistorial().get(i).getCampoI1();
                    app.getHistorial().set(i, new HistorialModel(12, "", "", "", "", last, numBlock, 0, false, false));
                    BlockFragment fragmentBlock = new BlockFragment();
                    // commit only schedules the transaction, so the arguments set a few lines
                    // below are in place before BlockFragment is created.
                    FragmentManager fragmentManager = getFragmentManager();
                    fragmentManager.beginTransaction().replace(R.id.contenedor, fragmentBlock).commit();
                    Bundle data = new Bundle();
                    data.putInt("BlockNumber", numBlock);
                    data.putString("BlockHash", "");
                    // BlockFragment receives the block number, an empty hash and Tipo 1.
                    data.putInt("Tipo", 1);
                    fragmentBlock.setArguments(data);
                    Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.block);
                }
            }
        });

        btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today, and today is also the latest date it allows.
                Calendar now = Calendar.getInstance();
                int day = now.get(Calendar.DAY_OF_MONTH);
                // newInstance takes the month as Calendar gives it, from 0 to 11.
                int month = now.get(Calendar.MONTH); //Los meses van de 0 a 11 Enero es 0
                int year = now.get(Calendar.YEAR);
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(BlockchainFragment.this, year, month, day);

                //Restricción: desde el primer bloque hasta hoy
                datePickerDialog.setMaxDate(now);

                // The same Calendar object is changed to 3 January 2009 only after setMaxDate has
                // been called with it.
                now.set(Calendar.YEAR, 2009);
                now.set(Calendar.MONTH, Calendar.JANUARY);
                now.set(Calendar.DAY_OF_MONTH, 3);
                datePickerDialog.setMinDate(now);

                datePickerDialog.setTitle(getResources().getString(R.string.calendar));
                datePickerDialog.setThemeDark(true);
                datePickerDialog.autoDismiss(true);
                // Uses the activity's framework fragment manager, not the support manager used for
                // the content swaps.
                datePickerDialog.show(Objects.requireNonNull(getActivity()).getFragmentManager(), "DatePicjer");
            }
        });

        //Ejecuto lo de la URL pasándole dos parámetros (url y nº para Switch en el async)
        getData("https://blockchain.info/q/bcperblock", 1);

        return view;
    }

    //Pasar el BlockList -> del día
    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // Builds the date as yyyyMMdd with zero padding. For example, year 2015, monthOfYear 0 and
        // day 7 give "2015" + "01" + "07" = "20150107".
        String mDayOfMonth = String.valueOf(dayOfMonth);
        if (mDayOfMonth.length() < 2) mDayOfMonth = "0" + mDayOfMonth;
        String mMonthOfYear = String.valueOf(monthOfYear + 1); //Los meses van de 0 a 11 Enero es 0
        if (mMonthOfYear.length() < 2) mMonthOfYear = "0" + mMonthOfYear;
        String date = year + mMonthOfYear + mDayOfMonth;
        ListBlockDayFragment listBlockDayFragment = new ListBlockDayFragment();
        FragmentManager fragmentManager = getFragmentManager();
        // As with search, the arguments are attached after commit, before the scheduled
        // transaction creates the fragment.
        fragmentManager.beginTransaction().replace(R.id.contenedor, listBlockDayFragment).commit();
        Bundle data = new Bundle();
        data.putString("DATE", date);
        listBlockDayFragment.setArguments(data);
        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.bloques);
    }

    //                                                                      ***Procesamiento***
    //Configuración de la pos. del nº de bloque y de las flechas de navegación
    private void posNumBlock(int numBlock) {
        // Setting this text also fires the text watcher, which stores the same value in numBlock
        // again.
        txt_nBlock.setText(String.valueOf(numBlock));
        // The checks use equality only: the right arrow hides exactly at last and the left arrow
        // exactly at 0.
        if (numBlock == last) btnRight.setVisibility(View.INVISIBLE);
        else btnRight.setVisibility(View.VISIBLE);
        if (numBlock == 0) btnLeft.setVisibility(View.INVISIBLE);
        else btnLeft.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches one statistic and, success or failure, starts the next request from the callback.
     * The nine values therefore load strictly in order 1 to 9, and only type 9 hides the progress
     * bar and shows lyB2. Adding a step means chaining it in both onSuccess and onFailure, or
     * loading stops there. Once the screen is left, the chain stops.
     */
    private void getData(String url, final int type) {
        // A new client is created for each request, with a 5000 ms timeout.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(5000);
        client.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The later cases call getResources and touch the views, which needs the fragment
                // to be attached.
                if (!isAdded()) return;
                // The endpoints answer with a bare value, decoded here as UTF-8 text.
                String response = new String(bytes, StandardCharsets.UTF_8);
                switch (type) {
                    case 1:
                        // The reward is shown as received, with only the unit added.
                        response += " BTC";
                        txt_reward.setText(response);
                        urlN = "https://blockchain.info/q/totalbc";
                        getData(urlN, 2);
                        break;
                    case 2:
                        // Integer division drops the satoshi remainder. For example,
                        // 1,850,000,000,000,000 satoshis gives 18,500,000 BTC.
                        long suma = Long.parseLong(response);
                        suma /= 100000000; //Paso de satoshis a BTC
                        txt_totalbtc.setText(valueFormatter.format(suma));
                        // Dividing by 210,000 is the same as dividing by 21,000,000 and
                        // multiplying by 100. So 18,500,000 / 210,000 = 88.0952…, which
                        // minedFormatter shows as "88.095 %".
                        double miner = suma / 210000.0; // Porcentaje sobre 21.000.000 monedas
                        response = minedFormatter.format(miner) + " %";
                        txt_mined.setText(response);
                        urlN = "https://blockchain.info/q/avgtxnumber";
                        getData(urlN, 3);
                        break;
                    case 3:
                        // A boxed Float is passed to format. DecimalFormat takes any Number.
                        Float numTX = Float.parseFloat(response);
                        txt_txblock.setText(priceFormatter.format(numTX));
                        urlN = "https://blockchain.info/q/hashestowin";
                        getData(urlN, 4);
                        break;
                    case 4:
                        float win = Float.parseFloat(response);
                        response = valueFormatter.format(win);
                        txt_hashN.setText(response);
                        urlN = "https://blockchain.info/q/interval";
                        getData(urlN, 5);
                        break;
                    case 5:
                        float timer = Float.parseFloat(response); //Intervalo en segundos
                        // Splits the seconds into whole minutes and leftover seconds. For example,
                        // 612.5 gives 10 min and (int)(612.5 − 600) = 12 seconds, joined by the
                        // R.string.y text.
                        int minu = (int) (timer / 60.0f);
                        response = minu + " min " + getResources().getString(R.string.y) + " " + (int) (timer - minu * 60) + " seg.";
                        txt_time.setText(response);
                        urlN = "https://blockchain.info/q/unconfirmedcount";
                        getData(urlN, 6);
                        break;
                    case 6:
                        // strFormat treats every character as a digit, so surrounding whitespace
                        // is removed first to keep it out of the grouping.
                        response = response.trim();
                        txt_uTx.setText(strFormat(response));
                        urlN = "https://blockchain.info/q/24hrtransactioncount";
                        getData(urlN, 7);
                        break;
                    case 7:
                        txt_tx24h.setText(strFormat(response));
                        urlN = "https://blockchain.info/q/24hrbtcsent";
                        getData(urlN, 8);
                        break;
                    case 8:
                        // Converts satoshis to whole BTC by integer division before grouping. For
                        // example, 123456789012345 becomes 1234567, shown as "1.234.567 BTC".
                        response = strFormat(String.valueOf(Long.parseLong(response) / 100000000)) + " BTC"; //Paso de satoshis a BTC
                        txt_btc24h.setText(response);
                        urlN = "https://blockchain.info/q/hashrate";
                        getData(urlN, 9);
                        break;
                    case 9:
                        response = strFormat(response) + " GH/s";
                        txt_hashrate.setText(response);
                        // Only this last step reveals the statistics block and removes the
                        // progress bar.
                        blockchainProgressbar.setVisibility(View.GONE);
                        lyB2.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                if (!isAdded()) return;
                switch (type) {
                    case 1:
                        // Each failure shows a dash and still starts the next request, so one
                        // failed endpoint does not stop the later ones.
                        txt_reward.setText(" - ");
                        urlN = "https://blockchain.info/q/totalbc";
                        getData(urlN, 2);
                        break;
                    case 2:
                        txt_totalbtc.setText("-");
                        txt_mined.setText("-");
                        urlN = "https://blockchain.info/q/avgtxnumber";
                        getData(urlN, 3);
                        break;
                    case 3:
                        txt_txblock.setText("-");
                        urlN = "https://blockchain.info/q/hashestowin";
                        getData(urlN, 4);
                        break;
                    case 4:
                        txt_hashN.setText("-");
                        urlN = "https://blockchain.info/q/interval";
                        getData(urlN, 5);
                        break;
                    case 5:
                        txt_time.setText("-");
                        urlN = "https://blockchain.info/q/unconfirmedcount";
                        getData(urlN, 6);
                        break;
                    case 6:
                        txt_uTx.setText("-");
                        urlN = "https://blockchain.info/q/24hrtransactioncount";
                        getData(urlN, 7);
                        break;
                    case 7:
                        txt_tx24h.setText("-");
                        urlN = "https://blockchain.info/q/24hrbtcsent";
                        getData(urlN, 8);
                        break;
                    case 8:
                        txt_btc24h.setText("-");
                        urlN = "https://blockchain.info/q/hashrate";
                        getData(urlN, 9);
                        break;
                    case 9:
                        txt_hashrate.setText("-");
                        blockchainProgressbar.setVisibility(View.GONE);
                        lyB2.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }

    //Dar formato a los String
    private String strFormat(String amount) {
        // Groups digits in threes with a dot, regardless of locale. It reverses the string one
        // character at a time, inserts a dot after each third digit, then reverses it back.
        ArrayList<String> list = new ArrayList<>();
        StringBuilder amountS = new StringBuilder();
        for (int i = 0; i < amount.length(); i++) {
            list.add(amount.substring(amount.length() - i - 1, amount.length() - i));
        }
        int slint = 1;
        for (int dig = 0; dig < list.size(); dig++) {
            amountS.append(list.get(dig));
            // In the reversed text a dot belongs at lengths 3, 7, 11 and so on, which is slint*3 +
            // slint − 1. For "1234567" the reversed text "7654321" becomes "765.432.1". The dig
            // check stops a trailing dot, so "123" stays "123".
            if (amountS.length() == slint * 3 + slint - 1 && (dig < list.size() - 1)) {
                amountS.append(".");
                slint++;
            }
        }
        // Reversing back restores the digit order. "765.432.1" becomes "1.234.567".
        StringBuilder amountStrng = new StringBuilder();
        for (int m = 0; m < amountS.length(); m++) {
            amountStrng.append(amountS.substring(amountS.length() - m - 1, amountS.length() - m));
        }
        return amountStrng.toString();
    }
}
