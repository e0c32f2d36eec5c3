/*
 * Receives a tap on a category row with its position and the whole list.
 */
package in.peldatra.odiaword.Interface;

import android.view.View;

import in.peldatra.odiaword.Model.ver7mainscreen;

import java.util.ArrayList;

public interface OnCategoryClickInterface {
    void onClickContent(View v, int position, ArrayList<ver7mainscreen> categoryList);
}
