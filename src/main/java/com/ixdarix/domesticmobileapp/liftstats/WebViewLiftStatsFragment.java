/*
 * Shows the lift statistics as one self-contained HTML page in a WebView. buildPage groups the
 * stored grouped lifts with LiftStatsFragment.groupByMonth and calls appendChart once per month,
 * for up to NUMBER_OF_MONTHS of the newest months. It then calls appendChart once more for all
 * months of the latest year. appendChart sums weight and lift count per bin name and emits an
 * inline SVG pie drawn with arc paths, plus a legend table. colour turns a bin's colour resource
 * into CSS hex, and escape HTML-encodes every text taken from resources or bin names.
 */
package com.ixdarix.domesticmobileapp.liftstats;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.di.Injection;
import com.ixdarix.domesticmobileapp.helpers.BinHelper;
import com.ixdarix.domesticmobileapp.models.GroupedLiftEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The pie-chart form of the lift statistics: a page built here from the stored grouped lifts and
 * shown in a WebView, with one inline SVG pie per month for the most recent months with lifts,
 * then one for the latest year's total, as PieChartLiftStatsFragment groups them. Slices are the
 * weight per bin. The page needs no network and no JavaScript.
 * Activities that contain this fragment must implement the
 * {@link WebViewLiftStatsFragment.OnFragmentInteractionListener} interface.
 */
public class WebViewLiftStatsFragment extends Fragment {

    /**
     * Same number of monthly charts as PieChartLiftStatsFragment shows.
     */
    private static final int NUMBER_OF_MONTHS = 7;

    /**
     * Held only between onAttach and onDetach.
     */
    private OnFragmentInteractionListener mListener;

    public WebViewLiftStatsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_view_lift_stats, container, false);
        getActivity().setTitle(R.string.lift_stats_title);

        WebView webView = (WebView) view.findViewById(R.id.liftStatsWebView);
        // The page is passed as a string with a null base URL, so it loads nothing beyond its own
        // markup.
        webView.loadDataWithBaseURL(null, buildPage(Injection.provideAccountDataStore().getGroupedLifts()),
                "text/html", "UTF-8", null);
        return view;
    }

    private String buildPage(List<GroupedLiftEntity> groupedLifts) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><style>"
                + "body{font-family:sans-serif;margin:12px;color:#212121}h1{font-size:20px}h2{font-size:17px;margin:16px 0 8px}"
                + ".chart{display:flex;align-items:center;flex-wrap:wrap}svg{margin:0 16px 8px 0}"
                + "td{padding:2px 8px 2px 0}td.n{text-align:right}.sw{display:inline-block;width:12px;height:12px}"
                + "</style></head><body>");

        Map<Integer, List<GroupedLiftEntity>> months = LiftStatsFragment.groupByMonth(groupedLifts);
        // With no undeleted lifts, the page holds only the empty message and no headings or
        // charts.
        if (months.isEmpty()) {
            html.append("<p>").append(escape(getString(R.string.lift_stats_empty))).append("</p></body></html>");
            return html.toString();
        }

        // The heading always quotes NUMBER_OF_MONTHS, even when fewer months have lifts.
        html.append("<h1>").append(escape(getString(R.string.lift_stats_months_heading, NUMBER_OF_MONTHS))).append("</h1>");
        int count = 0;
        int latestYear = 0;
        for (List<GroupedLiftEntity> month : months.values()) {
            GroupedLiftEntity first = month.get(0);
            // Months arrive newest first, so the first month already holds the largest year and
            // Math.max keeps it.
            latestYear = Math.max(latestYear, first.groupYear);
            // The loop runs over every month, but after the seventh it only updates latestYear.
            if (count++ < NUMBER_OF_MONTHS) {
                appendChart(html, LiftStatsFragment.monthName(first.groupYear, first.groupMonth), month);
            }
        }

        List<GroupedLiftEntity> year = new ArrayList<>();
        // The year chart gathers every month of the latest year, even ones past the seventh
        // monthly chart: with 9 months in 2024, all 9 are summed here.
        for (List<GroupedLiftEntity> month : months.values()) {
            if (month.get(0).groupYear == latestYear) year.addAll(month);
        }
        html.append("<h1>").append(escape(getString(R.string.lift_stats_year_heading, latestYear))).append("</h1>");
        appendChart(html, String.valueOf(latestYear), year);
        return html.append("</body></html>").toString();
    }

    /**
     * One titled pie with its legend. Lifts are summed per bin name, so each bin is one slice.
     */
    private void appendChart(StringBuilder html, String title, List<GroupedLiftEntity> lifts) {
        // Each array holds [weight, lift count]; LinkedHashMap keeps bins in first-seen order, so
        // slices and legend rows follow the input order.
        Map<String, double[]> bins = new LinkedHashMap<>();
        Map<String, String> colours = new LinkedHashMap<>();
        double total = 0;
        for (GroupedLiftEntity groupedLift : lifts) {
            String name = LiftStatsFragment.binName(groupedLift.material);
            if (!bins.containsKey(name)) {
                bins.put(name, new double[2]);
                // A bin's colour comes from the first material seen with that name, so materials
                // that share a name, such as two that both map to "Unknown", share one colour.
                colours.put(name, colour(groupedLift.material));
            }
            bins.get(name)[0] += groupedLift.weight;
            bins.get(name)[1] += groupedLift.lifts;
            // Only positive weights count toward the total, so a negative weight neither gets a
            // slice nor shrinks other shares.
            total += Math.max(groupedLift.weight, 0);
        }

        html.append("<section><h2>").append(escape(title)).append("</h2><div class=\"chart\">")
                .append("<svg width=\"160\" height=\"160\" viewBox=\"-1 -1 2 2\"><g transform=\"rotate(-90)\">");
        double start = 0;
        for (Map.Entry<String, double[]> bin : bins.entrySet()) {
            double share = total > 0 ? Math.max(bin.getValue()[0], 0) / total : 0;
            if (share <= 0) continue;
            String fill = colours.get(bin.getKey());
            // An arc that starts and ends at the same point draws nothing, so a slice of almost
            // the whole pie is drawn as a full circle.
            if (share >= 0.9999) {
                html.append("<circle r=\"1\" fill=\"").append(fill).append("\"/>");
            } else {
                // Angles build up from the previous slice: shares 0.25 and 0.75 give arcs 0 to π/2
                // with large-arc flag 0, then π/2 to 2π with flag 1.
                double end = start + share * 2 * Math.PI;
                // Locale.US makes the numbers use a decimal point, which SVG path data requires.
                html.append(String.format(Locale.US,
                        "<path d=\"M0 0L%.5f %.5fA1 1 0 %d 1 %.5f %.5fZ\" fill=\"%s\" stroke=\"#fff\" stroke-width=\"0.01\"/>",
                        Math.cos(start), Math.sin(start), share > 0.5 ? 1 : 0, Math.cos(end), Math.sin(end), fill));
                start = end;
            }
        }
        if (total <= 0) {
            // With no positive weight, a grey disc stands in for the pie.
            html.append("<circle r=\"1\" fill=\"#e0e0e0\"/>");
        }
        html.append("</g></svg><table><tr><th></th><th>").append(escape(getString(R.string.lift_stats_bin_column)))
                .append("</th><th>").append(escape(getString(R.string.lift_stats_lifts_column)))
                .append("</th><th>").append(escape(getString(R.string.lift_stats_weight_column))).append("</th><th></th></tr>");
        // The legend lists every bin, including those skipped as slices; a percentage is rounded
        // from its positive weight (3.5 of 10 gives 35%), so the column may not add up to exactly
        // 100.
        for (Map.Entry<String, double[]> bin : bins.entrySet()) {
            double weight = bin.getValue()[0];
            html.append("<tr><td><span class=\"sw\" style=\"background:").append(colours.get(bin.getKey())).append("\"></span></td><td>")
                    .append(escape(bin.getKey())).append("</td><td class=\"n\">").append((long) bin.getValue()[1])
                    .append("</td><td class=\"n\">").append(escape(getString(R.string.lift_weight_format, weight)))
                    .append("</td><td class=\"n\">").append(total > 0 ? Math.round(100 * Math.max(weight, 0) / total) + "%" : "")
                    .append("</td></tr>");
        }
        html.append("</table></div></section>");
    }

    private String colour(String material) {
        int resourceId = material == null ? 0 : BinHelper.getBinColourResourceIdFromBinType(material);
        // A null material or a bin type with no colour resource falls back to the neutral grey.
        int colour = ContextCompat.getColor(getContext(), resourceId != 0 ? resourceId : R.color.lift_unknown_bin);
        // The mask drops the alpha byte, so 0xFF4CAF50 becomes "#4CAF50".
        return String.format("#%06X", 0xFFFFFF & colour);
    }

    private static String escape(String text) {
        // A null text is encoded as an empty string.
        return TextUtils.htmlEncode(text == null ? "" : text);
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener, or attaching throws.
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
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
