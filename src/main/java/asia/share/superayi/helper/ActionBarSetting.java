package asia.share.superayi.helper;

import android.app.ActionBar;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;

/**
 * An utility class to set ActionBar.
 */
public class ActionBarSetting {
    /**
     * Set and show the action bar with custom layout and background.
     *
     * @param actionBar          action bar
     * @param context            the context of parent Activity
     * @param titleBarId         the id of custom titleBar layout id
     * @param backgroundDrawable the drawable resource id of the background, or -1 to keep the current one
     */
    public static void setActionBar(ActionBar actionBar, Activity context, int titleBarId, int backgroundDrawable) {
        // Set the background of action bar
        if (backgroundDrawable != -1) {
            // -1 keeps the current background, so it cannot be used as a real resource id here.
            actionBar.setBackgroundDrawable(context.getResources().getDrawable(backgroundDrawable));
        }
        // Create a layout parameter for your custom view
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inflate the custom title bar layout
        View viewTitleBar = context.getLayoutInflater().inflate(titleBarId, null);
        // Associate custom parameters with the custom view.
        actionBar.setCustomView(viewTitleBar, layoutParams);
        // Hide the home icon and the title
        actionBar.setDisplayShowHomeEnabled(false);
        // setDisplayOptions below sets the options to DISPLAY_SHOW_CUSTOM alone and clears every
        // other flag. Any flag wanted next to the custom view must be or-ed into that call.
        actionBar.setDisplayShowTitleEnabled(false);
        // Display your custom View
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
    }

    /**
     * Set and show the support library action bar with custom layout and background.
     *
     * @param actionBar          support library action bar
     * @param context            the context of parent Activity
     * @param titleBarId         the id of custom titleBar layout id
     * @param backgroundDrawable the drawable resource id of the background, or -1 to keep the current one
     */
    public static void setSupportActionBar(android.support.v7.app.ActionBar actionBar, Activity context, int titleBarId, int backgroundDrawable) {
        // Set the background of action bar
        if (backgroundDrawable != -1) {
            // -1 keeps the current background, so it cannot be used as a real resource id here.
            actionBar.setBackgroundDrawable(context.getResources().getDrawable(backgroundDrawable));
        }
        // Create a layout parameter for your custom view
        android.support.v7.app.ActionBar.LayoutParams layoutParams = new android.support.v7.app.ActionBar.LayoutParams(android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, android.support.v7.app.ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // Inflate the custom title bar layout
        View viewTitleBar = context.getLayoutInflater().inflate(titleBarId, null);
        // Associate custom parameters with the custom view.
        actionBar.setCustomView(viewTitleBar, layoutParams);
        // Hide the home icon and the title
        actionBar.setDisplayShowHomeEnabled(false);
        // As above, the final setDisplayOptions leaves DISPLAY_SHOW_CUSTOM as the only display
        // flag.
        actionBar.setDisplayShowTitleEnabled(false);
        // Display your custom View
        actionBar.setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
    }
}
