/*
 * Single callback that tells an implementer the user chose to log out.
 */
package com.ixdarix.domesticmobileapp.interfaces;

public interface LogoutSelectedListener {

    void logoutSelected();

}
