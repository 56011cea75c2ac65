package com.quariro.bedayasystem.fragments.fragment_navigation;

import androidx.fragment.app.Fragment;

public class frg_speed extends Fragment {
    Interface_BackSpeed listener;

    public void setListener(Interface_BackSpeed listener) {
        this.listener = listener;
    }

    public interface Interface_BackSpeed {
        void backSpeed();
    }
}
