/*
 * Caches parsed room scores per room id and remembers the last room whose totals were asked for.
 * Raw score maps with binary keys become string-keyed longs and are checked for an enabled flag.
 * They are then split into totals, latest figures and a per-user ranking, and stored together as
 * one ScoresBean. The map and lastRoomId are only touched under the instance lock, while parsing
 * in storeRoomScores runs outside it. needRefresh and clear both empty the cache, and needRefresh
 * also returns the remembered room so the caller can fetch it again.
 */
package com.rennenor.hi25.scores;

import com.ralvilin.app.util.PMap;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGI;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

@Singleton
public class ScoresModel {
    private static final String TAG = makeLogTag(ScoresModel.class);
    /**
     * Key in the parsed map whose value switches score storage on; see storeRoomScores.
     */
    private static final String ENABLED = "enabled".intern();

    private final Map<Long, ScoresBean> scores = new HashMap<>();

    /**
     * Set by getTotalRoomScores on every lookup, whether or not the room is cached, and read by
     * needRefresh.
     */
    private Long lastRoomId;

    @Inject
    public ScoresModel() {
    }

    //---- BACKGROUND  ----

    public Scores getTotalRoomScores(Long roomId) {
        // Returns null both for an unknown room and after clear or needRefresh has emptied the
        // cache.
        synchronized (this) {
            lastRoomId = roomId;
            ScoresBean bean = scores.get(roomId);
            return bean == null ? null : bean.totalScores;
        }
    }

    //---- PACKAGE LOCAL ----

    void storeRoomScores(Long roomId, PMap<CloudObjBinary, CloudObjLong> rawScores) {
        Map<String, Long> parsedScores = new HashMap<>();

        for (Map.Entry<CloudObjBinary, CloudObjLong> rawScoreEntry : rawScores.entrySet()) {
            // Keys are decoded from their bytes with String(byte[]), so keys that decode to the
            // same text keep the last value seen.
            parsedScores.put(new String(rawScoreEntry.getKey().getValue()), rawScoreEntry.getValue().getValue());
        }

        Long enabled = parsedScores.get(ENABLED);
        // When disabled the method returns before touching the map, so any earlier scores for the
        // room stay cached.
        if (enabled == null || enabled == 0L) {
            LOGI(TAG, "Scores from server disabled!");
            return;
        }

        LOGI(TAG, "Scores: " + parsedScores);

        ScoresImpl totalScores = new ScoresImpl();
        // A key missing from the response leaves the field at 0, because each setter ignores null.
        totalScores.setScores(parsedScores.get("totalScores"));
        totalScores.setMemberScores(parsedScores.get("totalMemberScores"));
        totalScores.setMemberCount(parsedScores.get("totalMemberCount"));
        totalScores.setAddScores(parsedScores.get("totalAddScores"));
        totalScores.setAddCount(parsedScores.get("totalAddCount"));
        totalScores.setReplyScores(parsedScores.get("totalReplyScores"));
        totalScores.setReplyCount(parsedScores.get("totalReplyCount"));
        totalScores.setViewScores(parsedScores.get("totalViewScores"));
        totalScores.setViewCount(parsedScores.get("totalViewCount"));

        ScoresImpl lastScores = new ScoresImpl();
        lastScores.setScores(parsedScores.get("scores"));
        lastScores.setMemberScores(parsedScores.get("memberScores"));
        lastScores.setMemberCount(parsedScores.get("memberCount"));
        lastScores.setAddScores(parsedScores.get("addScores"));
        lastScores.setAddCount(parsedScores.get("addCount"));
        lastScores.setReplyScores(parsedScores.get("replyScores"));
        lastScores.setReplyCount(parsedScores.get("replyCount"));
        lastScores.setViewScores(parsedScores.get("viewScores"));
        lastScores.setViewCount(parsedScores.get("viewCount"));

        List<UserScores> userScores = new ArrayList<>();

        for (Map.Entry<String, Long> entry : parsedScores.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("totalUserScores_")) {
                // 16 is the length of the prefix, so a key totalUserScores_42 yields user id 42; a
                // non-numeric suffix throws NumberFormatException.
                long userId = Long.parseLong(key.substring(16));
                // intValue keeps only the low 32 bits, so a score above Integer.MAX_VALUE wraps.
                int userScore = entry.getValue().intValue();
                userScores.add(new UserScoresImpl(userId, userScore));
            }
        }

        // Sorted highest score first, so 5, 9, 7 becomes 9, 7, 5; equal scores keep the HashMap
        // iteration order.
        Collections.sort(userScores);

        synchronized (this) {
            // Replaces any earlier entry for the room as a whole, and the bean is fully built
            // before it is published.
            scores.put(roomId, new ScoresBean(totalScores, lastScores, userScores));
        }
    }


    Long needRefresh() {
        synchronized (this) {
            // Drops scores for every room, not only for the one returned.
            scores.clear();
            return lastRoomId;
        }
    }

    public void clear() {
        synchronized (this) {
            scores.clear();
        }
    }

    //---- HELPER CLASSES ----

    public interface Scores {
    }

    private static class ScoresImpl implements Scores {
        /**
         * All counters are narrowed to int by the setters and default to 0.
         */
        private int scores, memberScores, memberCount, addScores, addCount, replyScores, replyCount, viewScores, viewCount;

        public void setScores(Long scores) {
            if (scores != null) {
                this.scores = scores.intValue();
            }
        }

        public void setMemberScores(Long memberScores) {
            if (memberScores != null) {
                this.memberScores = memberScores.intValue();
            }
        }

        public void setMemberCount(Long memberCount) {
            if (memberCount != null) {
                this.memberCount = memberCount.intValue();
            }
        }

        public void setAddScores(Long addScores) {
            if (addScores != null) {
                this.addScores = addScores.intValue();
            }
        }

        public void setAddCount(Long addCount) {
            if (addCount != null) {
                this.addCount = addCount.intValue();
            }
        }

        public void setReplyScores(Long replyScores) {
            if (replyScores != null) {
                this.replyScores = replyScores.intValue();
            }
        }

        public void setReplyCount(Long replyCount) {
            if (replyCount != null) {
                this.replyCount = replyCount.intValue();
            }
        }

        public void setViewScores(Long viewScores) {
            if (viewScores != null) {
                this.viewScores = viewScores.intValue();
            }
        }

        public void setViewCount(Long viewCount) {
            if (viewCount != null) {
                this.viewCount = viewCount.intValue();
            }
        }
    }

    public interface UserScores extends Comparable<UserScores> {
        long getUserId();

        int getScores();
    }

    private static class UserScoresImpl implements UserScores {
        private final long userId;
        private final int scores;

        private UserScoresImpl(long userId, int scores) {
            this.userId = userId;
            this.scores = scores;
        }

        @Override
        public long getUserId() {
            return userId;
        }

        @Override
        public int getScores() {
            return scores;
        }

        @Override
        public int compareTo(UserScores another) {
            // Higher scores come first
            return -Integer.compare(scores, another.getScores());
        }
    }

    /**
     * Per-room record built once in storeRoomScores; getTotalRoomScores reads only totalScores
     * from it.
     */
    private static class ScoresBean {
        final Scores totalScores;
        final Scores lastScores;
        final List<UserScores> userScores;

        private ScoresBean(Scores totalScores, Scores lastScores, List<UserScores> userScores) {
            this.totalScores = totalScores;
            this.lastScores = lastScores;
            this.userScores = userScores;
        }
    }
}
