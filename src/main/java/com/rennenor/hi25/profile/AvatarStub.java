/*
 * Fixed set of placeholder avatars, each carrying four resource ids named for small, big, room and
 * conference use. It also holds the rules that map a stub id or a user onto one constant.
 */
package com.rennenor.hi25.profile;

import com.ralvilin.app.user.model.user.UserBean;

public enum AvatarStub {

    BEAR (2131230815, 2131230814, 2131230816, 2131230817),
    BULL (2131230820, 2131230819, 2131230821, 2131230822),
    DOG (2131230884, 2131230883, 2131230885, 2131230885),
    ELEPHANT (2131230889, 2131230888, 2131230890, 2131230891),
    FOX (2131230895, 2131230894, 2131230896, 2131230897),
    GIRAFFE (2131230902, 2131230901, 2131230903, 2131230904),
    HIPPO (2131230908, 2131230907, 2131230909, 2131230910),
    MONKEY (2131231078, 2131231077, 2131231079, 2131231080),
    PENGUIN (2131231105, 2131231104, 2131231106, 2131231107),
    RACCOON (2131231119, 2131231118, 2131231120, 2131231121),
    SLOTH (2131231139, 2131231138, 2131231140, 2131231141),
    PANDA (2131231099, 2131231098, 2131231100, 2131231101),

    ;

    public final int smallResourceId;
    public final int bigResourceId;
    public final int roomResourceId;
    public final int conferenceResourceId;

    AvatarStub(int smallResourceId, int bigResourceId, int roomResourceId, int conferenceResourceId) {
        this.smallResourceId = smallResourceId;
        this.bigResourceId = bigResourceId;
        this.roomResourceId = roomResourceId;
        this.conferenceResourceId = conferenceResourceId;
    }

    /**
     * The id is the constant's declaration position, so reordering the constants changes which
     * stub a given id maps to.
     */
    public long getAvatarStubId() {
        return ordinal();
    }

    public static AvatarStub getAvatarStubById(long avatarStubId) {
        return getAvatarStub(avatarStubId);
    }

    public static AvatarStub getAvatarStub(long avatarStubId) {
        // The id is reduced modulo one less than the constant count and then cast to int. With
        // twelve constants, an id of 25 gives 25 % 11 = 3, which is ELEPHANT. The id must be
        // non-negative, because a negative remainder would be an invalid array index.
        return values()[(int) (avatarStubId % (values().length - 1))];
    }

    public static AvatarStub getAvatarStub(final UserBean userBean) {
        // element 17 holds the avatar stub id
        if (userBean.isSetElement(17)) {
            final Long stubId = userBean.getAvatarStubId();
            if (stubId != null) {
                return AvatarStub.getAvatarStubById(stubId);
            }
        }

        // Without a stored stub id, the user's own id picks the stub, so a given user keeps
        // getting the same one.
        return getAvatarStub(userBean.getId());
    }
}
