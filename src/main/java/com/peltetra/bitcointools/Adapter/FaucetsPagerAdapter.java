/*
 * Builds the pages of a three-tab faucet browser. Each page is a fragment that takes a list from
 * the application object cast to Comun, shows it in a vertical RecyclerView through
 * GetCriptoAdapter, and opens the tapped row's link with an ACTION_VIEW intent. PlaceCoinpot and
 * PlaceFaucetPay also wire a header button to a fixed URL, while PlaceOthers has only the list.
 * Each click handler fetches the list again from Comun and indexes it by adapter position, so it
 * relies on the getter giving back the list the adapter was built with, or one in the same order.
 */
package com.peltetra.bitcointools.Adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Model.GetCriptoModel;
import com.peltetra.bitcointools.R;

/**
 * Three-tab pager. Position 0 shows PlaceOthers, 1 PlaceFaucetPay and every other position shows
 * PlaceCoinpot, so this mapping only holds while getCount stays at 3.
 */
public class FaucetsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed state,
     * while neighbouring pages that the pager keeps alive stay started.
     */
    public FaucetsPagerAdapter(@NonNull FragmentManager fm) {
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Each page gets position + 1 as its section number, so the first tab receives 1 and the
        // third receives 3.
        if (position == 0) {
            return PlaceOthers.newInstance(position + 1);
        } else if (position == 1) {
            return PlaceFaucetPay.newInstance(position + 1);
        } else {
            return PlaceCoinpot.newInstance(position + 1);
        }
    }

    @Override
    public int getCount() {
        // Must match the branches in getItem. A larger count would show extra PlaceCoinpot
        // pages.
        return 3;
    }

    /**
     * Page for the third tab, showing the list from c.getCoinpotList() with a header button that
     * opens URL_COINPOT.
     */
    public static class PlaceCoinpot extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static String URL_COINPOT = "https://coinpot.co/";
        private RecyclerView recyclerView;
        private Comun c;

        /**
         * The section number travels in the argument bundle rather than through a constructor,
         * because the framework recreates fragments through the no-argument constructor and
         * restores only the saved arguments.
         */
        static PlaceCoinpot newInstance(int sectionNumber) {
            PlaceCoinpot fragment = new PlaceCoinpot();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_faucets_coinpot, container, false);

            // The cast only succeeds when the manifest declares Comun as the application class,
            // and any other application object throws ClassCastException here.
            c = (Comun) requireActivity().getApplicationContext();

            recyclerView = root.findViewById(R.id.listaFaucets);

            ImageButton btnCoinpot = root.findViewById(R.id.btnLink);

            btnCoinpot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens URL_COINPOT in whatever app handles a view intent for it, normally a
                    // browser.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(URL_COINPOT));
                    startActivity(i);
                }
            });

            // A fixed size tells RecyclerView that adapter changes never resize the list view
            // itself, so it can skip a full layout pass on updates.
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext().getApplicationContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The adapter stores the list returned by this call and binds its rows directly from
            // it.
            GetCriptoAdapter listaAdapter = new GetCriptoAdapter(c.getCoinpotList());
            recyclerView.setAdapter(listaAdapter);

            listaAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    // GetCriptoAdapter hands over the tapped row's root view, so
                    // getChildAdapterPosition maps it back to that row's index in the bound list.
                    int position = recyclerView.getChildAdapterPosition(itemView);

                    String link = c.getCoinpotList().get(position).getLink();

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    startActivity(i);
                }
            });
            return root;
        }

    }

    /**
     * Page for the second tab, showing the list from c.getFaucetpayList() with a header button
     * that opens URL_FAUCETPAY. The layout lookups and wiring match PlaceCoinpot.
     */
    public static class PlaceFaucetPay extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private static String URL_FAUCETPAY = "https://faucetpay.io/?r=REFERRAL_ID";
        private RecyclerView recyclerView;
        private Comun c;

        static PlaceFaucetPay newInstance(int sectionNumber) {
            PlaceFaucetPay fragment = new PlaceFaucetPay();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_faucets_faucetpay, container, false);

            c = (Comun) requireActivity().getApplicationContext();

            recyclerView = root.findViewById(R.id.listaFaucets);

            ImageButton btnFaucetpay = root.findViewById(R.id.btnLink);

            btnFaucetpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(URL_FAUCETPAY));
                    startActivity(intent);
                }
            });

            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext().getApplicationContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            GetCriptoAdapter listaAdapter = new GetCriptoAdapter(c.getFaucetpayList());
            recyclerView.setAdapter(listaAdapter);

            listaAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    // As in PlaceCoinpot, the row view maps to its adapter index, which then
                    // indexes the list fetched again through getFaucetpayList().
                    int position = recyclerView.getChildAdapterPosition(itemView);

                    String link = c.getFaucetpayList().get(position).getLink();

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    startActivity(i);
                }
            });

            return root;
        }
    }

    /**
     * Page for the first tab, showing only the list from c.getOtherList() with no header button.
     */
    public static class PlaceOthers extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private RecyclerView recyclerView;
        private Comun c;

        static PlaceOthers newInstance(int sectionNumber) {
            PlaceOthers fragment = new PlaceOthers();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View root = inflater.inflate(R.layout.fragment_faucets_others, container, false);

            c = (Comun) requireActivity().getApplicationContext();

            recyclerView = root.findViewById(R.id.listaFaucets);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(requireContext().getApplicationContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            GetCriptoAdapter listaAdapter = new GetCriptoAdapter(c.getOtherList());
            recyclerView.setAdapter(listaAdapter);

            listaAdapter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    // A row tap resolves its index and opens that entry's link, just as in the
                    // other two pages.
                    int position = recyclerView.getChildAdapterPosition(itemView);

                    String link = c.getOtherList().get(position).getLink();

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(link));
                    startActivity(i);
                }
            });

            return root;
        }
    }
}
