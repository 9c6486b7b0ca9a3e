/*
 * Plain data holder with a collection detail id, collection date, account and update time, and no
 * behaviour.
 */
package com.ixdarix.domesticmobileapp.models;

import java.util.Date;

public class NextCollectionDeletion {
    public int nextCollectionDetailID;
    public Date nextCollectionDate;
    public int account;
    public Date updateTime;


}
