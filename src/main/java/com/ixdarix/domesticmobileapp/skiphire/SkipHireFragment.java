/*
 * Shows a web page in a WebView and sets the host activity's title. While each page loads, it
 * shows the host's progress dialog, but only when the host implements ActivityContract, and closes
 * it when the page finishes. A failed load shows a toast. The WebViewClient callbacks look up the
 * activity each time, so they do nothing once the fragment is detached.
 */
package com.ixdarix.domesticmobileapp.skiphire;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.helpers.ActivityHelper;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;

/**
 * A simple {@link Fragment} subclass showing the company's skip hire page (skip_hire_url) in a
 * WebView. Links followed from it stay in the WebView. MainActivity uses it when
 * Company.skipHireShouldOpenWebpageImmediately() is false.
 * Activities that contain this fragment must implement the
 * {@link SkipHireFragment.OnFragmentInteractionListener} interface.
 */
public class SkipHireFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    public SkipHireFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skip_hire, container, false);
        // The title is set again each time the view is created, for example after returning from
        // the back stack.
        getActivity().setTitle(R.string.skip_hire_title);

        WebView webView = (WebView) view.findViewById(R.id.skipHireWebView);
        // Booking pages need scripts and storage to work.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // These callbacks run for every page load, including each link followed, so the progress
        // dialog opens and closes for each one.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // getActivity() returns null after detach, and instanceof is false for null, so
                // this check covers both a detached fragment and a host without ActivityContract.
                if (getActivity() instanceof ActivityContract) {
                    ((ActivityContract) getActivity()).showProgressDialog("");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the dialog that onPageStarted opened; the same checks apply.
                if (getActivity() instanceof ActivityContract) {
                    ((ActivityContract) getActivity()).stopProgressDialog();
                }
            }

            // This is the older four-argument error callback; the deprecation warning is
            // suppressed.
            @Override
            @SuppressWarnings("deprecation")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // getString also needs an attached fragment, so the null check guards it as well.
                if (getActivity() != null) {
                    ActivityHelper.showToast(getActivity(), getString(R.string.skip_hire_load_failed));
                }
            }
        });
        // The address comes from a string resource. Loading it fires onPageStarted, which shows
        // the first dialog.
        webView.loadUrl(getString(R.string.skip_hire_url));
        return view;
    }

    public void onButtonPressed(Uri uri) {
        // mListener is null before onAttach and after onDetach, so calls outside those times are
        // dropped.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the reference so the detached activity is not kept.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
