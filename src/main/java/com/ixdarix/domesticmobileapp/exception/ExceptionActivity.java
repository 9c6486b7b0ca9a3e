/*
 * Shows the exception layout with its toolbar as the action bar, reads the Throwable passed under
 * ExceptionHelper.EXCEPTION, then closes itself with finish().
 */
package com.ixdarix.domesticmobileapp.exception;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.ixdarix.domesticmobileapp.R;

public class ExceptionActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exception);

        //set toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // this line throws.
        Throwable exception = (Throwable)extras.getSerializable(ExceptionHelper.EXCEPTION);

        finish();
    }
}
