/*
 * Empty interface in the main activity package; it declares no members.
 */
package com.ixdarix.domesticmobileapp.mainactivity;

public interface MainContract {
}
