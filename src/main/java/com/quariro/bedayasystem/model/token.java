/*
 * Reads the saved session token from the userinfo preferences, returning 0 when none is stored and
 * x after api has cleared the session.
 */
package com.quariro.bedayasystem.model;

import android.content.Context;
import android.content.SharedPreferences;

public class token {
    Context context;
    String token;
    SharedPreferences preferences;
    public token(Context con)
    {
        context=con;
    }
    public String returnToken()
    {
        preferences=context.getSharedPreferences( "userinfo", Context.MODE_PRIVATE);
        token=preferences.getString("usertoken","0");
        return token;
    }
}
