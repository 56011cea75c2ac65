/*
 * Inflates the agent services layout and nothing more: init, onclick and assign have empty bodies,
 * and the toolbar field is never looked up.
 */
package com.quariro.bedayasystem.activities.MainHome;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quariro.bedayasystem.R;

public class AgentServices extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_services);

        init();

        onclick();
    }

    private void init() {

    }

    private void onclick() {}

    private void assign() {}
}
