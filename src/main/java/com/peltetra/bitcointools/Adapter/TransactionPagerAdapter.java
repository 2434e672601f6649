/*
 * A two-page pager for one transaction: page 0 lists the inputs and page 1 the outputs of
 * Comun.getTransactionM. Tapping a row that has addresses replaces the last history entry with a
 * type 211 entry that carries the transaction hash, then replaces the main container with an
 * AddressBalanceFragment for that row's first address. The two fragments differ only in their
 * layout, their list and the integer they write into the history entry, which is 0 for inputs and
 * 1 for outputs.
 */
package com.peltetra.bitcointools.Adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Fragment.AddressBalanceFragment;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.Model.TransactionInputsModel;
import com.peltetra.bitcointools.Model.TransactionOutputsModel;
import com.peltetra.bitcointools.R;

import java.util.Objects;

/**
 * A {@link FragmentStatePagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class TransactionPagerAdapter extends FragmentStatePagerAdapter {

    public TransactionPagerAdapter(FragmentManager fm) {
        // Only the page on screen is resumed; as a state adapter, it saves and destroys the
        // fragments of pages that go out of range.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // getItem is called to instantiate the fragment for the given page.
        if (position == 0){
            // getCount always returns 2, so position 0 gives the inputs page and position 1 the
            // outputs page.
            return PlaceInputs.newInstance(position + 1);
        } else {

            return PlaceOutputs.newInstance(position + 1);
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    /**
     * Lists the inputs of the current transaction and opens the wallet view for a tapped input.
     */
    public static class PlaceInputs extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        private RecyclerView recycler_list;
        private Comun c;

        public PlaceInputs(){}

        static PlaceInputs newInstance(int sectionNumber) {
            PlaceInputs fragment = new PlaceInputs();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_transaction_inputs, container, false);

            // The application object is cast to Comun, which supplies both the transaction and the
            // history list.
            this.c = (Comun) Objects.requireNonNull(this.getActivity()).getApplicationContext();

            recycler_list = view.findViewById(R.id.listaInputs);
            recycler_list.setHasFixedSize(true);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Objects.requireNonNull(this.getContext()).getApplicationContext(), RecyclerView.VERTICAL, false);
            recycler_list.setLayoutManager(linearLayoutManager);

            // Inputs come from getTransactionM(). A tab restored before the transaction is loaded
            // again stays empty.
            if (c.getTransactionM() == null) return view;
            // The click handler reads getTransactionM again on every tap, so it indexes whatever
            // transaction Comun holds at that moment.
            ListaInputsAdapter listaInputsAdapter = new ListaInputsAdapter(c.getTransactionM().getInputs(), Objects.requireNonNull(getActivity()).getApplicationContext() );
            recycler_list.setAdapter(listaInputsAdapter);

            listaInputsAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = recycler_list.getChildAdapterPosition(view);
                    // A tap on a row whose address list is null does nothing; otherwise only the
                    // first address is used.
                    if (c.getTransactionM().getInputs().get(position).getAddresses() != null) {
                        // The first string of the last history entry is taken as the hash and
                        // rewritten into a type 211 entry with 0 in the sixth argument.
                        int posicion = c.getHistorial().size() - 1;
                        String hash = c.getHistorial().get(posicion).getCampoS1();
                        c.getHistorial().set(posicion, new HistorialModel(211, hash, "", "", "", 0, 0, 0, false, false));
                        String address = c.getTransactionM().getInputs().get(position).getAddresses().get(0);
                        String name = c.getTransactionM().getInputs().get(position).getNameWallet();

                        AddressBalanceFragment fragment = new AddressBalanceFragment();
                        // The commit is asynchronous, so the arguments set after it are in place
                        // before AddressBalanceFragment is created.
                        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commit();
                        Bundle arg = new Bundle();
                        arg.putString("address", address);
                        arg.putString("name", name);
                        arg.putBoolean("donate", false);
                        arg.putInt("position", 0);
                        fragment.setArguments(arg);
                        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getResources().getString(R.string.wallet));
                    }
                }
            });

            return view;
        }
    }

    /**
     * Works the same way as PlaceInputs, but over getOutputs and the listaOutputs list.
     */
    public static class PlaceOutputs extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";

        private RecyclerView recycler_list;
        private Comun c;

        public PlaceOutputs(){}

        static PlaceOutputs newInstance(int sectionNumber) {
            PlaceOutputs fragment = new PlaceOutputs();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_transaction_outputs, container, false);

            this.c = (Comun) Objects.requireNonNull(this.getActivity()).getApplicationContext();

            recycler_list = view.findViewById(R.id.listaOutputs);
            recycler_list.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Objects.requireNonNull(this.getContext()).getApplicationContext(), RecyclerView.VERTICAL, false);
            recycler_list.setLayoutManager(linearLayoutManager);

            // A page restored before the transaction is loaded again keeps an empty list, as the
            // inputs page does.
            if (c.getTransactionM() == null) return view;
            ListaOutputsAdapter listaOutputsAdapter = new ListaOutputsAdapter(c.getTransactionM().getOutputs(), Objects.requireNonNull(getActivity()).getApplicationContext());
            recycler_list.setAdapter(listaOutputsAdapter);

            listaOutputsAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = recycler_list.getChildAdapterPosition(view);
                    // Output rows without addresses ignore taps, and only the first address of a
                    // row is used.
                    if (c.getTransactionM().getOutputs().get(position).getAddresses() != null) {
                        int posicion = c.getHistorial().size() - 1;
                        String hash = c.getHistorial().get(posicion).getCampoS1();
                        // The only difference from the inputs entry is the 1 in the sixth
                        // argument, in place of 0.
                        c.getHistorial().set(posicion, new HistorialModel(211, hash, "", "", "", 1, 0, 0, false, false));
                        String address = c.getTransactionM().getOutputs().get(position).getAddresses().get(0);
                        String name = c.getTransactionM().getOutputs().get(position).getNameWallet();

                        AddressBalanceFragment fragment = new AddressBalanceFragment();
                        // As with inputs, the arguments set after the asynchronous commit still
                        // reach the new fragment before it is created.
                        Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commit();
                        Bundle arg = new Bundle();
                        arg.putString("address", address);
                        arg.putString("name", name);
                        arg.putBoolean("donate", false);
                        arg.putInt("position", 0);
                        fragment.setArguments(arg);
                        Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(getResources().getString(R.string.wallet));
                    }
                }
            });
            return view;
        }
    }
}
