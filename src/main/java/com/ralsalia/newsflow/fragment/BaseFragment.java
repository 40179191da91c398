/*
 * Empty support Fragment subclass that TabFragment extends; it adds no behaviour.
 */
package com.ralsalia.newsflow.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
