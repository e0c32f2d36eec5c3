/*
 * Receives a tap on a topic with its position and the whole topic list.
 */
package in.peldatra.odiaword.Interface;

import android.view.View;

import in.peldatra.odiaword.Model.Ver7Topic;

import java.util.ArrayList;

public interface OnClickInterface {
    void onClickContent(View v, int position, ArrayList<Ver7Topic> ver7topics);
}
