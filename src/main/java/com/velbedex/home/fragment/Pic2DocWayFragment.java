package com.velbedex.home.fragment;

/**
 * Edits a picture just taken for the template (A4) list, as a listed one is edited; the picture
 * has no place in the list yet, so it comes back with none.
 */
public class Pic2DocWayFragment extends Pic2DocPicFragment {
}
