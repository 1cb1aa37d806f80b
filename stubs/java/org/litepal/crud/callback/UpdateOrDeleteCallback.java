// Stand-in for LitePal (org.litepal), which no registry serves: told on the main thread how many
// rows updateAsync(id) changed.
package org.litepal.crud.callback;

public interface UpdateOrDeleteCallback {
    void onFinish(int rowsAffected);
}
