// Stand-in for the old Umeng UmengUpdateListener (self-update callback).
package com.mobclick.android;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus);
}
