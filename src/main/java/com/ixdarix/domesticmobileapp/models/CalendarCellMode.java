/*
 * Two calendar cell modes; Company.getCalendarCellMode returns FLAG.
 */
package com.ixdarix.domesticmobileapp.models;

public enum CalendarCellMode {
    BLOCK,
    FLAG
}
