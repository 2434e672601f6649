/*
 * Checks that the input, output and address-transaction adapters fully rebind a reused row. Each
 * test binds two items into one view holder, so anything the first binding set and the second did
 * not reset would show in the assertions.
 */
package com.peltetra.bitcointools.Adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peltetra.bitcointools.AppTest;
import com.peltetra.bitcointools.Model.TransactionInputsModel;
import com.peltetra.bitcointools.Model.TransactionOutputsModel;
import com.peltetra.bitcointools.Model.TxModel;
import com.peltetra.bitcointools.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Rows bound again for another item, as a list reuses them when it scrolls. */
public class RecycledRowsTest extends AppTest {

    private static final String ADDRESS = "12S7r2zRqdZ2jinhhGmDQGqPnYTMyLpHSw";

    /** Binds position 0, then 1, into the same row. */
    private View bindBoth(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        // View type 0 and a bare FrameLayout parent are enough to inflate a row, and the adapter
        // is driven directly with no RecyclerView attached.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(c), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        return holder.itemView;
    }

    private int addressColor(View row) {
        return ((TextView) row.findViewById(R.id.txtAdressWallet)).getCurrentTextColor();
    }

    /**
     * The raw casts below let the typed adapters go through bindBoth's generic ViewHolder calls,
     * hence the suppressed unchecked and raw-type warnings.
     */
    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aRowThatShowedNoAddressShowsTheNextAddressAsAnAddress() {
        int primary = c.getResources().getColor(R.color.colorPrimary);
        ArrayList<String> addresses = new ArrayList<>(List.of(ADDRESS));
        ArrayList<TransactionInputsModel> inputs = new ArrayList<>();
        // The first item gives null for its list argument and the second a one-element list. The
        // reused row must end up styled for the second, with colorPrimary text and ly4 visible.
        inputs.add(new TransactionInputsModel(0, null, ""));
        inputs.add(new TransactionInputsModel(5000, addresses, ""));
        View in = bindBoth((RecyclerView.Adapter) new ListaInputsAdapter(inputs, c));
        assertEquals(primary, addressColor(in));
        assertEquals(View.VISIBLE, in.findViewById(R.id.ly4).getVisibility());

        ArrayList<TransactionOutputsModel> outputs = new ArrayList<>();
        outputs.add(new TransactionOutputsModel(0, null, ""));
        outputs.add(new TransactionOutputsModel(5000, addresses, ""));
        assertEquals(primary, addressColor(bindBoth((RecyclerView.Adapter) new ListaOutputsAdapter(outputs, c))));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void aConfirmationTimeWithAFractionKeepsItsSeconds() {
        // BalanceAdapterTx takes an activity, so a plain FragmentActivity is built and created for
        // it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().get();
        ArrayList<TxModel> txs = new ArrayList<>();
        txs.add(new TxModel("a", 1000, 2000, "2009-01-10T15:50:10Z"));
        // This time carries a fraction of a second, and the row must show whole seconds without
        // it.
        txs.add(new TxModel("b", 1000, 1000, "2009-01-10T15:50:10.75Z"));
        TextView time = bindBoth((RecyclerView.Adapter) new BalanceAdapterTx(activity, txs)).findViewById(R.id.tx_confirmated);
        // The expected pattern follows the currency setting: year first when isUsd() is true, day
        // first otherwise, both with a 24-hour time.
        assertEquals(c.isUsd() ? "2009-01-10 15:50:10" : "10-01-2009 15:50:10", time.getText().toString());
    }
}
