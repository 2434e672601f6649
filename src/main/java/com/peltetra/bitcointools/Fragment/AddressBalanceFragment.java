/*
 * Shows the balance of one Bitcoin address, fetched from the BlockCypher address endpoint, parsed
 * with Gson into BalanceModel, shown in sat or btc, and converted to USD or EUR with the rates
 * held on the shared Comun application object. It reads address, name, donate and position from
 * the fragment arguments and appends its own HistorialModel to Comun's history. The id of the
 * history entry before it decides whether the add/remove/edit buttons come from a lookup in the
 * local wallet table (WalletManager) or from the donate flag alone. The add and edit buttons open
 * NameWalletDialog with this fragment as callback, and ResultadoNameWallet inserts or renames
 * depending on which button set editWallet. The transaction refs are stored on Comun before the
 * SectionBalanceAdapter pages are rebuilt.
 */
package com.peltetra.bitcointools.Fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.peltetra.bitcointools.Adapter.SectionBalanceAdapter;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Dialogs.NameWalletDialog;
import com.peltetra.bitcointools.Helper.WalletManager;
import com.peltetra.bitcointools.Model.BalanceModel;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.Objects;

public class AddressBalanceFragment extends Fragment implements NameWalletDialog.FinalizaNameWalletDialog{
    /**
     * The address is appended straight after the final slash, so the request is this prefix
     * followed by the address.
     */
    private static final String URL_WALLET_ADDRS = "https://api.blockcypher.com/v1/btc/main/addrs/";
    private TextView balance_txt;
    private TextView total_sent_txt;
    private TextView total_received_txt;
    private TextView n_tx_txt;
    private TextView unconfirmed_balance_txt;
    private TextView unconfirmed_n_tx_txt;
    private TextView txtName;
    private TextView usdeur_txt;
    private ProgressBar progressBar;
    private ImageButton addButton;
    private ImageButton removeButton;
    private ImageButton editButton;

    /**
     * Two decimals for fiat amounts, e.g. 1234.5 becomes "1,234.50".
     */
    private final DecimalFormat priceFormatter = new DecimalFormat("#,##0.00");
    private final DecimalFormat totalFormatter = new DecimalFormat("#,##0");
    private final DecimalFormat satFormatter = new DecimalFormat("#,##0");
    /**
     * Also two decimals, so 1.234 BTC is shown as "1.23 btc".
     */
    private final DecimalFormat btcFormatter = new DecimalFormat("#,##0.00");
    private static final String DATE_PATTERN = "yyyy-MM-dd'T'hh:mm:ss";
    private String address;
    private WalletManager walletManager;
    private Cursor cursorWallet;
    /**
     * Holds the last fiat value of the confirmed balance; it is only written in onSuccess.
     */
    private double balanceUsdEur;
    /**
     * True while the address is not in the wallet table, which is the state that shows only the
     * add button.
     */
    private boolean addWallet;
    /**
     * Set by the button that opened NameWalletDialog and read in ResultadoNameWallet to choose
     * between rename and insert.
     */
    private boolean editWallet;
    private boolean donate;
    private Comun comun;
    private int position;
    /**
     * Id of the history entry that was last before this fragment added its own; the values 11, 2
     * and 211 switch on the database lookup.
     */
    private int source;
    /**
     * Count of saved wallets, kept in step by addWalletBD and the remove button; when it is zero,
     * comprobarWallets skips the query.
     */
    private int numWallets;

    private SpringDotsIndicator springDotsIndicator;
    private ViewPager viewPagerBalance;

    private SectionBalanceAdapter sectionBalanceAdapter;
    public AddressBalanceFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_address_balance, container, false);
        // The cast throws ClassCastException unless the application context is a Comun.
        comun = (Comun) Objects.requireNonNull(getActivity()).getApplicationContext();

        viewPagerBalance =  view.findViewById(R.id.viewPager_balance);
        springDotsIndicator = view.findViewById(R.id.spring_dots_indicator);
        txtName =  view.findViewById(R.id.txtName);
        usdeur_txt =  view.findViewById(R.id.usdeur_txt);

        progressBar =  view.findViewById(R.id.walletProgressbar);
        CardView cardBalance = view.findViewById(R.id.cd1);

        walletManager=new WalletManager(getActivity().getApplicationContext());
        // The cursor is only used for its row count and is closed straight away.
        cursorWallet=walletManager.cargarCursorWallet();
        numWallets=cursorWallet.getCount();
        cursorWallet.close();
        addWallet =true;

        //Cogemos la referencia TxtViews y le añadimos los resultados cuando los tengamos
        TextView address_txt =  view.findViewById(R.id.address_txt);
        total_received_txt = view.findViewById(R.id.total_received_txt);
        total_sent_txt = view.findViewById(R.id.total_sent_txt);
        balance_txt = view.findViewById(R.id.balance_txt);
        unconfirmed_balance_txt = view.findViewById(R.id.unconfirmed_balance_txt);
        n_tx_txt =  view.findViewById(R.id.n_tx_txt);
        unconfirmed_n_tx_txt =  view.findViewById(R.id.unconfirmed_n_tx_txt);

        // The arguments must hold "address" and "name"; a missing key gives null, and the equals
        // calls below would then throw.
        address=getArguments().getString("address");
        comun.setBalanceAdress(address);
        address_txt.setText(address);

        String name=getArguments().getString("name");
        comun.setBalanceName(name);
        if(!name.equals("")) txtName.setText(name);

        donate=getArguments().getBoolean("donate");
        position=getArguments().getInt("position",0);

        // Read before this fragment adds its own entry, so it is the previous screen's id; an
        // empty history list would make get(-1) throw.
        source=comun.getHistorial().get((comun.getHistorial().size())-1).getId();

        int sourceWallet=21;
        int idAux=0;

        // Registers this screen in the shared history with type 21, the address, the name, the
        // page position and the donate flag.
        comun.getHistorial().add(new HistorialModel(sourceWallet,address,name,"","",position,idAux,0,donate,false));

        // With an empty address no request is sent, the card is hidden and all three buttons stay
        // hidden.
        if (address.equals("")) {
            Toast.makeText(getActivity().getApplicationContext(), getResources().getString(R.string.wrong_address), Toast.LENGTH_SHORT).show();
            cardBalance.setVisibility(View.GONE);
        } else {
            //Consultamos el balance de la dirección y lo parseamos con GSON
            cardBalance.setVisibility(View.VISIBLE);
            String url = URL_WALLET_ADDRS + address;
            AsyncHttpClient client = new AsyncHttpClient();
            // Timeout in milliseconds, i.e. 5 seconds.
            client.setTimeout(5000);
            client.get(url, new TextHttpResponseHandler() {

                /** Se llama al iniciar la conexión con el servidor, se mostará el progress bar */
                @Override
                public void onStart() {
                    progressBar.setVisibility(View.VISIBLE);
                }
                /** Se llama al fallar, se ocultará el progress bar */
                @Override
                public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                    // The response can arrive after the fragment has been detached, and
                    // getActivity and getResources would then no longer work.
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String res) {
                    if (!isAdded()) return;
                    progressBar.setVisibility(View.GONE);
                    Gson gson = new GsonBuilder()
                            .setDateFormat(DATE_PATTERN)
                            .disableHtmlEscaping()
                            .create();
                    try {
                        //Con el metodo fromJson se parsea automáticamente el Json a nuestra clase BalanceModel
                        BalanceModel bitcoin = gson.fromJson(res,BalanceModel.class);
                        // BlockCypher gives these amounts in satoshis, and goBtcSat picks the unit
                        // for each one.
                        goBtcSat(bitcoin.getTotal_received(),total_received_txt);
                        goBtcSat(bitcoin.getTotal_sent(),total_sent_txt);
                        goBtcSat(bitcoin.getBalance(),balance_txt);
                        if(comun.isUsd()){
                            // Satoshis are divided by 100,000,000 to get BTC, e.g. 250,000,000 sat
                            // at a rate of 40,000 gives 2.5 × 40,000 = "100,000.00 USD".
                            balanceUsdEur=comun.getBtcUsd()*(bitcoin.getBalance()/100000000d);
                            String usdTxt=priceFormatter.format(balanceUsdEur)+" USD";
                            usdeur_txt.setText(usdTxt);
                        }else{
                            balanceUsdEur=comun.getBtcEur()*(bitcoin.getBalance()/100000000d);
                            String eurTxt=priceFormatter.format(balanceUsdEur)+" EUR";
                            usdeur_txt.setText(eurTxt);
                        }
                        goBtcSat(bitcoin.getUnconfirmed_balance(),unconfirmed_balance_txt);
                        n_tx_txt.setText(totalFormatter.format(bitcoin.getN_tx()));
                        unconfirmed_n_tx_txt.setText(totalFormatter.format(bitcoin.getUnconfirmed_n_tx()));

                        // After these sources the buttons depend on whether the address is saved;
                        // after any other source, donate addresses show no buttons and all others
                        // show remove and edit without a lookup.
                        if(source==11||source==2||source==211) comprobarWallets();
                        else{

                            if(donate){
                                addButton.setVisibility(View.GONE);
                                removeButton.setVisibility(View.GONE);
                                editButton.setVisibility(View.GONE);
                            }else{
                                addButton.setVisibility(View.GONE);
                                removeButton.setVisibility(View.VISIBLE);
                                editButton.setVisibility(View.VISIBLE);
                            }
                        }
                        // The shared list is cleared first so that an address without txrefs does
                        // not keep the previous address's transactions; numTx is left as 1 for
                        // none or 2 for a list.
                        comun.getTxListWallet().clear();
                        if(bitcoin.getTxrefs()==null){
                            comun.setNumTx(1);
                        } else {
                            comun.setTxListWallet(bitcoin.getTxrefs());
                            comun.setNumTx(2);
                        }
                        // Built again now that Comun holds this address's data, and it replaces
                        // the adapter set when the view was created.
                        sectionBalanceAdapter = new SectionBalanceAdapter(getChildFragmentManager(), Objects.requireNonNull(getActivity()).getApplicationContext());
                        // Keeps every page but the current one alive, e.g. 3 pages gives 2; with 0
                        // or 1 pages the limit is 1.
                        int limit = (sectionBalanceAdapter.getCount() > 1 ? sectionBalanceAdapter.getCount() - 1 : 1);
                        viewPagerBalance.setOffscreenPageLimit( limit );
                        viewPagerBalance.setAdapter(sectionBalanceAdapter);
                        viewPagerBalance.setCurrentItem(position, true);
                        springDotsIndicator.setViewPager(viewPagerBalance);


                    } catch (IllegalStateException|JsonSyntaxException exception) {
                        Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(),getResources().getString(R.string.error_download), Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }

        addButton =  view.findViewById(R.id.btnAddWallet);
        // All three buttons start hidden and are only shown by onSuccess or by the click handlers.
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editWallet=false;
                String stringName = txtName.getText().toString();

                // After source 2, a name still showing the "unknown" label opens an empty name
                // dialog, and any other name is saved directly; after all other sources the dialog
                // opens prefilled with the shown name.
                if(source==2) {
                    if(stringName.equals(getString(R.string.unknown))){
                        new NameWalletDialog(getActivity(),AddressBalanceFragment.this,"");
                    }else{
                        addWalletBD(stringName,address);
                    }

                }else{
                    new NameWalletDialog(getActivity(),AddressBalanceFragment.this,stringName);
                }
                }

        });
        removeButton =  view.findViewById(R.id.btnRemoveWallet);
        removeButton.setVisibility(View.GONE);
        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Eliminar wallet de la BD, hemos seleccionado una wallet
                walletManager.eliminarWallet(address);
                Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.walletRemoveMsg), Toast.LENGTH_SHORT).show();
                addButton.setVisibility(View.VISIBLE);
                removeButton.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                txtName.setText(getResources().getString(R.string.unknown));
                numWallets--;
                if(comun.getFamousWallets() != null) comprobarFamous();
            }
        });

        ImageButton btnCopyPaste =  view.findViewById(R.id.btnCopyPaste);
        btnCopyPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) Objects.requireNonNull(getActivity()).getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the address text is copied, under the clip label "text".
                ClipData clip = ClipData.newPlainText("text", address);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(getActivity(), getResources().getString(R.string.public_address_copy), Toast.LENGTH_SHORT).show();
            }
        });

        editButton=view.findViewById(R.id.btnEdit);
        editButton.setVisibility(View.GONE);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Makes the next ResultadoNameWallet call rename the saved wallet instead of
                // inserting a new one.
                editWallet=true;
                String stringName = txtName.getText().toString();
                new NameWalletDialog(getActivity(),AddressBalanceFragment.this,stringName);
            }
        });

        // Initial adapter for the period before the balance arrives; onSuccess replaces it.
        sectionBalanceAdapter = new SectionBalanceAdapter(getChildFragmentManager(), getActivity().getApplicationContext());

        int limit = (sectionBalanceAdapter.getCount() > 1 ? sectionBalanceAdapter.getCount() - 1 : 1);
        viewPagerBalance.setOffscreenPageLimit( limit );
        viewPagerBalance.setAdapter(sectionBalanceAdapter);
        viewPagerBalance.setCurrentItem(position, true);
        springDotsIndicator.setViewPager(viewPagerBalance);
        return view;
    }

    /**
     * Amounts above 100,000,000 sat (1 BTC) are shown in btc, e.g. 150,000,000 gives "1.50 btc",
     * while exactly 100,000,000 stays "100,000,000 sat".
     */
    private void goBtcSat(double bitcoin, TextView view){
        if(bitcoin>100000000){
            double newBitcoin = bitcoin/100000000f;
            view.setText(btcFormatter.format(newBitcoin)+" btc"); //Tenemos que pasarlo de satoshis a BTC
        }else{
            view.setText(satFormatter.format(bitcoin)+" sat");
        }
    }

    /**
     * Looks the address up only when at least one wallet is saved; with no row found, only the add
     * button is shown, and otherwise remove and edit are shown and the saved name is read from
     * column 1 of the first row.
     */
    private void comprobarWallets(){
        if(numWallets>0){
            cursorWallet=walletManager.buscarWallet(address);
            addWallet =(cursorWallet.getCount() <= 0);
        }else addWallet=true;
        if(addWallet){
            addButton.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
            if(comun.getFamousWallets() != null) comprobarFamous();
        }else{
            addButton.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
            cursorWallet.moveToFirst();
            String name=cursorWallet.getString(1);
            txtName.setText(name);
        }
        // The cursor is closed only when this method opened it, which happens only when numWallets
        // is above zero.
        if(numWallets>0) cursorWallet.close();
    }
    /**
     * Scans the whole famous-wallet list and shows the name of the last entry whose address
     * matches; with no match the shown name is left as it is.
     */
    private void comprobarFamous(){

        String sName ="";
        boolean addressExist = false;

        for(int i=0;i<comun.getFamousWallets().getData().size();i++){

            if(comun.getFamousWallets().getData().get(i).getAddress().equals(address)){
                sName = comun.getFamousWallets().getData().get(i).getName();
                addressExist = true;
            }
        }
        if (addressExist) txtName.setText(sName);

    }

    /**
     * An empty name does nothing, so closing the dialog with a blank field saves nothing.
     */
    @Override
    public void ResultadoNameWallet(String name) {
        if(!name.equals("")){
            if(editWallet){
                //Editar wallet de la BD, hemos seleccionado una wallet
                walletManager.modificarWallet(name,address);
                Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.walletModifMsg), Toast.LENGTH_SHORT).show();
                txtName.setText(name);
            }else{
                addWalletBD(name,address);
            }

        }
    }
    /**
     * Inserts the row, raises the count used by comprobarWallets, shows the new name and switches
     * to the remove and edit buttons.
     */
    private void addWalletBD(String name,String address){
        //Anadir wallet la BD, hemos seleccionado una wallet
        walletManager.insertarWallet(name,address);
        numWallets++;
        Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.walletAddMsg), Toast.LENGTH_SHORT).show();
        txtName.setText(name);
        addButton.setVisibility(View.GONE);
        removeButton.setVisibility(View.VISIBLE);
        editButton.setVisibility(View.VISIBLE);
    }
}
