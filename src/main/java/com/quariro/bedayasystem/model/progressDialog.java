/*
 * Groups small UI helpers around one Context: a progress dialog shown and hidden in pairs, an
 * error dialog whose button returns to Home, a delayed scroll to the bottom, and two filters that
 * split digits from other characters. ShowProgressDialog must run before HideProgressDialog,
 * because only it assigns dialog.
 */
package com.quariro.bedayasystem.model;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.appcompat.app.AlertDialog;

import com.quariro.bedayasystem.R;
import com.quariro.bedayasystem.activities.Home;

public class progressDialog  {
    Context context;
    AlertDialog.Builder dialogBuilder;
    AlertDialog dialog;

    public progressDialog(Context con) {
        context = con;
    }


    /**
     * Builds a new dialog on each call and replaces the field, so after two calls without a hide,
     * HideProgressDialog dismisses only the second.
     */
    public void ShowProgressDialog(Boolean isCancelable) {
        dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.progress_dialog_layout, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(isCancelable);
        dialog = dialogBuilder.create();
        dialog.setCancelable(isCancelable);
        // The same flag governs outside taps, so a non-cancelable dialog ignores both Back and
        // outside touches.
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.show();
    }
    /**
     * Uses the passed con, not the stored context, for both the dialog and the Home intent.
     */
    public void Diaolg_erro(final Context con){
        final Dialog myDialog=new Dialog(con);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.diaolg_error_print);
        Button exit=myDialog.findViewById(R.id.exit_err_print);
        myDialog.show();
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.cancel();
                Intent intent = new Intent(con, Home.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                con.startActivity(intent);
            }
        });
    }
    public void HideProgressDialog() {
        dialog.dismiss();
    }
    public void sendScroll(final ScrollView scroll){
        // Bound to the calling thread's Looper, so sendScroll must be called from a thread that
        // has one, such as the main thread.
        final Handler handler=new Handler();
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An interrupt only cuts the wait short, and the scroll is still posted.
                    Thread.sleep(100);
                } catch (InterruptedException e) {

                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scroll.fullScroll(View.FOCUS_DOWN);
                    }
                });
            }
        });
        thread.start();
    }
    public String getString(String text)
    {
        String result="";
        int s=text.length();
        for (int i=0;i<s;i++)
        {
            if(!Character.isDigit(text.charAt(i)))
            {
                // Keeps every non-digit, so getString("Ab12c") returns "Abc".
                result+=text.charAt(i);
            }
        }
        return  result;
    }
    public String getInt(String text)
    {
        // Keeps only ASCII 0 to 9, so getInt("Ab12c") returns "12".
        return text.replaceAll( "[^0-9]", "" );
    }
}
