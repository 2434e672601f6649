/*
 * Supplies the pages of a wallet balance screen. Page 0 is PlaceFragmentBIDI, which draws the
 * address held in Comun as a QR code and can share it as a JPEG, and every other page is
 * PlaceFragmentTx, which lists the transactions from Comun.getTxListWallet. The number of pages is
 * whatever Comun.getNumTx returns when the pager asks. Both fragments take their data from the
 * application's Comun instance, not from their arguments. Tapping a transaction rewrites the last
 * entry of Comun's history list and swaps the main container for a TransactionFragment that
 * receives the transaction hash.
 */
package com.peltetra.bitcointools.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.peltetra.bitcointools.Complements.Comun;
import com.peltetra.bitcointools.Fragment.TransactionFragment;
import com.peltetra.bitcointools.Model.HistorialModel;
import com.peltetra.bitcointools.Model.TxModel;
import com.peltetra.bitcointools.R;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
 * one of the sections/tabs/pages.
 */
public class SectionBalanceAdapter extends FragmentPagerAdapter {
    private Comun c;

    public SectionBalanceAdapter(FragmentManager fm, Context context) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed, and the
        // neighbouring pages the pager keeps stay at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The context must be a Comun instance; otherwise this cast throws ClassCastException.
        this.c = (Comun) Objects.requireNonNull(context);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the QR page and any other position gives a transaction page; each page
        // gets position + 1 as its section number, so position 0 stores 1.
        if (position == 0){
            // BIDI
            return PlaceFragmentBIDI.newInstance(position + 1);
        } else {
            // TXs
            return PlaceFragmentTx.newInstance(position + 1);
        }

    }

    @Override
    public int getCount() {
        return c.getNumTx();
    }

    public static class PlaceFragmentBIDI extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Both fields are filled in onCreateView from Comun; the name is also the file name of the
         * shared image.
         */
        String address, name;
        /**
         * Stays null until QR encoding succeeds, and the share button passes it as it stands.
         */
        private Bitmap bitmapBIDI;

        public PlaceFragmentBIDI(){

        }

        static PlaceFragmentBIDI newInstance(int sectionNumber) {
            PlaceFragmentBIDI fragment = new PlaceFragmentBIDI();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_address_balance_bidi, container, false);
            // The application object is cast to Comun, so the app must run with Comun as its
            // Application class.
            Comun c = (Comun) Objects.requireNonNull(getActivity()).getApplicationContext();
            this.address = c.getBalanceAdress();
            this.name = c.getBalanceName();
            ImageView imageView = rootView.findViewById(R.id.imageBIDI);
            CardView cardView = rootView.findViewById(R.id.cvBIDI); // make card view invisible until the image is generated
            cardView.setVisibility(View.GONE);
            // Screens taller than 1000 px get a card that is a third of the screen height, so 1920
            // px gives 640 px; smaller screens keep the layout's height. The cast needs the card's
            // parent to be a LinearLayout.
            if (c.getHeightPantalla() > 1000){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cardView.getLayoutParams();
                params.height = c.getHeightPantalla() / 3;
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                cardView.setLayoutParams(params);
            }
            ImageButton btnShare = rootView.findViewById(R.id.btnShare);
            btnShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareImage(bitmapBIDI);
                }
            });
            // The same resource integer sets both the width and the height, so the QR image is
            // square.
            int widthBorderBarcode = getResources().getInteger(R.integer.xyBIDI);

            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

            try {
                // If encoding throws WriterException, the card stays GONE and bitmapBIDI stays
                // null.
                BitMatrix bitMatrix = multiFormatWriter.encode(this.address, BarcodeFormat.QR_CODE,widthBorderBarcode, widthBorderBarcode);
                BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
                bitmapBIDI = barcodeEncoder.createBitmap(bitMatrix);
                imageView.setImageBitmap(bitmapBIDI);
                cardView.setVisibility(View.VISIBLE);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            return rootView;
        }

        private void shareImage(Bitmap bitmapBIDI) {

            // The image goes to a BitcoinTools folder at the root of external storage, and the
            // folder is created on first use.
            String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BitcoinTools";
            File directory = new File(folder);
            boolean folderExist = true;
            // If the folder cannot be created or the file written, the error toast is shown instead
            // of sharing.
            if (!directory.exists()){
                folderExist = directory.mkdirs();
            }
            if (folderExist) {
                // The file name is the wallet name, so sharing the same wallet again overwrites
                // the earlier file.
                String imageFileName = this.name + ".jpg";
                File imageFile = new File(directory, imageFileName);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
                    // The inner finally closes the stream even when compress or flush fails, and
                    // the IOException is then handled by the outer catch.
                    try {
                        bitmapBIDI.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.flush();
                    } finally {
                        fileOutputStream.close();
                    }

                    // Scanning the new file registers it with the media store as image/jpeg.
                    MediaScannerConnection.scanFile(Objects.requireNonNull(getActivity()).getApplicationContext(), new String[] {imageFile.getPath()}, new String[] {"image/jpeg"}, null);

                    String mensaje = getResources().getString(R.string.address_public) + ": " + this.address;
                    String asunto = getResources().getString(R.string.share_public_wallet) + this.name;
                    // FileProvider gives a content URI that other apps can read; getUriForFile
                    // throws IllegalArgumentException if no provider with this authority covers
                    // the path.
                    Uri fileUri = FileProvider.getUriForFile(getActivity().getApplicationContext(), "com.peltetra.bitcointools.provider", imageFile);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_TEXT, mensaje);
                    intent.putExtra(Intent.EXTRA_SUBJECT, asunto);
                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    // The chooser sends the address as text, the wallet name in the subject and
                    // the JPEG as the stream.
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.shareImage)));

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_share), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Objects.requireNonNull(getActivity()).getApplicationContext(), getResources().getString(R.string.error_share), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static class PlaceFragmentTx extends Fragment {
        private static final String ARG_SECTION_NUMBER = "section_number";
        private Comun c;
        private RecyclerView recyclerView;

        public PlaceFragmentTx() {
        }

        static PlaceFragmentTx newInstance(int sectionNumber) {
            PlaceFragmentTx fragment = new PlaceFragmentTx();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_address_balance_tx, container, false);
            // The application object is cast to Comun; the same instance supplies the list here
            // and in the click handler.
            this.c = (Comun) Objects.requireNonNull(getActivity()).getApplicationContext();

            this.recyclerView = rootView.findViewById(R.id.recycler_balance_tx);
            this.recyclerView.setHasFixedSize(true);

            LinearLayoutManager linearlayoutManager = new LinearLayoutManager(Objects.requireNonNull(this.getContext()).getApplicationContext(), RecyclerView.VERTICAL, false);
            this.recyclerView.setLayoutManager(linearlayoutManager);
            // Starts the list at its first row.
            Objects.requireNonNull(this.recyclerView.getLayoutManager()).smoothScrollToPosition(this.recyclerView, new RecyclerView.State(), 0);

            // The adapter shows getTxListWallet, and the click handler indexes that same list by
            // adapter position, so the list must not change while the page is shown.
            final BalanceAdapterTx balanceAdapterTx = new BalanceAdapterTx(getActivity(), this.c.getTxListWallet());
            this.recyclerView.setAdapter(balanceAdapterTx);
            balanceAdapterTx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The last history entry keeps its first two strings and its first boolean,
                    // and the rest of the entry is rebuilt with 21, empty strings, 1, 0, 0 and
                    // false.
                    int posicion = c.getHistorial().size() - 1;
                    String address = c.getHistorial().get(posicion).getCampoS1();
                    String nameF = c.getHistorial().get(posicion).getCampoS2();
                    boolean limpiaH = c.getHistorial().get(posicion).isCampoB1();
                    c.getHistorial().set(posicion, new HistorialModel(21, address, nameF, "", "", 1, 0, 0, limpiaH, false));

                    int position = recyclerView.getChildAdapterPosition(view);
                    String hash = c.getTxListWallet().get(position).getTx_hash();

                    TransactionFragment fragment = new TransactionFragment();
                    // commit runs later on the main thread, so the arguments set just after it are
                    // in place before the new fragment is created.
                    Objects.requireNonNull(getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.contenedor, fragment).commit();
                    Bundle arg = new Bundle();
                    arg.putString("hash", hash);
                    fragment.setArguments(arg);
                    Objects.requireNonNull(((AppCompatActivity) Objects.requireNonNull(getActivity())).getSupportActionBar()).setTitle(R.string.transaction);
                }
            });

            return rootView;
        }
    }

}
