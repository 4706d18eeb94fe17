package com.elledor.wmt_education.fragment;

/**
 * A placeholder fragment without behaviour of its own.
 */
public class PlaceholderFragment extends BaseFragment {

}
