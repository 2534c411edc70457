/*
 * Declares create, taking a Context, ResultContext and ResultConsumer, and attach, taking a
 * ResultView.
 */
package unnamed;

import android.content.Context;

public interface ContentBinder {

    void create(Context context, ResultContext resultContext, ResultConsumer resultConsumer);

    void attach(ResultView resultView);

}
