package com.quariro.bedayasystem.fragments.fragment_navigation;

import androidx.fragment.app.Fragment;

public class frg_Add_subscription extends Fragment {
}
