/*
 * Carries a request to load users: an iterator of arbitrary values, an adapter that turns each
 * value into a user id, a reload flag that bypasses freshness checks, and an optional listener for
 * the outcome. Two ready-made adapters cover plain Long ids and CloudObjLong wrappers.
 */
package com.ralvilin.android.app.user;

import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;
import com.ralvilin.cloud.objs.CloudObjList;
import com.ralvilin.cloud.objs.CloudObjLong;

import java.util.Iterator;
import java.util.List;

public class UsersLoadEvent<V> {

    public static final UserIdAdapter<Long> LONG_ADAPTER = new UserIdAdapter<Long>() {
        @Override
        public Long getUserId(Long value) {
            return value;
        }
    };

    public static final UserIdAdapter<CloudObjLong> CLOUD_LONG_ADAPTER =
            new UserIdAdapter<CloudObjLong>() {
                @Override
                public Long getUserId(CloudObjLong value) {
                    return value.getValue();
                }
            };

    /**
     * The handler walks this iterator to the end, so handling the same event again yields no ids.
     */
    public final Iterator<V> values;
    public final UserIdAdapter<V> adapter;
    /**
     * May be null; UsersController then uses its default listener.
     */
    public final UsersLoadedListener listener;
    public final boolean reload;

    public UsersLoadEvent(boolean reload, Iterator<V> values, UserIdAdapter<V> adapter, UsersLoadedListener listener) {
        this.reload = reload;
        this.values = values;
        this.adapter = adapter;
        this.listener = listener;
    }

    @Override
    public String toString() {
        return "UsersLoad:" + reload;
    }

    public interface UserIdAdapter<V> {
        /**
         * Returning null makes the handler skip that value.
         */
        Long getUserId(V value);
    }

    public interface UsersLoadedListener {
        /**
         * Called with an empty list when every id was already fresh.
         */
        void exists(List<CloudObjLong> userIds);

        void loaded(CloudObjList userIds, DistData<PList<UserBean>> users);

        void error(CloudObjList userIds);
    }
}
