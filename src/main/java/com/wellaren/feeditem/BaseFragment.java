package com.wellaren.feeditem;

import android.support.v4.app.Fragment;

/** Superclass of the app's screens. */
public class BaseFragment extends Fragment {
}
