// Stand-in for the Facebook SDK's CallbackManager (routes dialog results to their callbacks).
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Hands an activity result to the dialog that asked for it; the stand-in dialogs answer directly, so none waits here. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
