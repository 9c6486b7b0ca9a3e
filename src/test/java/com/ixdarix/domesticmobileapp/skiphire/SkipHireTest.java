package com.ixdarix.domesticmobileapp.skiphire;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;

import org.junit.Test;

/** Skip hire and the privacy policy (job 18) open their pages. */
public class SkipHireTest extends WebApiStubTestBase {
    @Test
    public void skipHireAndPrivacyPolicyOpenTheirPages() {
        MainActivity main = startMain(null);
        main.selectItem(R.id.nav_skip_hire);
        Intent page = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(main.getString(R.string.skip_hire_url), page.getDataString());
        main.selectItem(R.id.nav_privacy_policy);
        page = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(main.getString(R.string.privacy_policy_url), page.getDataString());

        // a company that shows the page in the app: SkipHireFragment, which no method of the
        // app opens while the switch is on, so it is placed in the content as selectItem would
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, new SkipHireFragment(), main.getString(R.string.skip_hire_title)).commitNow();
        assertEquals("Skip Hire", main.getTitle().toString());
        WebView web = (WebView) main.findViewById(R.id.skipHireWebView);
        assertEquals(main.getString(R.string.skip_hire_url), shadowOf(web).getLastLoadedUrl());
    }
}
