/*
 * Dagger members injector that sets ShareChooserTargetService's roomsModel field, calling the
 * provider again on each injectMembers call.
 */
package com.rennenor.hi25;

import com.rennenor.hi25.rooms.UserRoomsModel;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ShareChooserTargetService_MembersInjector
    implements MembersInjector<ShareChooserTargetService> {
  private final Provider<UserRoomsModel> roomsModelProvider;

  public ShareChooserTargetService_MembersInjector(Provider<UserRoomsModel> roomsModelProvider) {
    this.roomsModelProvider = roomsModelProvider;
  }

  public static MembersInjector<ShareChooserTargetService> create(
      Provider<UserRoomsModel> roomsModelProvider) {
    return new ShareChooserTargetService_MembersInjector(roomsModelProvider);
  }

  @Override
  public void injectMembers(ShareChooserTargetService instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the field directly, which relies on the field being package-private in this same
    // package.
    instance.roomsModel = roomsModelProvider.get();
  }
}
