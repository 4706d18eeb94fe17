/*
 * An empty fragment that adds nothing to what BaseFragment provides.
 */
package com.elledor.wmt_education.fragment;

public class BlankFragment extends BaseFragment
{

    public BlankFragment()
    {
    }
}
