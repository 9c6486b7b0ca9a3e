/*
 * Builds the home screen from the account data store. It reads the account status and a collection
 * wrapper, lists the entries for the next collection day, shows the balance and a total of pending
 * payments, and shows or hides sections by Company flags. The store normally comes from the host
 * activity in onAttach, which runs before onCreateView, and onCreateView falls back to Injection
 * only when that leaves it null. The host must implement the nested OnFragmentInteractionListener,
 * which the make-payment button uses. A feedback dialog may be shown when the view is created, and
 * its callbacks hide the legend while it is up and restore it afterwards.
 */
package com.ixdarix.domesticmobileapp.home;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.calendar.CustomLinearLayoutManager;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.database.DatabaseManager;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.feedback.AreYouHappyContract;
import com.ixdarix.domesticmobileapp.feedback.AreYouHappyDialogBuilder;
import com.ixdarix.domesticmobileapp.feedback.FeedbackDialogChoice;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.helpers.DateHelper;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.legend.MyLegendRecyclerViewAdapter;
import com.ixdarix.domesticmobileapp.models.AccountStatusEntity;
import com.ixdarix.domesticmobileapp.models.CollectionWrapper;
import com.ixdarix.domesticmobileapp.models.Company;
import com.ixdarix.domesticmobileapp.models.NextCollectionEntity;
import com.ixdarix.domesticmobileapp.models.PaymentEntity;
import com.ixdarix.domesticmobileapp.nextcollections.NextCollectionAdapter;
import com.ixdarix.domesticmobileapp.webapi.models.CreateLogBody;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends Fragment implements DialogInterface.OnCancelListener, AreYouHappyContract {
    /**
     * Entries for nextCollectionDay taken from the collection wrapper; stays null while no wrapper
     * has been read, and then the list gets no adapter.
     */
    List<NextCollectionEntity> nextCollectionList;
    CollectionWrapper collectionWrapper;
    LocalDate nextCollectionDay;
    private NextCollectionAdapter adapter;
    /**
     * Host activity as listener, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private TextView nextCollectionDayTextView;
    private Button makePayment;
    private TextView balance;
    private ListView lv;
    private String TAG = "HomeFragment";
    /**
     * Number pattern from R.string.decimal_format, shared by the balance and the pending payments
     * total.
     */
    private DecimalFormat df;
    private TextView pendingPaymentsTitle;
    private TextView pendingPaymentsTotal;
    /**
     * Argument key under which newInstance(Serializable) stores the value passed from the
     * activity.
     */
    public static final String STORE = "AccountDataStore";
    /**
     * Host activity when it implements ActivityContract; otherwise stays null.
     */
    ActivityContract activityController;
    Button downloadYourPrintableCalendarButton;
    private TextView legendTitle;
    RecyclerView legendColumns;
    private SwipeRefreshLayout swipeContainer;
    ImageButton skipHireBanner;
    /**
     * Feedback dialog, rebuilt on every onCreateView and dismissed in onDetach if it is still
     * showing.
     */
    AlertDialog areYouHappyDialog;
    AccountStatusEntity accountStatus;
    /**
     * Source of account status and collections; set from the host in onAttach, or from Injection
     * in onCreateView when still null.
     */
    AccountDataStoreContract store;

    /**
     * Argument keys for the two-string factory; onCreateView reads their values into mParam1 and
     * mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragment with the activity's value placed in its arguments under STORE.
     */
    public static HomeFragment newInstance(Serializable storeFromActivity) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putSerializable(STORE, storeFromActivity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment HomeFragment.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Closes the soft keyboard on the host activity before the view is built.
        ActivityHelper.hideKeyboard(getActivity());
        // Null here only if onAttach found no ActivityContract host or the host returned no store.
        if (store == null) {
            store = Injection.provideAccountDataStore();
        }

        // Either read may yield null; later steps check for null before using the values.
        accountStatus = store.getAccountStatus();

        collectionWrapper = store.getCollectionWrapper();

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        getActivity().setTitle(getActivity().getString(R.string.app_name));

        DatabaseManager databaseManager = DatabaseManager.getInstance();

        List<NextCollectionEntity> all = databaseManager.getAllNextCollections();
        SimpleDateFormat dateFormat = new SimpleDateFormat(getString(R.string.dd_mm_yyyy), Locale.ENGLISH);


        balance = (TextView) view.findViewById(R.id.balance);
        pendingPaymentsTitle = (TextView) view.findViewById(R.id.pendingPaymentsTitle);
        pendingPaymentsTotal = (TextView) view.findViewById(R.id.pendingPaymentsTotal);
        makePayment = (Button) view.findViewById(R.id.makePayment);


        // With no wrapper, the next collection fields keep whatever they held before, so on a
        // first creation they stay null.
        if (collectionWrapper != null) {
            nextCollectionDay = collectionWrapper.getNextCollectionDay();
            nextCollectionList = collectionWrapper.getCollectionList(nextCollectionDay);
        }

        lv = (ListView) view.findViewById(R.id.collectionRows);

        // Without a list, the ListView gets no adapter and shows nothing.
        if (nextCollectionList != null) {
            adapter = new NextCollectionAdapter(getActivity(), 0, nextCollectionList);
            lv.setAdapter(adapter);
        }

        // hide the next collection section when the company has no next collections to show
        View nextCollectionHeading = view.findViewById(R.id.nextCollectionHeading);
        View nextCollectionListView = view.findViewById(R.id.nextCollection);
        // Company flags decide which optional sections appear; hidden views use GONE so they take
        // no space.
        if (Company.nextCollectionsAreUnavailable()) {
            nextCollectionListView.setVisibility(View.GONE);
            nextCollectionHeading.setVisibility(View.GONE);
        }

        downloadYourPrintableCalendarButton = (Button) view.findViewById(R.id.downloadYourPrintableCalendarButton);
        skipHireBanner = (ImageButton) view.findViewById(R.id.skipHireBanner);

        if (Company.shouldHideLegend()) {
            View legend = view.findViewById(R.id.legend);
            legend.setVisibility(View.GONE);
        }

        // The calendar button and the skip banner each open a URL from string resources with
        // ACTION_VIEW, letting the system pick an app to handle it.
        if (Company.shouldShowDownloadCalendarButton()) {
            downloadYourPrintableCalendarButton.setVisibility(View.VISIBLE);
            downloadYourPrintableCalendarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.download_printable_calendar_url)));
                    startActivity(intent);
                }
            });
        } else {
            downloadYourPrintableCalendarButton.setVisibility(View.GONE);
        }

        if (Company.shouldShowSkipBanner()) {
            skipHireBanner.setVisibility(View.VISIBLE);
            skipHireBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(getString(R.string.skip_hire_url)));
                    startActivity(intent);
                }
            });
        } else {
            skipHireBanner.setVisibility(View.GONE);
        }

        nextCollectionDayTextView = (TextView) view.findViewById(R.id.nextCollectionDay);

        // If no day is known, the text view keeps its layout text.
        if (nextCollectionDay != null) {
            nextCollectionDayTextView.setText(DateHelper.getCollectionDayText(nextCollectionDay));
        }

        // The host handles payment through mListener, which onAttach guarantees is set while the
        // fragment is attached.
        makePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.selectMakePayment();
            }
        });


        df = new DecimalFormat(getString(R.string.decimal_format));
        String currency = Company.getCurrency();

        // A negative balance is shown as credit: -12.5 becomes 12.5 formatted with df, prefixed by
        // "Cr " and the Company currency. Zero and positive amounts get only the currency.
        if (accountStatus != null) {
            double balanceAmount = accountStatus.balance;
            if (balanceAmount < 0) {
                balanceAmount = balanceAmount * -1;
                currency = "Cr " + currency;
            }

            balance.setText(currency + df.format(balanceAmount));
        }

        // Pending payments come from a store obtained from Injection, not from the store field.
        // Their amounts are summed (10.0 and 5.5 give 15.5) and shown after
        // R.string.currencySymbol. A null or empty list hides both the title and the total.
        List<PaymentEntity> pendingPayments = Injection.provideAccountDataStore().getPendingPayments();
        if (pendingPayments != null && !pendingPayments.isEmpty()) {
            double amount = 0.00;
            for (PaymentEntity payment : pendingPayments) {
                amount += payment.amount;
            }
            pendingPaymentsTotal.setText(getString(R.string.currencySymbol) + df.format(amount));
        } else {
            pendingPaymentsTotal.setVisibility(View.GONE);
            pendingPaymentsTitle.setVisibility(View.GONE);
        }

        legendTitle = (TextView) view.findViewById(R.id.legendTitle);
        legendColumns = (RecyclerView) view.findViewById(R.id.legendColumns);
        // The legend scrolls horizontally with one item per Company bin type.
        legendColumns.setHasFixedSize(true);
        legendColumns.setLayoutManager(new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        legendColumns.setAdapter(new MyLegendRecyclerViewAdapter(Company.getBinTypes()));


        // Below KitKat the make-payment button is hidden, along with its divider when the layout
        // has one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            makePayment.setVisibility(View.GONE);
            View divider = view.findViewById(R.id.balance_cv_divider);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }

        // The legend views must be looked up before this point, because the dialog's callbacks
        // change their visibility. The fragment is passed twice since it implements both
        // DialogInterface.OnCancelListener and AreYouHappyContract.
        areYouHappyDialog = new AreYouHappyDialogBuilder(getActivity(), this, this).build();
        // Shown only when FeedbackDialogChoice allows it, and the showing is then recorded through
        // setFeedbackDialogShown.
        if (FeedbackDialogChoice.feedbackDialogShouldBeShown(getActivity())) {
            areYouHappyDialog.show();
            FeedbackDialogChoice.setFeedbackDialogShown();
        }


        return view;
    }

    /**
     * Forwards a Uri to the host only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the nested listener interface fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        // ActivityContract is optional; when the host has it, its store is taken here, before
        // onCreateView checks the store for null.
        if (context instanceof ActivityContract) {
            activityController = (ActivityContract) context;
            store = activityController.getAccountDataStore();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A dialog still showing is dismissed when the fragment detaches. Any exception while
        // doing so is sent with its stack trace to the log client instead of being thrown.
        try {
            if (areYouHappyDialog != null &&
                    areYouHappyDialog.isShowing()) {
                areYouHappyDialog.dismiss();
            }
        } catch(Exception ex) {
            Injection.provideCreateLogClient(
                    new CreateLogBody("Error dismissing feedback dialog", Log.getStackTraceString(ex)));
        }
        // Cleared so the detached fragment no longer refers to the host activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Unqualified uses in this class resolve to this nested interface, not the one in the
         * interfaces package; selectMakePayment is called from the make-payment button.
         */
        void onFragmentInteraction(Uri uri);
        void selectMakePayment();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling the feedback dialog restores the legend, the same as a dismissal.
        legendColumns.setVisibility(View.VISIBLE);
        legendTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFeedbackDialogShown() {
        // The legend title and columns stay hidden while the feedback dialog is up.
        legendColumns.setVisibility(View.GONE);
        legendTitle.setVisibility(View.GONE);
    }

    @Override
    public void onFeedbackDialogDismissed() {
        legendColumns.setVisibility(View.VISIBLE);
        legendTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNegativeFeedbackSent() {
        // Thanks the user with a toast after negative feedback is sent.
        ActivityHelper.showToast(getActivity(), "Thanks for the feedback!");
    }
}
