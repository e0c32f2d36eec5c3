/*
 * Receives a tap on a user entry with its position and the full list.
 */
package in.peldatra.odiaword.Interface;

import android.view.View;

import in.peldatra.odiaword.retriveFromFirebaseDatabase;

import java.util.ArrayList;

public interface OnUserClickInterface {
    void onClickContent(View v, int position, ArrayList<retriveFromFirebaseDatabase> readUser);
}
