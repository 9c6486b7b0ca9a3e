/*
 * Single callback through which a fragment passes a Uri to its host.
 */
package com.ixdarix.domesticmobileapp.interfaces;

import android.net.Uri;

public interface OnFragmentInteractionListener {

    void onFragmentInteraction(Uri uri);
}
