/*
 * Opens the payment page inside a WebView by POSTing form-encoded fields. The fields and target
 * URL depend on Company.newPaymentSiteUnavailable(). When it is true, the fields are the amount,
 * account and vault references plus a token, and the page is a request URL chosen by payment mode.
 * When it is false, the fields are account-number and PIN login fields for the configured payment
 * site. A custom WebViewClient keeps listed payment hosts inside the WebView and sends every other
 * URL to an external browser. It also drives the host activity's progress dialog on each page
 * start and finish.
 */
package com.ixdarix.domesticmobileapp.realex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.ixdarix.domesticmobileapp.database.AccountDataStore;
import com.ixdarix.domesticmobileapp.database.AccountDataStoreContract;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.interfaces.ActivityContract;
import com.ixdarix.domesticmobileapp.models.AccountEntity;
import com.ixdarix.domesticmobileapp.models.Company;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link RealexFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link RealexFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class RealexFragment extends Fragment implements ActivityContract {
    /**
     * Bundle keys for newInstance; the amount is read separately under the key "Amount".
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "RealexFragment";

    private String mParam1;
    private String mParam2;

    /**
     * Read once in onCreate from the data store; its account number and vault references feed the
     * form fields.
     */
    AccountEntity accountEntity;
    /**
     * Host part of the configured payment site URL, added to the list of hosts allowed to load
     * inside the WebView.
     */
    String paymentSiteHost;
    private Activity activity;
    /**
     * Form fields built in onCreateView, then encoded by getQuery into the POST body.
     */
    public ArrayList<NameValuePair> parameters;
    public WebView webRealEx;
    WebViewClient wvClient;
    /**
     * Sent as the FromApp field, so the value posted is "1".
     */
    private int TRUE = 1;
    /**
     * Amount in cents from the arguments Bundle, defaulting to 0 when the key is absent.
     */
    private int amount;

    private OnFragmentInteractionListener mListener;

    public RealexFragment()
    {
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment RealexFragment.
     */
    public static RealexFragment newInstance(String param1, String param2) {
        RealexFragment fragment = new RealexFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        accountEntity = AccountDataStore.getInstance().getAccount();
        // Uri.getHost returns null for a URL without a host, and isHostWithin then treats it as
        // matching nothing.
        paymentSiteHost = Uri.parse(getString(R.string.payment_site_url)).getHost();

        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The activity is cached here because onCreateView uses it to set the title.
        activity = getActivity();
    }

    /**
     * Lets the host activity step back through WebView history; it does nothing when there is no
     * view yet or no earlier page.
     */
    public void goBack()
    {
        if (webRealEx != null) {
            if (webRealEx.canGoBack()) {
                webRealEx.goBack();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_realex, container, false);

        activity.setTitle(R.string.make_payment_title);

        // The caller must put the cents under "Amount" in the arguments; newInstance does not set
        // this key.
        amount = getArguments().getInt("Amount", 0);

        webRealEx = (WebView) view.findViewById(R.id.webView);
        // JavaScript is switched on for the payment pages loaded in this WebView.
        webRealEx.getSettings().setJavaScriptEnabled(true);

        wvClient = new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Paired with onPageStarted so each page load shows and then clears the host's
                // progress dialog.
                stopProgressDialog();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                showProgressDialog("");
            }

            @Override
            public void onLoadResource(WebView view, String url)
            {
                super.onLoadResource(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                super.shouldOverrideUrlLoading(view, url);

                // Parsing a URL with no host, such as a mailto: link, gives null, which skips the
                // whitelist and opens externally.
                String host = Uri.parse(url).getHost();

                // Returning false lets the WebView load the page itself; e.g.
                // "secure.realexpayments.com" matches "realexpayments.com" and stays inside.
                if (host != null && (isHostWithin(host, "realexpayments.com") ||
                        isHostWithin(host, "payments.example") ||
                        isHostWithin(host, "payments-staging.example") ||
                        isHostWithin(host, "dev.example") ||
                        isHostWithin(host, paymentSiteHost)))
                {
                    // Do nothing
                    return false;
                }

                // Load in browser instead of here
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // Any other host is handed to whatever app handles ACTION_VIEW, and true stops the
                // WebView from loading it.
                startActivity(intent);
                return true;
            }
        };

        parameters = new ArrayList<NameValuePair>();

        // Builds the request fields for the payments request page; the else branch builds login
        // fields for the configured site instead.
        if(Company.newPaymentSiteUnavailable()) {
            parameters.add(new BasicNameValuePair("Amount", String.valueOf(amount)));
            parameters.add(new BasicNameValuePair("FromApp", String.valueOf(TRUE)));
            parameters.add(new BasicNameValuePair("CompanyKey", "YOUR_COMPANY_KEY"));
            // Concatenating with "" turns the account number into a string, so a null value
            // becomes "null".
            parameters.add(new BasicNameValuePair("AccountNumber", accountEntity.accountNumber + ""));

            String payerRef = accountEntity.realVaultPayerRef;
            // PayerRef and PayerExists are sent only for a non-empty stored payer reference, while
            // CardRef below is sent for any non-null value.
            if (payerRef != null && !payerRef.equals("")) {
                parameters.add(new BasicNameValuePair("PayerRef", payerRef));
                parameters.add(new BasicNameValuePair("PayerExists", "1"));
            }

            String cardRef = accountEntity.realVaultCardRef;
            if (cardRef != null) {
                parameters.add(new BasicNameValuePair("CardRef", cardRef));
            }
            // Auth token from Injection, sent as a form field.
            parameters.add(new BasicNameValuePair("Token", Injection.provideToken()));
        } else {
            // UserName and Password come from the data store's account number and PIN.
            String accountNumber = Injection.provideAccountDataStore().getAccountNumber();
            String pin = Injection.provideAccountDataStore().getPIN();

            parameters.add(new BasicNameValuePair("UserName", accountNumber));
            parameters.add(new BasicNameValuePair("Password", pin));
            parameters.add(new BasicNameValuePair("RememberMe", "true"));
        }

        // The client must be in place before postUrl so the first page load already goes through
        // the host checks.
        webRealEx.setWebViewClient(wvClient);

        // Load the web page
        String paymentsName = getString(R.string.payments_name);
        String  baseUrl = "";

        // Only PRODUCTION chooses the production base URL; every other mode uses staging.
        switch (Company.getPaymentMode()) {
            case PRODUCTION:
                baseUrl = "https://payments.example/Request/";
                break;
            default:
                baseUrl = "https://payments-staging.example/Request/";
                break;
        }
        String requestUrl = "";
        // Same condition as the field-building branch, so the URL and fields always belong to the
        // same flavour of site.
        if(Company.newPaymentSiteUnavailable()){
            requestUrl = baseUrl + paymentsName;
        } else {
            requestUrl = getString(R.string.payment_site_url);
        }
        try {
            // getQuery can throw UnsupportedEncodingException; when that happens only the stack
            // trace is printed and no page is loaded.
            webRealEx.postUrl(requestUrl, EncodingUtils.getBytes(getQuery(parameters), "base64"));
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }

        return view;
    }

    public void onButtonPressed(Uri uri)
    {
        if (mListener != null)
        {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener)
        {
            mListener = (OnFragmentInteractionListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * True for an exact match or a subdomain, e.g. "a.b.com" is within "b.com" but "xb.com" is
     * not; a null or empty domain always gives false.
     */
    private static boolean isHostWithin(String host, String domain)
    {
        return domain != null && !domain.isEmpty()
                && (host.equals(domain) || host.endsWith("." + domain));
    }

    /**
     * Joins pairs as name=value with "&" between them, each side URL-encoded as UTF-8; e.g. Amount
     * 1250 and FromApp 1 give "Amount=1250&FromApp=1".
     */
    private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params)
        {
            // The flag puts an "&" before every pair except the first.
            if (first)
            {
                first = false;
            }
            else
            {
                result.append("&");
            }

            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached activity.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener
    {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Each ActivityContract method below forwards to the host activity and ignores failures;
     * getProgressDialog always returns null here.
     */
    @Override
    public void getData() {
        try {
            ((ActivityContract)getActivity()).getData();
        } catch (Exception ex) {
        }
    }

    @Override
    public AccountDataStoreContract getAccountDataStore() {
        try {
            return ((ActivityContract)getActivity()).getAccountDataStore();
        } catch (Exception ex) {
        }
        return null;
    }

    @Override
    public ProgressDialog getProgressDialog() {
        return null;
    }

    @Override
    public void showProgressDialog(String titleString) {
        try {
            ((ActivityContract)getActivity()).showProgressDialog(titleString);
        } catch (Exception ex) {
        }
    }

    @Override
    public void stopProgressDialog() {
        try {
            ((ActivityContract)getActivity()).stopProgressDialog();
        } catch (Exception ex) {
        }
    }

    @Override
    public void showToast(String message) {
        try {
            ((ActivityContract)getActivity()).showToast(message);
        } catch (Exception ex) {
        }
    }
}
