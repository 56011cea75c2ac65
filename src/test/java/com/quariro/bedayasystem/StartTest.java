package com.quariro.bedayasystem;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.quariro.bedayasystem.activities.Home;

import org.junit.Test;

public class StartTest extends AppTest {
    @Test
    public void signInShowsNameAndCredit() throws Exception {
        Home home = signIn();
        assertEquals("Nile Center", ((TextView) home.findViewById(R.id.home_name)).getText().toString());
        waitFor("credit", () -> "1000.0".equals(((TextView) home.findViewById(R.id.home_credit)).getText().toString()));
    }
}
