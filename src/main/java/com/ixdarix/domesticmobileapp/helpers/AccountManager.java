/*
 * Exposes a shared static AccountManager field and an init method taking a Context.
 */
package com.ixdarix.domesticmobileapp.helpers;

import android.content.Context;

public class AccountManager
{
    public static AccountManager accountManager;

    public void init(Context context)
    {
    }
}
