/*
 * Checks the transactions screen against the stub web API: which invoices and payments the two
 * lists show, opening a transaction, the file link of an invoice, and the failure and leave-early
 * paths of the file lookup. openTransactions starts the activity into the main field and idles the
 * main looper so that the lists exist. open taps a row, idles, and polls until the file row
 * settles; back returns to the lists. Some tests stop the stub or swap in a MockWebServer, and the
 * last drives the row adapter directly, with no activity.
 */
package com.ixdarix.domesticmobileapp.transactions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.database.DatabaseManager;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;
import com.ixdarix.domesticmobileapp.webapi.WebApiManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Transactions (job 10): the last 12 months' invoices and payments, one transaction, its file. */
public class TransactionsTest extends WebApiStubTestBase {

    /**
     * Set by openTransactions and read by every helper, so each test that uses a helper calls
     * openTransactions first.
     */
    private MainActivity main;

    private void openTransactions() throws Exception {
        main = startMain(null);
        main.selectItem(R.id.nav_transactions);
        // Idling the main looper runs the pending fragment transaction, so the lists are attached
        // before ids reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects each row's item id in adapter order, so a test checks both which transactions are
     * listed and their order.
     */
    private List<Long> ids(int listId) {
        ListView list = main.findViewById(listId);
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(list.getAdapter().getItemId(i));
        return ids;
    }

    /** Taps the row of a list as the user does and waits for the transaction's file answer. */
    private View open(int listId, int position) {
        ListView list = main.findViewById(listId);
        // Passes a real row view and the adapter's id, as a user tap would, unlike the pending
        // payment test, which passes a null view and id -1.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
        // After the tap, the content container holds the screen that was opened, and its views are
        // searched rather than the activity's.
        View screen = main.getSupportFragmentManager().findFragmentById(R.id.content).getView();
        TextView file = screen.findViewById(R.id.transactionFile);
        // The file row reads "Checking..." while the lookup runs. The wait ends when the row is
        // hidden or its text changes, for example to "Download" or "Unavailable".
        waitFor(() -> file.getVisibility() == View.GONE || !file.getText().toString().equals("Checking..."));
        return screen;
    }

    private void back() {
        // Idled after back so the list fragment is shown again before the next open.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheLastYearOpensATransactionAndItsFile() throws Exception {
        openTransactions();
        // 4007 is older than 12 months; the pending payment (-1) comes first among the payments.
        assertEquals(Arrays.asList(4001L, 4002L, 4003L, 4004L, 4005L, 4006L), ids(R.id.invoicesListView));
        assertEquals(Arrays.asList(-1L, 4101L, 4102L, 4103L, 4104L, 4105L), ids(R.id.paymentsListView));

        View invoice = open(R.id.invoicesListView, 0);
        assertEquals("Invoice", text(invoice, R.id.transactionType));
        assertTrue(text(invoice, R.id.transactionAmount).endsWith("42.49"));
        TextView file = invoice.findViewById(R.id.transactionFile);
        // The file text carries a URLSpan, and clicking it does what tapping "Download" does: it
        // starts a view intent for the stub's files path named by the transaction id, so invoice
        // 4001 opens stub.url() + "files/4001.pdf".
        assertEquals("Download", file.getText().toString());
        ((Spanned) file.getText()).getSpans(0, file.length(), URLSpan.class)[0].onClick(file);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(stub.url() + "files/4001.pdf", view.getDataString());

        back();
        // Position 1 is payment 4101, because position 0 holds the pending payment; this payment
        // has no file, so its file row is hidden.
        View payment = open(R.id.paymentsListView, 1);
        assertEquals("Payment", text(payment, R.id.transactionType));
        assertTrue(text(payment, R.id.transactionAmount).endsWith("50.00"));
        assertEquals(View.GONE, payment.findViewById(R.id.transactionFile).getVisibility());
    }

    @Test
    public void pendingPaymentsDoNotOpenAndAFileMayBeMissing() throws Exception {
        openTransactions();
        ListView payments = main.findViewById(R.id.paymentsListView);
        TextView pendingType = payments.getAdapter().getView(0, null, payments).findViewById(R.id.transactionType);
        assertEquals("Pending Payment", pendingType.getText().toString());
        // A null view and id -1 imitate a tap on the pending row, and the content must still hold
        // TransactionsFragment afterwards.
        payments.performItemClick(null, 0, -1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content) instanceof TransactionsFragment);

        // An invoice without a file name asks for nothing and hides the file row.
        View noName = open(R.id.invoicesListView, 3);
        assertEquals(View.GONE, noName.findViewById(R.id.transactionFileHeading).getVisibility());
        back();

        // A stored file name that the server has no file for is told as unavailable, and no
        // viewer is opened.
        TransactionEntity t = DatabaseManager.getInstance().getTransaction(4006);
        t.transactionFilename = "INV-104006.pdf";
        // Writing the changed entity back gives invoice 4006, at position 5, a file name that the
        // stub has no file for.
        DatabaseManager.getInstance().addTransaction(t);
        View missing = open(R.id.invoicesListView, 5);
        assertEquals("Unavailable", text(missing, R.id.transactionFile));
        // Null means no viewer was started by the file lookup of 4006.
        assertNull(shadowOf(main).getNextStartedActivity());
        back();

        // A request for the file that gets no answer is told as unavailable too.
        stub.stop();
        View unanswered = open(R.id.invoicesListView, 0);
        assertEquals("Unavailable", text(unanswered, R.id.transactionFile));
    }

    @Test
    public void backBeforeTheFileAnswersStillEndsTheProgress() throws Exception {
        openTransactions();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"available\":false}").setHeadersDelay(300, TimeUnit.MILLISECONDS));
        server.start();
        // This server's only answer is held back 300 ms, which keeps the file lookup in flight;
        // setInstance points the app's web API at this server.
        WebApiManager.setInstance(new WebApiManager(app, server.url("/").toString()));
        ListView invoices = main.findViewById(R.id.invoicesListView);
        invoices.performItemClick(invoices.getAdapter().getView(0, null, invoices), 0, invoices.getAdapter().getItemId(0));
        shadowOf(Looper.getMainLooper()).idle();
        View progress = main.findViewById(R.id.toolbar_progress_bar);
        // The toolbar progress bar shows while the lookup runs.
        assertEquals(View.VISIBLE, progress.getVisibility());
        back();
        // Leaving the screen before the delayed answer arrives must still end with the progress
        // bar hidden, so the test polls until it is gone.
        waitFor(() -> progress.getVisibility() == View.GONE);
        server.shutdown();
    }

    @Test
    public void aRecycledRowHidesTheFileIconOfTheTransactionBefore() {
        TransactionEntity withFile = new TransactionEntity();
        withFile.transactionDate = new Date();
        withFile.transactionType = "Invoice";
        withFile.transactionFilename = "INV-104001.pdf";
        withFile.container = "240L Waste";
        TransactionEntity withoutFile = new TransactionEntity();
        withoutFile.transactionDate = new Date();
        withoutFile.transactionType = "Payment";
        // withFile has a file name and withoutFile has none, so binding them one after the other
        // shows whether the icon is reset.
        MyTransactionRecyclerViewAdapter adapter = new MyTransactionRecyclerViewAdapter(Arrays.asList(withFile, withoutFile), null);
        MyTransactionRecyclerViewAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.mFileAvailable.getVisibility());
        // Rebinding the same holder to a transaction without a file must hide the icon that the
        // previous bind showed, as happens when a row is recycled.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.mFileAvailable.getVisibility());
    }
}
