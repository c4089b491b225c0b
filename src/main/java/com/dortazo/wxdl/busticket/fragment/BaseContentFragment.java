package com.dortazo.wxdl.busticket.fragment;

/**
 * A page of the coach-ticket host: how it wants the title bar and tab bar, and whether it needs a
 * logged-in user.
 */
public class BaseContentFragment extends BaseFragment {

    /** 0 keeps the host's title. */
    public int getTitleResourceId() {
        return 0;
    }

    public NavbarFragment.NavbarStyle getNavbarStyle() {
        return NavbarFragment.NavbarStyle.ChildMenu;
    }

    public boolean needLogin() {
        return false;
    }

    public boolean hideTabbar() {
        return false;
    }

    /** 0 hides the right button. */
    public int getRightButtonResource() {
        return 0;
    }

    public int getRightActionKey() {
        return 0;
    }
}
