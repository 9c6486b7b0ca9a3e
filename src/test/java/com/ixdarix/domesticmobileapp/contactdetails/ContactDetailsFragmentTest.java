/*
 * Opens the contact details from the drawer and checks the title and the flattened list text. It
 * then binds the email row by hand to read the link on its value.
 */
package com.ixdarix.domesticmobileapp.contactdetails;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.ixdarix.domesticmobileapp.R;
import com.ixdarix.domesticmobileapp.WebApiStubTestBase;
import com.ixdarix.domesticmobileapp.mainactivity.MainActivity;

import org.junit.Test;

/** The company's contact details (job 15) from the drawer. */
public class ContactDetailsFragmentTest extends WebApiStubTestBase {
    @Test
    public void showsAddressEmailAndPhoneWithTheEmailLinked() {
        MainActivity main = startMain(null);
        main.selectItem(R.id.nav_contact_details);
        assertEquals("Contact Details", shownScreen(main));
        assertEquals("Contact Details", main.getTitle().toString());
        // the blank fourth address line is left out
        assertEquals("Address\nAcme Waste\n1 Example Street\nExample Town\nEmail\ninfo@acme.example\nPhone\n01 234 5678\n",
                shownText(main.findViewById(R.id.content)));

        RecyclerView list = (RecyclerView) main.findViewById(R.id.contactDetailsList);
        // Creating and binding a holder directly at position 1 reads the email row without
        // depending on which rows the RecyclerView has laid out.
        RecyclerView.ViewHolder email = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(email, 1);
        URLSpan[] links = ((TextView) email.itemView.findViewById(R.id.detailsValue)).getUrls();
        // The email value carries a mailto link built from the address.
        assertEquals("mailto:info@acme.example", links[0].getURL());
    }
}
