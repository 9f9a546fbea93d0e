/*
 * Round-trips app beans and errors in two steps: converters turns a value into a CloudObj and
 * back, and bytes packs that CloudObj into a byte array and unpacks it. write and read chain these
 * steps in opposite order. hex turns a fixed space-separated hex string into bytes for comparing
 * or decoding. The tests cover one exact encoding, a shared reference, an error with its reason,
 * and malformed input.
 */
package com.ralvilin.videchat.model;

import static org.junit.Assert.*;

import com.ralvilin.app.model.request.check.CheckServerAvailabilityResponseBean;
import com.ralvilin.app.user.model.request.user.get.GetUsersResponseBean;
import com.ralvilin.app.user.model.user.UserBean;
import com.ralvilin.app.util.AppError;
import com.ralvilin.app.util.DistData;
import com.ralvilin.app.util.PList;
import com.ralvilin.app.util.ReasonValidation;
import com.ralvilin.cloud.CloudDecodeException;
import com.ralvilin.cloud.objs.converter.impl.StrictCloudObjConverterFactory;
import com.ralvilin.cloud.objs.externalizable.converter.ExtConverterFactory;
import com.ralvilin.cloud.objs.externalizable.util.ErrorExt;
import com.ralvilin.net.cloud.transport.CloudObjSerializationStrategy;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Beans and errors through the converters and the byte form the command layer uses. */
public class BeanWireTest {

    /**
     * Combines the strict converter factory with the app's externalizator factory. write and read
     * each ask it for a converter of their own direction.
     */
    private final ExtConverterFactory converters =
            new ExtConverterFactory(new StrictCloudObjConverterFactory(), new AppVideoChatExternalizatorFactory());
    private final CloudObjSerializationStrategy bytes = new CloudObjSerializationStrategy();

    private byte[] write(Object value) throws Exception {
        return bytes.pack(converters.createToConverter().toCloudObj(null, value));
    }

    private Object read(byte[] data) throws Exception {
        return converters.createFromConverter().fromCloudObj(null, bytes.unpack(data));
    }

    /**
     * Splits on runs of whitespace and parses each part in base 16. The cast to byte wraps values
     * above 7F, so 81 becomes -127.
     */
    private static byte[] hex(String s) {
        String[] parts = s.trim().split("\\s+");
        byte[] result = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) result[i] = (byte) Integer.parseInt(parts[i], 16);
        return result;
    }

    @Test
    public void responseBeanHasTheRecordBytesAndReadsBack() throws Exception {
        CheckServerAvailabilityResponseBean bean = new CheckServerAvailabilityResponseBean();
        // Only element 1 is set. The expected bytes fix the exact encoding, so any change to the
        // record layout fails here before the read-back is checked.
        bean.setElement(1, true);

        byte[] data = write(bean);

        // {e_, 1 (VTuple), sv 1:101:1, {nullMask 0, nonNullMask 1, [true]}, refNum 0}
        assertArrayEquals(hex("81 05 71 02 65 5F 11 01 14 01 00 65 01 81 03 10 11 01 91 01 21 10"), data);
        assertTrue(((CheckServerAvailabilityResponseBean) read(data)).isServerAvailable());
    }

    @Test
    public void repeatedBeanIsSentOnceAndReadBackAsOneInstance() throws Exception {
        UserBean user = new UserBean();
        user.setElement(1, 42L);
        // Non-ASCII text checks that strings pass through the byte form unchanged.
        user.setElement(7, "Анна");
        user.setAvatarId(null);
        GetUsersResponseBean response = new GetUsersResponseBean();
        // The same UserBean instance appears twice in the list.
        response.setElement(1, new DistData<>(new PList<>(Arrays.asList(user, user)), false));

        GetUsersResponseBean back = (GetUsersResponseBean) read(write(response));

        List<UserBean> users = back.getUsers().getData();
        assertEquals(2, users.size());
        // assertSame rather than assertEquals: the second occurrence must come back as a reference
        // to the first, so both entries are one object.
        assertSame(users.get(0), users.get(1));
        assertEquals(Long.valueOf(42), users.get(0).getId());
        assertEquals("Анна", users.get(0).getFirstName());
        // Element 11 must still count as set after the round trip, while getAvatarId reads back
        // null. A value explicitly set to null thus differs from one never set.
        assertTrue(users.get(0).isSetElement(11));
        assertNull(users.get(0).getAvatarId());
    }

    @Test
    public void errorResponseCarriesAppErrorWithItsReason() throws Exception {
        AppError error = new AppError(ErrorExt.Type.validation, new ReasonValidation(new String[] {"name"}, "too_long"));

        AppError back = (AppError) read(write(error));

        assertEquals(ErrorExt.Type.validation, back.getType());
        ReasonValidation reason = (ReasonValidation) back.getReason();
        assertEquals("too_long", reason.getErrorCode());
        assertArrayEquals(new String[] {"name"}, reason.getKeys());
        // No cause was given, so none may appear after reading.
        assertNull(back.getCause());
    }

    /**
     * Each of the three byte sequences must fail with CloudDecodeException itself; another
     * exception type, or no exception at all, fails the test.
     */
    @Test
    public void malformedRecordsRaiseCloudDecodeException() {
        // unknown externalizator number 9
        assertThrows(CloudDecodeException.class, () -> read(hex("81 05 71 02 65 5F 11 09 11 01 10 10")));
        // a bean record whose body is a number instead of a tuple
        assertThrows(CloudDecodeException.class, () -> read(hex("81 05 71 02 65 5F 11 01 14 01 00 65 01 11 07 10")));
        // a reference with no table of references around it
        assertThrows(CloudDecodeException.class, () -> read(hex("81 02 71 03 65 72 5F 11 01")));
    }
}
