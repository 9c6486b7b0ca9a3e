/*
 * Builds a GetDataResult filled with sample data: one next collection per given bin type, dated by
 * a mode constant, two lifts dated one and seven days ago, one payment transaction and an account
 * status. The constructor fills each result list in turn, calling
 * addNextCollectionForCollectionDay for each bin type, and all entities carry the ACCOUNT number.
 * Dates are relative to the current clock, so each construction gives different dates.
 */
package com.ixdarix.domesticmobileapp.fake;

import com.ixdarix.domesticmobileapp.helpers.BinHelper;
import com.ixdarix.domesticmobileapp.models.AccountStatusEntity;
import com.ixdarix.domesticmobileapp.models.BinType;
import com.ixdarix.domesticmobileapp.models.Lift;
import com.ixdarix.domesticmobileapp.models.NextCollectionEntity;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;
import com.ixdarix.domesticmobileapp.webapi.models.GetDataResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;

public class FakeGetDataResult extends GetDataResult {

    /**
     * Mode values read by addNextCollectionForCollectionDay; NONE and TIMESTAMP_MODE match no case
     * there, so with them no next collection is added.
     */
    public static final int NONE = 0;
    public static final int TODAY = 1;
    public static final int TOMORROW = 2;
    public static final int THIS_WEEK = 3;
    public static final int NEXT_WEEK = 4;
    public static final int TIMESTAMP_MODE = 5;

    /**
     * Days added to now for THIS_WEEK and NEXT_WEEK; for example, THIS_WEEK evaluated on a Monday
     * gives a Wednesday date.
     */
    public static final int THIS_WEEK_DAY_OFFSET = 2;
    public static final int NEXT_WEEK_DAY_OFFSET = 7;

    final int ACCOUNT = 77;

    final double LATITUDE = 48.85837009999999;
    final double LONGITUDE = 2.2944813000000295;
    /**
     * Counter for next collection ids, incremented on every call even when the mode adds nothing,
     * so ids start at 0 and can have gaps.
     */
    int nextCollectionID = 0;

    public FakeGetDataResult(int mode, List<BinType> binTypes) {
        // Must be created before the loop, since each call appends to this list.
        nextCollectionDetails = new ArrayList<>();

        for (BinType binType : binTypes) {
            addNextCollectionForCollectionDay(mode, binType);
        }

        lifts = new ArrayList<>();
        Lift lift = new Lift();
        lift.account = ACCOUNT;
        lift.binType = "3";
        lift.latitude = LATITUDE;
        lift.longitude = LONGITUDE;
        // binTypes must hold at least one entry; an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        lift.material = binTypes.get(0).getBinType();
        lift.vehicle = "Toyota";
        lift.weight = 11.4;
        lift.liftDate = new DateTime().plusDays(-1).toDate();
        lifts.add(lift);

        lift = new Lift();
        lift.account = ACCOUNT;
        lift.binType = "3";
        lift.latitude = LATITUDE;
        lift.longitude = LONGITUDE;
        lift.material = binTypes.get(0).getBinType();
        lift.vehicle = "Toyota";
        lift.weight = 11.4;
        lift.liftDate = new DateTime().plusDays(-7).toDate();
        lifts.add(lift);

        transactions = new ArrayList<>();
        TransactionEntity transaction = new TransactionEntity();
        transaction.transactionDate = new DateTime().plusDays(-1).toDate();
        transaction.account = ACCOUNT;
        transaction.transactionType = "Payment";
        transaction.creditDebit = "Credit";
        transaction.gross = 10.0;
        // Gross 10.0 equals net 8.0 plus VAT 2.0.
        transaction.net = 8.0;
        transaction.vat = 2.0;
        transactions.add(transaction);

        accountStatus = new AccountStatusEntity();
        accountStatus.balance = 22.34;
        accountStatus.account = ACCOUNT;
        accountStatus.creditStatus = "Good";
    }

    public void addNextCollectionForCollectionDay(int mode, BinType binType) {
        NextCollectionEntity nextCollection = new NextCollectionEntity();

        nextCollection.account = ACCOUNT;

        nextCollection.binColour = BinHelper.getBinColourFromBinType(binType.getBinType());
        nextCollection.binType = binType.getBinType();
        nextCollection.id = nextCollectionID++;

        // Taken once, so every offset below counts from the same moment.
        DateTime collection = new DateTime();

        switch (mode) {
            case TODAY:
                // TODAY uses a new Date rather than collection; both give the current time.
                nextCollection.nextCollectionDate = new Date();
                nextCollectionDetails.add(nextCollection);
                break;
            case TOMORROW:
                nextCollection.nextCollectionDate = collection.plusDays(1).toDate();
                nextCollectionDetails.add(nextCollection);
                break;
            case THIS_WEEK:
                collection = collection.plusDays(THIS_WEEK_DAY_OFFSET);
                nextCollection.nextCollectionDate = collection.toDate();
                nextCollectionDetails.add(nextCollection);
                break;
            case NEXT_WEEK:
                collection = collection.plusDays(NEXT_WEEK_DAY_OFFSET);
                nextCollection.nextCollectionDate = collection.toDate();
                nextCollectionDetails.add(nextCollection);
                break;
        }
    }
}
