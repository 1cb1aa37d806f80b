// Stand-in for LitePal (org.litepal), which no registry serves: the query that LitePal.where(...)
// starts. The first condition is the SQL where clause (with ?), the others its values, bound as
// parameters. findFirst/findLast take the first/last row by id unless an order is given.
package org.litepal;

import java.util.List;

public class FluentQuery {
    private final String[] conditions;
    private String order;
    private String limit;
    private String offset;

    FluentQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public FluentQuery order(String column) {
        order = column;
        return this;
    }

    public FluentQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public FluentQuery offset(int value) {
        offset = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.query(modelClass, conditions, order, limit, offset);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> rows = LitePal.query(modelClass, conditions, order == null ? "id asc" : order, "1", offset);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> T findLast(Class<T> modelClass) {
        if (order == null) {
            List<T> rows = LitePal.query(modelClass, conditions, "id desc", "1", offset);
            return rows.isEmpty() ? null : rows.get(0);
        }
        List<T> rows = find(modelClass);
        return rows.isEmpty() ? null : rows.get(rows.size() - 1);
    }
}
