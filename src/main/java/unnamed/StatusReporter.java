/*
 * Answers each register call at once with a ResultEvent holding EmptyItems.INSTANCE. Context and
 * resultContext go unused, and unregister does nothing.
 */
package unnamed;

import android.content.Context;

public final class StatusReporter implements ContentBinder {
    @Override
    public final void unregister(ResultView resultView) {
    }

    @Override
    public final void register(Context context, ResultContext resultContext, ResultConsumer consumer) {
        consumer.accept(new ResultEvent(EmptyItems.INSTANCE));
    }
}
