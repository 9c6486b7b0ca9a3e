/*
 * Plain holder pairing a month with a list of bin types.
 */
package com.ixdarix.domesticmobileapp.liftstats;

import com.ixdarix.domesticmobileapp.models.BinType;

import java.util.List;

import org.joda.time.DateTime;

public class PieChartMonth {
    public DateTime month;
    public List<BinType> binTypes;
}
