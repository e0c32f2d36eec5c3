/*
 * Receives a tap on a quiz performance item with its position and full list.
 */
package in.peldatra.odiaword.Interface;

import android.view.View;

import in.peldatra.odiaword.Model.AllQuizPerformances;

import java.util.ArrayList;

public interface OnQuizPerformanceClick {
    void onClickContent(View v, int position, ArrayList<AllQuizPerformances> allQuizPerformances);
}
