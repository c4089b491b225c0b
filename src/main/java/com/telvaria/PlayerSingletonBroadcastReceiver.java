/*
 * Handles the broadcasts from the player notification's buttons and applies them to the shared
 * PlayerSingleton. The button id extra chooses the action, and a missing extra reads as 0, which
 * does nothing.
 */
package com.telvaria;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlayerSingletonBroadcastReceiver extends BroadcastReceiver{
    public static final String ACTION_BUTTON = "android.intent.action.MY_BROADCAST";
    public static final String INTENT_BUTTONID_TAG = "ButtonId";
    /**
     * 按钮唯一ID
     */
    public static final int BUTTON_PALY_ID = 2;
    public static final int BUTTON_CLOSE_ID = 3;
    public static final int BUTTON_TOACTIVITY_ID = 4;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The ids 2, 3 and 4 double as request codes in showButtonNotify, so each must stay
        // unique.
        int buttonId = intent.getIntExtra(INTENT_BUTTONID_TAG, 0);
        switch (buttonId) {
            case BUTTON_TOACTIVITY_ID:
                PlayerSingleton.getInstance().toActivity();
                break;
            case BUTTON_PALY_ID:
                // Flips isPlay first because play does not set it. The notification is not
                // rebuilt, so its icon keeps the state it was drawn with.
                PlayerSingleton.getInstance().isPlay=PlayerSingleton.getInstance().isPlay?false:true;
				if(PlayerSingleton.getInstance().isPlay){
					PlayerSingleton.getInstance().play();
				}else{
					PlayerSingleton.getInstance().pause();
				}
                break;
            case BUTTON_CLOSE_ID:
				// stop releases the player and ends the session; cancelAll then removes every
				// notification this app posted, not just the player's.
				PlayerSingleton.getInstance().stop();
				if(PlayerSingleton.getInstance().mNotificationManager!=null){
					PlayerSingleton.getInstance().mNotificationManager.cancelAll();
				}
                break;
            default:
                break;
        }
    }
}
