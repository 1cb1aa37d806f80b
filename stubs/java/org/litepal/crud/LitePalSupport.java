// Stand-in for LitePal (org.litepal), which no registry serves: the base class of the stored
// entities (see org.litepal.LitePal for the tables).
// - save(): inserts a new row, or, once saved, writes every field into the row of its base id.
// - saveOrUpdate(conditions): writes every field into the rows matching the conditions (and takes
//   the first one's id), else save().
// - update(id): writes the fields that hold a non-default value (not 0, false or null) into row id.
// - saveAsync()/updateAsync(id): the same on one worker thread; listen(..) is told on the main thread.
// Serializable, so that the base id travels with an entity passed in an Intent.
package org.litepal.crud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class LitePalSupport implements Serializable {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private long baseObjId;

    public long getBaseObjId() {
        return baseObjId;
    }

    /** Set by LitePal when it loads a row (not for app use). */
    public void assignBaseObjId(long id) {
        baseObjId = id;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public synchronized boolean save() {
        try {
            if (isSaved() && LitePal.update(this, true, "id = ?", String.valueOf(baseObjId)) > 0) {
                return true;
            }
            long id = LitePal.insert(this);
            if (id > 0) {
                baseObjId = id;
            }
            return id > 0;
        } catch (Exception e) {
            Log.e("LitePal", "save failed", e);
            return false;
        }
    }

    public synchronized boolean saveOrUpdate(String... conditions) {
        if (conditions == null || conditions.length == 0) {
            return save();
        }
        try {
            String[] args = java.util.Arrays.copyOfRange(conditions, 1, conditions.length);
            List<Long> ids = LitePal.ids(getClass(), conditions[0], args);
            if (ids.isEmpty()) {
                return save();
            }
            baseObjId = ids.get(0);
            return LitePal.update(this, true, conditions[0], args) > 0;
        } catch (Exception e) {
            Log.e("LitePal", "saveOrUpdate failed", e);
            return false;
        }
    }

    public synchronized int update(long id) {
        try {
            return LitePal.update(this, false, "id = ?", String.valueOf(id));
        } catch (Exception e) {
            Log.e("LitePal", "update failed", e);
            return 0;
        }
    }

    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = LitePal.delete(getClass(), baseObjId);
        baseObjId = 0;
        return rows;
    }

    public SaveExecutor saveAsync() {
        SaveExecutor executor = new SaveExecutor();
        WORKER.execute(() -> executor.pending.finish(save()));
        return executor;
    }

    public UpdateOrDeleteExecutor updateAsync(long id) {
        UpdateOrDeleteExecutor executor = new UpdateOrDeleteExecutor();
        WORKER.execute(() -> executor.pending.finish(update(id)));
        return executor;
    }

    public static class SaveExecutor {
        final Pending<Boolean> pending = new Pending<>();

        public void listen(SaveCallback callback) {
            pending.listen(callback::onFinish);
        }
    }

    public static class UpdateOrDeleteExecutor {
        final Pending<Integer> pending = new Pending<>();

        public void listen(UpdateOrDeleteCallback callback) {
            pending.listen(callback::onFinish);
        }
    }

    /** Hands the worker's result to the listener on the main thread, whichever comes last. */
    static class Pending<R> {
        private R result;
        private Consumer<R> callback;

        synchronized void finish(R value) {
            result = value;
            deliver();
        }

        synchronized void listen(Consumer<R> listener) {
            callback = listener;
            deliver();
        }

        private void deliver() {
            if (result != null && callback != null) {
                Consumer<R> listener = callback;
                R value = result;
                callback = null;
                new Handler(Looper.getMainLooper()).post(() -> listener.accept(value));
            }
        }
    }
}
