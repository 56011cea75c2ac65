package com.quariro.bedayasystem.fragments.fragment_navigation;

import androidx.fragment.app.Fragment;

public class frg_add_new_subscription extends Fragment {
    Interface_back_subscribe listener;

    public void setListner(Interface_back_subscribe listener) {
        this.listener = listener;
    }

    public interface Interface_back_subscribe {
        void back_subscripe();
    }
}
