/*
 * Shows the wallets saved in the local database as a list and opens one on tap. onCreateView logs
 * a history entry in Comun, then loads a cursor through WalletManager. It copies each row's name
 * and address into ListaWallet items for ListaWalletAdapter. The cursor stays open in a field so
 * the click handler can read the tapped row again, and onDestroyView closes it, tying its life to
 * the view.
 */
package com.peltetra.bitcointools.Fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Adapter.ListaWalletAdapter;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Helper.WalletManager;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.Model.ListaWallet;
import com.peltetra.bitcointools.R;

import java.util.ArrayList;
import java.util.Objects;

public class ListaWalletFragment extends Fragment {

    /**
     * Opened in onCreateView and closed in onDestroyView; each new view replaces it with a fresh
     * cursor.
     */
    private Cursor cursorWallet;
    private RecyclerView recycler_list;

    public ListaWalletFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lista_wallet, container, false);
        Comun c = (Comun) Objects.requireNonNull(getActivity()).getApplicationContext();
        c.getHistorial().add(new HistorialModel(3,"" ,"" ,"", "", 0,  0, 0, false, false));
        recycler_list = view.findViewById(R.id.listaWallet);

        WalletManager walletManager = new WalletManager(
                Objects.requireNonNull(getActivity()).getApplicationContext());
        cursorWallet = walletManager.cargarCursorWallet();
        // With no rows, a toast appears and the list gets neither layout manager nor adapter, but
        // the cursor is still kept and closed later.
        if(cursorWallet.getCount() > 0) {
            ArrayList<ListaWallet> listaWallet = new ArrayList<>();
            // Rows are copied in cursor order, so list index N matches cursor row N, which the
            // click handler relies on.
            cursorWallet.moveToFirst();

            while (!cursorWallet.isAfterLast()) {
                // Column indexes are looked up by name for every row; getColumnIndex returns -1
                // for a name the cursor does not have.
                listaWallet.add(new ListaWallet(cursorWallet.getString(cursorWallet
                        .getColumnIndex(WalletManager.CN_NOMBRE_WALLET)), cursorWallet.getString(
                                cursorWallet.getColumnIndex(WalletManager.CN_ADDRESS_WALLET))));
                cursorWallet.moveToNext();
            }

            LinearLayoutManager llm = new LinearLayoutManager(
                    Objects.requireNonNull(getContext()).getApplicationContext(),
                    LinearLayoutManager.VERTICAL, false);
            recycler_list.setLayoutManager(llm);

            ListaWalletAdapter adapter = new ListaWalletAdapter(listaWallet);
            adapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        int position = recycler_list.getChildAdapterPosition(v);
                        // Moves the shared cursor to the tapped row: the second row gives position
                        // 1, and with it the second wallet's address and name.
                        cursorWallet.moveToPosition(position);

                        String address = cursorWallet.getString(cursorWallet.getColumnIndex(WalletManager.CN_ADDRESS_WALLET));
                        String name = cursorWallet.getString(cursorWallet.getColumnIndex(WalletManager.CN_NOMBRE_WALLET));

                        AddressBalanceFragment addressFragment = new AddressBalanceFragment();
                        // commit() is asynchronous, so the arguments set below are in place before
                        // AddressBalanceFragment is created.
                        getFragmentManager()
                                .beginTransaction()
                                .replace(R.id.contenedor, addressFragment)
                                .commit();
                        Bundle bundle = new Bundle();
                        bundle.putString("address", address);
                        bundle.putString("name", name);
                        // The address and name travel with "donate" false and "position" 0.
                        bundle.putBoolean("donate", false);
                        bundle.putInt("position",0);
                        addressFragment.setArguments(bundle);

                        Objects.requireNonNull(
                                ((AppCompatActivity) Objects.requireNonNull(
                                        getActivity()))
                                        .getSupportActionBar()).setTitle(
                                getResources().getString(R.string.wallet));
                }
            });
            recycler_list.setAdapter(adapter);
        } else {
            Toast.makeText(getActivity().getApplicationContext(),
                    getResources().getString(R.string.empy_datqabase),Toast.LENGTH_SHORT).show();
        }
        return view;
    }//fin onCreateView

    // The click handler reads the cursor while the list is shown; it is closed with the view.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cursorWallet.close();
    }
}
