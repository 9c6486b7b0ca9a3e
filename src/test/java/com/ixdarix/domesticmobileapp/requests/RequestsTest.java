/*
 * Drives the requests screens of the main activity against the stub web API from
 * WebApiStubTestBase: the list from the sample data, one request with its statuses, the create
 * form, and its blank and failure paths. Each test first calls openRequests, which keeps the
 * activity in the main field. openCreateRequest and every findViewById on main read that field, so
 * openRequests must run before them.
 */
package com.ixdarix.domesticmobileapp.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Requests (job 17): the list, one request with its statuses, and creating a request. */
public class RequestsTest extends WebApiStubTestBase {

    /**
     * Set by openRequests and null until then, which is why each test calls openRequests before
     * using it.
     */
    private MainActivity main;

    /** The main screen on the requests list. */
    private RecyclerView openRequests() throws Exception {
        main = startMain(null);
        // The title check confirms that navigation reached the list before the RecyclerView is
        // looked up.
        main.selectItem(R.id.nav_requests);
        assertEquals(main.getString(R.string.requests_title), shownScreen(main));
        return main.findViewById(R.id.request_list);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void listsRequestsAndOpensOneWithItsStatuses() throws Exception {
        RecyclerView list = openRequests();
        // The stub's sample data holds two requests, and the test expects row 0 to be the newest.
        assertEquals(2, list.getAdapter().getItemCount());
        String newest = shownText(boundRow(list, 0));
        // As the expected strings show, shownText puts a newline after each of the row's texts:
        // the type name, then the status, then text the test leaves open, then the notes.
        assertTrue(newest, newest.startsWith("Replacement Bin\nReceived\n") && newest.endsWith("\nLid of the black bin is broken.\n"));

        // Tapping the second row must move to the single request screen, which shows that
        // request's type, notes and status list.
        boundRow(list, 1).performClick();
        assertEquals("SingleRequestFragment", shownScreen(main));
        assertEquals("Missed Collection", text(main.findViewById(R.id.requestTypeName)));
        assertEquals("Green bin was not emptied on collection day.", text(main.findViewById(R.id.requestNotes)));
        String statuses = shownText(main.findViewById(R.id.requestStatusListView));
        // Exactly three status lines in this order, each reading its name, a colon and any text,
        // each followed by a newline.
        assertTrue(statuses, statuses.matches("Received: .*\nIn Progress: .*\nCompleted: .*\n"));
    }

    @Test
    public void aRequestWithoutStatusesOrAnUnknownIdShowsNoOtherRequestsData() throws Exception {
        openRequests();
        // Replaces the get data answer with one request that has no statuses, then reselects the
        // requests item so the list is rebuilt from that answer.
        storeGetDataAnswer("{\"requests\":[{\"requestID\":600,\"requestTypeID\":1,\"requestNotes\":\"Not seen yet\","
                + "\"updateTime\":\"2026-12-01T09:00:00\"}]}");
        main.selectItem(R.id.nav_requests);
        shownScreen(main);
        RecyclerView list = main.findViewById(R.id.request_list);
        // One holder is bound twice, as a recycled row would be, and its status text must end up
        // empty: a request without statuses must clear the text an earlier bind left.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        list.getAdapter().bindViewHolder(row, 2);
        assertEquals("", text(row.itemView.findViewById(R.id.requestStatus)));

        // No stored request has id 999, yet the single request screen must still open, with empty
        // notes rather than another request's data.
        main.startSingleRequest(999);
        assertEquals("SingleRequestFragment", shownScreen(main));
        assertEquals("", text(main.findViewById(R.id.requestNotes)));
    }

    /**
     * Reads main and the list screen's create button, so openRequests must have run first.
     */
    private Spinner openCreateRequest() {
        main.findViewById(R.id.createNewRequestButton).performClick();
        assertEquals("CreateRequest", shownScreen(main));
        return main.findViewById(R.id.createRequestTypeSpinner);
    }

    @Test
    public void createsARequestThatShowsAfterTheNextGetData() throws Exception {
        openRequests();
        Spinner types = openCreateRequest();
        // The sample data offers four request types, and index 1 must show that type's
        // description.
        assertEquals(4, types.getAdapter().getCount());
        types.setSelection(1);
        shownScreen(main);
        assertEquals("Book an extra collection", text(main.findViewById(R.id.createRequestTypeDescription)));
        ((EditText) main.findViewById(R.id.createRequestNotes)).setText("Garden waste after the storm");
        main.findViewById(R.id.createRequestSubmitButton).performClick();

        // The submission answers asynchronously, so the test polls for the created toast before it
        // checks the screen.
        waitFor(() -> main.getString(R.string.create_request_created).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(main.getString(R.string.requests_title), shownScreen(main));
        // The new request reaches the list only with the following get data, so the count is
        // polled until it grows from 2 to 3, and the created request is expected at row 0.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.request_list)).getAdapter().getItemCount() == 3);
        String created = shownText(boundRow(main.findViewById(R.id.request_list), 0));
        assertTrue(created, created.startsWith("Extra Collection\nReceived\n") && created.endsWith("\nGarden waste after the storm\n"));
    }

    @Test
    public void blankNotesAreNotSentAndAFailureIsTold() throws Exception {
        openRequests();
        openCreateRequest();
        EditText notes = main.findViewById(R.id.createRequestNotes);
        // Whitespace-only notes count as blank, so the notes field must show an error.
        notes.setText("   ");
        main.findViewById(R.id.createRequestSubmitButton).performClick();
        assertNotNull(notes.getError());

        // With the stub stopped the next submission fails. The button stays disabled while the
        // request is in flight. After the failure toast the form stays open and the button is
        // enabled again for a retry.
        stub.stop();
        notes.setText("Bin lid broken");
        main.findViewById(R.id.createRequestSubmitButton).performClick();
        assertEquals(false, main.findViewById(R.id.createRequestSubmitButton).isEnabled());
        waitFor(() -> main.getString(R.string.create_request_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CreateRequest", shownScreen(main));
        assertTrue(main.findViewById(R.id.createRequestSubmitButton).isEnabled());
    }
}
