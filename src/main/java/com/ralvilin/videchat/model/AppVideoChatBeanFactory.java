/*
 * Builds the video chat bean factory. The constructor fills a BeanFactory with the beans of seven
 * shared app module registries, then adds video chat beans in two groups, all before the instance
 * can be used. registerModule unrolls each module array into the same registerBean calls the
 * single beans use, so every registration goes through one path. A shared SINGLETON is built when
 * the class loads, but the public constructor allows more instances. When a type has no
 * registration, createNotRegisteredBean returns an empty VTuple for version UID 0 and leaves every
 * other UID to BeanFactory.
 */
package com.ralvilin.videchat.model;

import com.ralvilin.app.anonymous.model.AppAnonymousBeanRegistry;
import com.ralvilin.app.avatar.AppAvatarBeanRegistry;
import com.ralvilin.app.conf.model.AppConfBeanRegistry;
import com.ralvilin.app.locale.model.AppLocaleBeanRegistry;
import com.ralvilin.app.model.AppBeanRegistry;
import com.ralvilin.app.notification.AppNotificationBeanRegistry;
import com.ralvilin.app.user.model.AppUserBeanRegistry;
import com.ralvilin.app.util.Bean;
import com.ralvilin.app.util.BeanFactory;
import com.ralvilin.app.util.VTuple;
import com.ralvilin.cloud.objs.externalizable.util.TupleExt;
import com.ralvilin.videchat.model.action.UserActionBean;
import com.ralvilin.videchat.model.black.RoomBlackUserBean;
import com.ralvilin.videchat.model.block.UserBlockBean;
import com.ralvilin.videchat.model.complaint.ComplaintBean;
import com.ralvilin.videchat.model.participant.ParticipantBean;
import com.ralvilin.videchat.model.pix.PixBean;
import com.ralvilin.videchat.model.push.PushDataBean;
import com.ralvilin.videchat.model.request.avatar.stub.SetUserAvatarStubRequestBean;
import com.ralvilin.videchat.model.request.avatar.stub.SetUserAvatarStubResponseBean;
import com.ralvilin.videchat.model.request.block.check.CheckUserBlockRequestBean;
import com.ralvilin.videchat.model.request.block.check.CheckUserBlockResponseBean;
import com.ralvilin.videchat.model.request.block.create.CreateUserBlockRequestBean;
import com.ralvilin.videchat.model.request.block.create.CreateUserBlockResponseBean;
import com.ralvilin.videchat.model.request.complaint.ComplaintRequestBean;
import com.ralvilin.videchat.model.request.complaint.ComplaintResponseBean;
import com.ralvilin.videchat.model.request.complaint.get.GetComplaintsRequestBean;
import com.ralvilin.videchat.model.request.complaint.get.GetComplaintsResponseBean;
import com.ralvilin.videchat.model.request.conference.connect.ConnectToRoomRequestBean;
import com.ralvilin.videchat.model.request.conference.connect.ConnectToRoomResponseBean;
import com.ralvilin.videchat.model.request.conference.protocol.ConferenceActionBean;
import com.ralvilin.videchat.model.request.conference.protocol.ConferenceActionRequestBean;
import com.ralvilin.videchat.model.request.conference.protocol.ConferenceActionResponseBean;
import com.ralvilin.videchat.model.request.eula.EULAAcceptRequestBean;
import com.ralvilin.videchat.model.request.eula.EULAAcceptResponseBean;
import com.ralvilin.videchat.model.request.game.started.GameStartedRequestBean;
import com.ralvilin.videchat.model.request.game.started.GameStartedResponseBean;
import com.ralvilin.videchat.model.request.pix.create.PixCreationInitRequestBean;
import com.ralvilin.videchat.model.request.pix.create.PixCreationInitResponseBean;
import com.ralvilin.videchat.model.request.pix.create.PixCreationUploadedRequestBean;
import com.ralvilin.videchat.model.request.pix.create.PixCreationUploadedResponseBean;
import com.ralvilin.videchat.model.request.pymk.add.AddFriendToRoomsRequestBean;
import com.ralvilin.videchat.model.request.pymk.add.AddFriendToRoomsResponseBean;
import com.ralvilin.videchat.model.request.pymk.get.GetPeopleYouMayKnownRequestBean;
import com.ralvilin.videchat.model.request.pymk.get.GetPeopleYouMayKnownResponseBean;
import com.ralvilin.videchat.model.request.pymk.get.PeopleYouMayKnownBean;
import com.ralvilin.videchat.model.request.room.RoomActionBean;
import com.ralvilin.videchat.model.request.room.create.CreateRoomRequestBean;
import com.ralvilin.videchat.model.request.room.create.CreateRoomResponseBean;
import com.ralvilin.videchat.model.request.room.enter.EnterRoomRequestBean;
import com.ralvilin.videchat.model.request.room.enter.EnterRoomResponseBean;
import com.ralvilin.videchat.model.request.room.find.FindRoomRequestBean;
import com.ralvilin.videchat.model.request.room.find.FindRoomResponseBean;
import com.ralvilin.videchat.model.request.room.find.SearchBean;
import com.ralvilin.videchat.model.request.room.get.GetUserRoomsRequestBean;
import com.ralvilin.videchat.model.request.room.get.GetUserRoomsResponseBean;
import com.ralvilin.videchat.model.request.room.get.RoomParticipantBean;
import com.ralvilin.videchat.model.request.room.get.RoomStateBean;
import com.ralvilin.videchat.model.request.room.info.GetRoomInfoRequestBean;
import com.ralvilin.videchat.model.request.room.info.GetRoomInfoResponseBean;
import com.ralvilin.videchat.model.request.room.join.JoinToRoomByNameRequestBean;
import com.ralvilin.videchat.model.request.room.join.JoinToRoomByNameResponseBean;
import com.ralvilin.videchat.model.request.room.join.JoinToRoomRequestBean;
import com.ralvilin.videchat.model.request.room.join.JoinToRoomResponseBean;
import com.ralvilin.videchat.model.request.room.leave.LeaveRoomRequestBean;
import com.ralvilin.videchat.model.request.room.leave.LeaveRoomResponseBean;
import com.ralvilin.videchat.model.request.room.lock.LockRoomRequestBean;
import com.ralvilin.videchat.model.request.room.lock.LockRoomResponseBean;
import com.ralvilin.videchat.model.request.room.moderate.ModerateParticipantRequestBean;
import com.ralvilin.videchat.model.request.room.moderate.ModerateParticipantResponseBean;
import com.ralvilin.videchat.model.request.room.online.GetUserOnlineRoomsRequestBean;
import com.ralvilin.videchat.model.request.room.online.GetUserOnlineRoomsResponseBean;
import com.ralvilin.videchat.model.request.room.ping.PingDataBean;
import com.ralvilin.videchat.model.request.room.ping.PingToRoomRequestBean;
import com.ralvilin.videchat.model.request.room.ping.PingToRoomResponseBean;
import com.ralvilin.videchat.model.request.score.get.GetRoomScoresRequestBean;
import com.ralvilin.videchat.model.request.score.get.GetRoomScoresResponseBean;
import com.ralvilin.videchat.model.request.score.news.NewScoresBean;
import com.ralvilin.videchat.model.request.story.add.AddStoryRequestBean;
import com.ralvilin.videchat.model.request.story.add.AddStoryResponseBean;
import com.ralvilin.videchat.model.request.story.aws.GetStoryResourceUrlRequestBean;
import com.ralvilin.videchat.model.request.story.aws.GetStoryResourceUrlResponseBean;
import com.ralvilin.videchat.model.request.story.delete.DeleteStoryRequestBean;
import com.ralvilin.videchat.model.request.story.delete.DeleteStoryResponseBean;
import com.ralvilin.videchat.model.request.story.report.ReportStoryRequestBean;
import com.ralvilin.videchat.model.request.story.report.ReportStoryResponseBean;
import com.ralvilin.videchat.model.request.story.view.ViewStoryRequestBean;
import com.ralvilin.videchat.model.request.story.view.ViewStoryResponseBean;
import com.ralvilin.videchat.model.request.user.FriendOnlineActionBean;
import com.ralvilin.videchat.model.request.user.profile.UpdateUserProfileRequestBean;
import com.ralvilin.videchat.model.request.user.profile.UpdateUserProfileResponseBean;
import com.ralvilin.videchat.model.request.user.property.GetUserPropertiesRequestBean;
import com.ralvilin.videchat.model.request.user.property.GetUserPropertiesResponseBean;
import com.ralvilin.videchat.model.request.user.property.UserPropertyBean;
import com.ralvilin.videchat.model.room.RoomBean;
import com.ralvilin.videchat.model.score.ScoreBean;
import com.ralvilin.videchat.model.story.StoryBean;
import com.ralvilin.videchat.model.transaction.ScoreTransactionBean;

/**
 * This class changes BeanFactory in only two ways: the set of beans it registers and the handling
 * of UID 0. How beans are stored and looked up is left to the superclass.
 */
public class AppVideoChatBeanFactory extends BeanFactory {
    /** singleton */
    public static final AppVideoChatBeanFactory SINGLETON = new AppVideoChatBeanFactory();

    /**
     * Each call builds a factory with the full set of registrations. A second instance repeats all
     * of them and shares no state with SINGLETON through this class.
     */
    public AppVideoChatBeanFactory() {
        // Java runs the superclass constructor before any statement here. Whatever BeanFactory
        // builds from 105 therefore exists before the first registerBean call. This class does not
        // show how that argument relates to the number of registrations below.
        super(105);

        // registering beans from various modules
        registerModule(AppBeanRegistry.REGISTRY);
        // The modules are registered in this fixed order and before any video chat bean.
        // BeanFactory decides what a duplicate registration does, so moving a line can matter if
        // two sources register the same type.
        registerModule(AppUserBeanRegistry.REGISTRY);
        registerModule(AppAnonymousBeanRegistry.REGISTRY);
        registerModule(AppConfBeanRegistry.REGISTRY);
        registerModule(AppLocaleBeanRegistry.REGISTRY);
        registerModule(AppNotificationBeanRegistry.REGISTRY);
        registerModule(AppAvatarBeanRegistry.REGISTRY);

        // registering low-level VideoChat beans
        registerBean(new RoomBean());
        // Each type gets one new instance, built with its no-argument constructor. A type added to
        // this group must therefore have an accessible no-argument constructor.
        registerBean(new RoomParticipantBean());
        registerBean(new RoomStateBean());
        registerBean(new ParticipantBean());
        registerBean(new SearchBean());
        registerBean(new ConferenceActionBean());
        registerBean(new RoomActionBean());
        registerBean(new FriendOnlineActionBean());
        registerBean(new UserPropertyBean());
        registerBean(new PingDataBean());
        registerBean(new PushDataBean());
        registerBean(new PeopleYouMayKnownBean());
        registerBean(new ComplaintBean());
        registerBean(new UserBlockBean());
        registerBean(new RoomBlackUserBean());
        registerBean(new UserActionBean());
        registerBean(new PixBean());
        registerBean(new StoryBean());
        registerBean(new NewScoresBean());
        registerBean(new ScoreBean());
        // This is the last single-type registration. The request and response group below is
        // registered after every module bean and low-level bean.
        registerBean(new ScoreTransactionBean());

        // registering high-level VideoChat beans
        registerBean(new FindRoomRequestBean());
        // The beans in this group come in request and response pairs, always registered request
        // first. A new command needs both of its beans added here. A type that is left out is not
        // registered with this factory, so any lookup that reaches createNotRegisteredBean for its
        // UID is passed to the superclass unless that UID is 0.
        registerBean(new FindRoomResponseBean());
        registerBean(new CreateRoomRequestBean());
        registerBean(new CreateRoomResponseBean());
        registerBean(new JoinToRoomRequestBean());
        registerBean(new JoinToRoomResponseBean());
        registerBean(new JoinToRoomByNameRequestBean());
        registerBean(new JoinToRoomByNameResponseBean());
        registerBean(new GetUserRoomsRequestBean());
        registerBean(new GetUserRoomsResponseBean());
        registerBean(new GetUserOnlineRoomsRequestBean());
        registerBean(new GetUserOnlineRoomsResponseBean());
        registerBean(new LeaveRoomRequestBean());
        registerBean(new LeaveRoomResponseBean());
        registerBean(new ConnectToRoomRequestBean());
        registerBean(new ConnectToRoomResponseBean());
        registerBean(new EnterRoomRequestBean());
        registerBean(new EnterRoomResponseBean());
        registerBean(new ConferenceActionRequestBean());
        registerBean(new ConferenceActionResponseBean());
        registerBean(new GetUserPropertiesRequestBean());
        registerBean(new GetUserPropertiesResponseBean());
        registerBean(new UpdateUserProfileRequestBean());
        registerBean(new UpdateUserProfileResponseBean());
        registerBean(new LockRoomRequestBean());
        registerBean(new LockRoomResponseBean());
        registerBean(new PingToRoomRequestBean());
        registerBean(new PingToRoomResponseBean());
        registerBean(new GetPeopleYouMayKnownRequestBean());
        registerBean(new GetPeopleYouMayKnownResponseBean());
        registerBean(new AddFriendToRoomsRequestBean());
        registerBean(new AddFriendToRoomsResponseBean());
        registerBean(new ComplaintRequestBean());
        registerBean(new ComplaintResponseBean());
        registerBean(new EULAAcceptRequestBean());
        registerBean(new EULAAcceptResponseBean());
        registerBean(new GetComplaintsRequestBean());
        registerBean(new GetComplaintsResponseBean());
        registerBean(new CreateUserBlockRequestBean());
        registerBean(new CreateUserBlockResponseBean());
        registerBean(new CheckUserBlockRequestBean());
        registerBean(new CheckUserBlockResponseBean());
        registerBean(new GetRoomInfoRequestBean());
        registerBean(new GetRoomInfoResponseBean());
        registerBean(new ModerateParticipantRequestBean());
        registerBean(new ModerateParticipantResponseBean());
        registerBean(new SetUserAvatarStubRequestBean());
        registerBean(new SetUserAvatarStubResponseBean());
        registerBean(new GameStartedRequestBean());
        registerBean(new GameStartedResponseBean());
        registerBean(new PixCreationInitRequestBean());
        registerBean(new PixCreationInitResponseBean());
        registerBean(new PixCreationUploadedRequestBean());
        registerBean(new PixCreationUploadedResponseBean());
        registerBean(new AddStoryRequestBean());
        registerBean(new AddStoryResponseBean());
        registerBean(new DeleteStoryRequestBean());
        registerBean(new DeleteStoryResponseBean());
        registerBean(new ReportStoryRequestBean());
        registerBean(new ReportStoryResponseBean());
        registerBean(new ViewStoryRequestBean());
        registerBean(new ViewStoryResponseBean());
        registerBean(new GetRoomScoresRequestBean());
        registerBean(new GetRoomScoresResponseBean());
        registerBean(new GetStoryResourceUrlRequestBean());
        // This is the last registration. The constructor finishes after this line, so every listed
        // bean is in place before the instance is returned or stored in SINGLETON.
        registerBean(new GetStoryResourceUrlResponseBean());
    }

    /**
     * Registers single Bean's module
     * @param moduleBeans bean module to register
     */
    private void registerModule(Bean[] moduleBeans) {
        // Beans are registered in array order, so a module keeps the order of its own registry. An
        // empty array registers nothing, and a null array throws NullPointerException from the
        // loop. What a null element does is up to registerBean.
        for (Bean moduleBean : moduleBeans) {
            // Sends each bean through the same path as a single registerBean call, with no extra
            // handling for beans that come from a module.
            registerBean(moduleBean);
        }
    }

    /**
     * This runs only for a version UID that has no registration. UID 0 is answered here and every
     * other UID goes to BeanFactory.
     */
    @Override
    protected TupleExt createNotRegisteredBean(int versionUID, int beanVersion) {
        // UID 0 always returns a new empty VTuple and ignores beanVersion entirely. Because a
        // fresh object is built on every call, callers never share one instance.
        if (versionUID == 0) {
            return new VTuple(); // empty VTuple
        }
        // Any nonzero unregistered UID gets whatever BeanFactory's default produces, whether that
        // is a value or an exception.
        return super.createNotRegisteredBean(versionUID, beanVersion);
    }
}
