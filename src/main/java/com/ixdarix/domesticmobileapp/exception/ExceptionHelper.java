/*
 * Appends a crash report to a text file in a DomesticMobileApp folder on external storage, then
 * asks the media scanner to index it so it shows up outside the app. writeStackTrace names the
 * file and stamps the header with two date formats read from string resources. It then writes
 * device details, the account number, the message and the full stack trace, and finally calls the
 * File overload of scanFile. The String overload reaches the scanner through
 * MediaScannerConnection instead of a broadcast.
 */
package com.ixdarix.domesticmobileapp.exception;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.ixdarix.domesticmobileapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionHelper
{
    private static final String TAG = ExceptionHelper.class.getSimpleName();
    public static final String EXCEPTION = "Exception";
    public static final String LAST_EXCEPTION_FILE = "LastExceptionFile";

    public static void writeStackTrace(Throwable e, Context context, int customerAccountNumber)
    {
        PrintStream output = null;
        FileOutputStream fos = null;
        File file = null;

        SimpleDateFormat format = new SimpleDateFormat(context.getString(R.string.filenameDateFormat));
        SimpleDateFormat contentsFormat = new SimpleDateFormat(context.getString(R.string.fileContentsDateFormat));
        Date date = new Date();
        String filenameDate = format.format(date);
        String exceptionDate = contentsFormat.format(date);

        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DomesticMobileApp");
        // mkdirs simply returns false when the folder already exists, so repeated reports reuse
        // it.
        dir.mkdirs();

        String filename = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DomesticMobileApp" + "/exception_"+filenameDate+ ".txt";

        file = new File(filename);

        // A createNewFile() failure is only logged, and writing is still attempted.
        try
        {
            file.createNewFile();
        }catch(IOException ioe)
        {
            Log.d(TAG, "IOException");
        }catch(Exception bigE)
        {
            Log.d(TAG, "Exception");
        }

        String[] info = new String[] {"Model: " + Build.MODEL,
                "Product:" + Build.PRODUCT,
                "Brand: " + Build.BRAND,
                "Manufacturer: " + Build.MANUFACTURER,
                "Build Release: " + Build.VERSION.RELEASE,
                "SDK Version: " + Build.VERSION.SDK_INT,
                "Customer Account Number: " + customerAccountNumber,
                "Exception Date: " + exceptionDate};

        try
        {
             // Opened in append mode, so if two reports get the same formatted file name, the
             // second is added after the first rather than replacing it.
             fos = new FileOutputStream(file , true);
             output = new PrintStream(fos);

            for (String s : info)
            {
                s = s + "\r\n";
                output.write(s.getBytes(Charset.forName("UTF-8")));
            }

            // A Throwable with no message writes the text null here, giving "\r\nnull\r\n\r".
            String message = "\r\n" + e.getMessage();
            message += "\r\n\r";

            output.write(message.getBytes(Charset.forName("UTF-8")));

            // The trace, including any causes, goes through the same stream right after the
            // header.
            e.printStackTrace(output);

            output.close();

        }catch(Exception exception)
        {
            exception.printStackTrace();
        }

        StackTraceElement[] elements = e.getStackTrace();

        for(StackTraceElement element : elements)
        {
        }

        // Runs even if writing failed, since that exception is caught and only printed.
        scanFile(context, file);
    }

    public static void scanFile(Context context, String path) {

        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static void scanFile(Context context, File file) {

        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scanFileIntent);
    }
}
