/*
 * Gathers one instance of each user-side bean type into a single shared array: eight model beans
 * (auth key, user, user phone, contact, validation code, friend, phone, device), then the command
 * beans, mostly as request and response pairs. The import and invite contact commands each add an
 * item bean after their pair. A single SignResponseBean entry sits between SignInRequestBean and
 * SignUpRequestBean, and no separate sign-up response appears. The array is built once, when the
 * interface is first initialized, by running each listed bean's no-argument constructor.
 */
package com.ralvilin.app.user.model;

import com.ralvilin.app.user.model.authkey.AuthKeyBean;
import com.ralvilin.app.user.model.code.ValidationCodeBean;
import com.ralvilin.app.user.model.contact.ContactBean;
import com.ralvilin.app.user.model.contact.PhoneBean;
import com.ralvilin.app.user.model.device.DeviceBean;
import com.ralvilin.app.user.model.friend.FriendBean;
import com.ralvilin.app.user.model.phone.UserPhoneBean;
import com.ralvilin.app.user.model.request.contact.get.GetContactsRequestBean;
import com.ralvilin.app.user.model.request.contact.get.GetContactsResponseBean;
import com.ralvilin.app.user.model.request.contact.imp.ImportContactBean;
import com.ralvilin.app.user.model.request.contact.imp.ImportContactsRequestBean;
import com.ralvilin.app.user.model.request.contact.imp.ImportContactsResponseBean;
import com.ralvilin.app.user.model.request.contact.invite.InviteContactBean;
import com.ralvilin.app.user.model.request.contact.invite.InviteContactsRequestBean;
import com.ralvilin.app.user.model.request.contact.invite.InviteContactsResponseBean;
import com.ralvilin.app.user.model.request.device.SetDeviceTokenRequestBean;
import com.ralvilin.app.user.model.request.device.SetDeviceTokenResponseBean;
import com.ralvilin.app.user.model.request.friend.get.GetFriendsRequestBean;
import com.ralvilin.app.user.model.request.friend.get.GetFriendsResponseBean;
import com.ralvilin.app.user.model.request.phone.check.CheckPhoneRequestBean;
import com.ralvilin.app.user.model.request.phone.check.CheckPhoneResponseBean;
import com.ralvilin.app.user.model.request.phone.send.SendCodeRequestBean;
import com.ralvilin.app.user.model.request.phone.send.SendCodeResponseBean;
import com.ralvilin.app.user.model.request.sign.CheckCodeRequestBean;
import com.ralvilin.app.user.model.request.sign.CheckCodeResponseBean;
import com.ralvilin.app.user.model.request.sign.SignInRequestBean;
import com.ralvilin.app.user.model.request.sign.SignResponseBean;
import com.ralvilin.app.user.model.request.sign.SignUpRequestBean;
import com.ralvilin.app.user.model.request.user.get.GetUsersRequestBean;
import com.ralvilin.app.user.model.request.user.get.GetUsersResponseBean;
import com.ralvilin.app.user.model.request.user.getall.GetAllUserIdsRequestBean;
import com.ralvilin.app.user.model.request.user.getall.GetAllUserIdsResponseBean;
import com.ralvilin.app.user.model.request.user.locale.UpdateLocaleRequestBean;
import com.ralvilin.app.user.model.request.user.locale.UpdateLocaleResponseBean;
import com.ralvilin.app.user.model.request.user.logout.LogOutRequestBean;
import com.ralvilin.app.user.model.request.user.logout.LogOutResponseBean;
import com.ralvilin.app.user.model.request.user.update.UpdateUserRequestBean;
import com.ralvilin.app.user.model.request.user.update.UpdateUserResponseBean;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.Bean;

/**
 * Declares no methods, only the REGISTRY constant; a class implementing it gains nothing but the
 * ability to name REGISTRY without qualification. This array is distinct from the notification
 * registry's, so each side's beans are listed only in its own interface.
 */
public interface AppUserBeanRegistry {

    /**
     * Thirty-nine entries, each a separate instance, kept in source order. Interface fields are
     * implicitly public static final, so the reference cannot be reassigned, but its slots and the
     * bean objects in them are shared by every class that reads REGISTRY, and a change to one is
     * seen by all. Adding a user bean type means adding both an import and an entry here. If any
     * listed constructor throws, initializing the interface fails with
     * ExceptionInInitializerError, and later accesses to REGISTRY fail as well.
     */
    public static Bean[] REGISTRY = {
            new AuthKeyBean(),//10, 3, 10, 1

            new UserBean(),

            new UserPhoneBean(),

            new ContactBean(),

            new ValidationCodeBean(),

            new FriendBean(),

            new PhoneBean(),

            new DeviceBean(),

            new CheckPhoneRequestBean(),

            new CheckPhoneResponseBean(),

            new SendCodeRequestBean(),

            new SendCodeResponseBean(),

            new SignInRequestBean(),

            new SignResponseBean(),

            new SignUpRequestBean(),

            new ImportContactsRequestBean(),

            new ImportContactsResponseBean(),

            new ImportContactBean(),

            new InviteContactsRequestBean(),

            new InviteContactsResponseBean(),

            new InviteContactBean(),

            new GetContactsRequestBean(),

            new GetContactsResponseBean(),

            new GetUsersRequestBean(),

            new GetUsersResponseBean(),

            new GetAllUserIdsRequestBean(),

            new GetAllUserIdsResponseBean(),

            new UpdateUserRequestBean(),

            new UpdateUserResponseBean(),

            new UpdateLocaleRequestBean(),

            new UpdateLocaleResponseBean(),

            new GetFriendsRequestBean(),

            new GetFriendsResponseBean(),

            new SetDeviceTokenRequestBean(),

            new SetDeviceTokenResponseBean(),

            new LogOutRequestBean(),

            new LogOutResponseBean(),

            new CheckCodeRequestBean(),

            new CheckCodeResponseBean()
    };

}
