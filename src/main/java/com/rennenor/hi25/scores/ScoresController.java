/*
 * Keeps the room score cache in ScoresModel filled by reacting to bus events. A score push that
 * carries data is stored directly. A push without data triggers a GetRoomScoresRequestBean, whose
 * response is stored later in its own handler, and each store posts a NewRoomScoreEvent. Entering
 * a room asks the model first and requests scores only when nothing is cached; that lookup also
 * records the room the model re-requests after a reconnect. Signing off empties the cache.
 */
package com.rennenor.hi25.scores;

import com.ralvilin.android.app.net.PrimaryConnectorStateChangedEvent;
import com.ralvilin.android.app.user.sign.UserSignedOffEvent;
import com.ralvilin.android.bus.AppBus;
import com.ralvilin.android.bus.BusSubscribe;
import com.ralvilin.app.util.PMap;
import com.ralvilin.cloud.objs.CloudObjBinary;
import com.ralvilin.cloud.objs.CloudObjLong;
import com.ralvilin.net.client.IConnector;
import com.ralvilin.videchat.model.request.room.enter.EnterRoomRequestBean;
import com.ralvilin.videchat.model.request.score.get.GetRoomScoresRequestBean;
import com.ralvilin.videchat.model.request.score.get.GetRoomScoresResponseBean;
import com.ralvilin.videchat.model.request.score.news.NewScoresBean;

import javax.inject.Inject;
import javax.inject.Singleton;

import static com.ralvilin.android.util.LogUtils.LOGI;
import static com.ralvilin.android.util.LogUtils.makeLogTag;

@Singleton
@SuppressWarnings("UnusedDeclaration")
public class ScoresController {
    private static final String TAG = makeLogTag(ScoresController.class);

    private final AppBus appBus;
    private final ScoresModel scoresModel;

    @Inject
    public ScoresController(AppBus appBus, ScoresModel scoresModel) {
        this.appBus = appBus;
        this.scoresModel = scoresModel;
        // Registering here means the handlers below receive events as soon as the singleton is
        // built.
        this.appBus.register(this);
    }

    //---- BUS EVENT HANDLERS ----

    @BusSubscribe
    public void handle(NewScoresBean bean) {
        Long roomId = bean.getRoomId();
        LOGI(TAG, "Receive notification about new scores for room: " + roomId);
        PMap<CloudObjBinary, CloudObjLong> scores = bean.getScores();
        // A push without a score map only signals a change, so the full scores are fetched
        // instead.
        if (scores == null) {
            requestNewRoomScores(roomId);
        } else {
            scoresModel.storeRoomScores(roomId, scores);
            // Posted even if the model dropped the scores because their enabled flag was missing
            // or zero.
            appBus.postOverBackground(new NewRoomScoreEvent(roomId));
        }
    }

    @BusSubscribe
    public void handle(EnterRoomRequestBean bean) {
        Long roomId = bean.getRoomId();
        ScoresModel.Scores totalRoomScores = scoresModel.getTotalRoomScores(roomId);
        if (totalRoomScores == null) {
            LOGI(TAG, "Request room scores when first enter to room: " + roomId);
            requestNewRoomScores(roomId);
        }
    }

    @BusSubscribe
    public void handle(GetRoomScoresResponseBean bean) {
        LOGI(TAG, "Receive room scores response: " + bean);
        if (!bean.isError()) {
            // The room id is read back from the original request, because the response itself is
            // not asked for it; the cast expects every such response to answer a
            // GetRoomScoresRequestBean.
            Long roomId = ((GetRoomScoresRequestBean) bean.getRequest()).getRoomId();
            scoresModel.storeRoomScores(roomId, bean.getScores());
            appBus.postOverBackground(new NewRoomScoreEvent(roomId));
        }
    }

    @BusSubscribe
    public void handle(PrimaryConnectorStateChangedEvent event) {
        if (event.connectorState == IConnector.State.Connected) {
            // needRefresh empties the whole cache and returns the last room looked up, or null if
            // there was none.
            Long roomId = scoresModel.needRefresh();
            if (roomId != null) {
                requestNewRoomScores(roomId);
            }
        }
    }

    @BusSubscribe
    public void handle(UserSignedOffEvent event) {
        scoresModel.clear();
    }

    //---- HELPERS ----

    private void requestNewRoomScores(Long roomId) {
        GetRoomScoresRequestBean requestBean = new GetRoomScoresRequestBean();
        requestBean.setRoomId(roomId);
        appBus.postOverBackground(requestBean);
    }
}
