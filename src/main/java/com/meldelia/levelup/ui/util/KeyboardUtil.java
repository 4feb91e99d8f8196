/*
 * Two keyboard helpers for a view. One hides the soft keyboard from the view's window. The other
 * turns the keyboard's done or go key, or a press of Enter, into a call of a given action.
 */
package com.meldelia.levelup.ui.util;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class KeyboardUtil {

    public static void hideKeyboard(View view) {
        InputMethodManager manager =
            (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // A flags value of 0 asks for the keyboard to be hidden however it was shown.
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Runs the action when the keyboard's done or go key is pressed in the field.
     */
    public static void setOnDoneAction(TextView field, final Runnable action) {
        field.setOnEditorActionListener((view, actionId, event) -> {
            // The event is null for plain editor actions, so it is checked before use. Enter
            // counts only on its down event, so one press runs the action once. Returning done
            // consumes the event only when the action ran.
            boolean done = EditorInfo.IME_ACTION_DONE == actionId || EditorInfo.IME_ACTION_GO == actionId
                || null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction();
            if (done) {
                action.run();
            }
            return done;
        });
    }
}
