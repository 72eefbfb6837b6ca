/*
 * Declares the callback for the soft keyboard opening with a height, and closing with the previous
 * height.
 */
package com.cmcc.android.ysx.util;

public class KeyBoardHelper {

    public interface OnKeyBoardStatusChangeListener {
        void OnKeyBoardPop(int keyBoardheight);

        void OnKeyBoardClose(int oldKeyBoardheight);
    }
}
