/*
 * Holds everything a data sync returns: the account and its status, lists of notifications,
 * requests with their types and statuses, lifts, payments, transactions, and next-collection
 * details and deletions. It also carries the server's update time, a status code and logging
 * settings. The inner classes are non-static, so each one can only be created through an enclosing
 * GetDataResult instance.
 */
package com.ixdarix.domesticmobileapp.webapi.models;

import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.AccountStatusEntity;
import com.ixdarix.domesticmobileapp.models.GroupedLiftEntity;
import com.ixdarix.domesticmobileapp.models.Lift;
import com.ixdarix.domesticmobileapp.models.NextCollectionDeletion;
import com.ixdarix.domesticmobileapp.models.NextCollectionEntity;
import com.ixdarix.domesticmobileapp.models.PaymentEntity;
import com.ixdarix.domesticmobileapp.models.PushNotificationEntity;
import com.ixdarix.domesticmobileapp.models.RequestEntity;
import com.ixdarix.domesticmobileapp.models.RequestStatusEntity;
import com.ixdarix.domesticmobileapp.models.RequestTypeEntity;
import com.ixdarix.domesticmobileapp.models.TransactionEntity;

import java.util.Date;
import java.util.List;

/**
 * Class used for holding data returned in call to sync data.
 */

public class GetDataResult {
    public AccountEntity account;
    public AccountStatusEntity accountStatus;
    public List<PushNotificationEntity> pushNotifications;
    public List<RequestEntity> requests;
    public List<RequestTypeEntity> requestTypes;
    public List<RequestStatusEntity> requestStatuses;
    public List<GroupedLiftEntity> groupedLifts;
    public List<Lift> lifts;
    public List<PaymentEntity> payments;
    public List<TransactionEntity> transactions;
    public List<NextCollectionEntity> nextCollectionDetails;
    /**
     * Deletions arrive as their own list, separate from the next-collection details above.
     */
    public List<NextCollectionDeletion> nextCollectionDeletions;
    /**
     * Kept as a String, unlike the Date in LoggingStatus, so no date parsing happens for it here.
     */
    public String lastUpdateTime;
    public StatusCode statusCode;
    public LoggingStatus loggingStatus;

    /**
     * A logging flag with its own update time and an account number.
     */
    public class LoggingStatus {
        public boolean loggingOn;
        public Date updateTime;
        public int account;
    }

    public class StatusCode {
        public int statusCode;
        public String status;
    }
}
