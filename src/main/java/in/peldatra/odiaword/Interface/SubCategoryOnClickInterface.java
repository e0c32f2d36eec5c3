/*
 * Receives a tap on a view, flagged as a long or short press.
 */
package in.peldatra.odiaword.Interface;

import android.view.View;

public interface SubCategoryOnClickInterface {
    void onClick(View v, boolean isLongClick);
}
