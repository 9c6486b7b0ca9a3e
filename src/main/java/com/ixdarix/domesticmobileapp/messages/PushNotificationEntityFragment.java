/*
 * Shows push notifications from the last two months in a RecyclerView list or grid, and clears the
 * app icon badge when its view is built. onAttach takes the required listener and, when the host
 * implements ActivityContract, the host's account data store. onCreateView falls back to Injection
 * for the store, filters the notifications by age and hands the list and listener to the adapter.
 * newInstance stores the column count in the arguments, and onCreate reads it back.
 */
package com.ixdarix.domesticmobileapp.messages;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.database.SharedPrefStorage;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.models.PushNotificationEntity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class PushNotificationEntityFragment extends Fragment {

    /**
     * Bundle key shared by newInstance (write) and onCreate (read).
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    List<PushNotificationEntity> pushNotifications;
    AccountDataStoreContract store;
    /**
     * Stays 1 when the fragment has no arguments.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public PushNotificationEntityFragment() {
    }

    public static PushNotificationEntityFragment newInstance(int columnCount) {
        PushNotificationEntityFragment fragment = new PushNotificationEntityFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt yields 0 if the key is absent, and 0 still selects the linear layout below.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_list, container, false);
        getActivity().setTitle(R.string.messages_title);

        // onAttach runs before onCreateView, so a store from the host activity is kept; Injection
        // is used only when the host did not supply one.
        if (store == null)
            store = Injection.provideAccountDataStore();

        //Clear push notification badge count:
        try {
            SharedPreferences sharedPreferences = Injection.provideSharedPreferences();
            // commit writes synchronously, so the stored badge count is zero before the launcher
            // badge is removed.
            sharedPreferences.edit().putInt(SharedPrefStorage.BADGE_COUNT, 0).commit();
            ShortcutBadger.removeCount(getActivity());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Keep only messages from the last two months
        pushNotifications = new ArrayList<>();

        for (PushNotificationEntity entity : store.getPushNotifications()) {
            Calendar cutoff = Calendar.getInstance();
            // Calendar.add clamps the day of month, so day 31 moved back two months into a 30-day
            // month lands on day 30.
            cutoff.add(Calendar.MONTH, -2);
            Date cutoffTime = cutoff.getTime();

            // The comparison is strict: an entry stamped exactly at the cutoff is dropped. Every
            // entry needs a non-null updateTime.
            if (entity.updateTime.after(cutoffTime))
                pushNotifications.add(entity);
        }

        // The adapter is set only when the layout root is itself a RecyclerView; otherwise the
        // view is returned unpopulated.
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            // A column count of 0 or below also gives one column; 3 gives a three-column grid.
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // mListener is captured at this point; onDetach later nulls the field, but the adapter
            // keeps its own reference.
            recyclerView.setAdapter(new MyPushNotificationEntityRecyclerViewAdapter(pushNotifications, mListener));
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            // A host activity without the listener interface fails at attach time, before any view
            // is built.
            throw new RuntimeException(context.toString()
                    + " must implement OnRequestListFragmentInteractionListener");
        }

        if (context instanceof ActivityContract)
            this.store = ((ActivityContract) context).getAccountDataStore();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity once the fragment leaves it.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(PushNotificationEntity entity);
    }
}
