/*
 * Stores push-notification fields in numbered Bean slots: each setter writes one fixed index, and
 * the matching getter reads that index through getElementSafe and casts it. Options is a Long bit
 * mask in slot 8. It is read back as a primitive long and checked one bit at a time through
 * MaskUtil.
 */
package com.ralvilin.videchat.model.push;

import com.ralvilin.app.util.Bean;
import com.ralvilin.cloud.util.MaskUtil;

public class PushDataBean extends Bean {

	public PushDataBean() {
		super(9, 103, 13, 3);
	}

	public void setCollapseKey(String collapseKey) {
		setElement(1, collapseKey);
	}

	public String getCollapseKey() {
		return (String) getElementSafe(1);
	}

	public void setTitle(String title) {
		setElement(2, title);
	}

	public String getTitle() {
		return (String) getElementSafe(2);
	}

	/**
	 * Slots do not follow declaration order (message is 5 and sound is 4), so change an index only
	 * together with every reader of that slot.
	 */
	public void setMessage(String message) {
		setElement(5, message);
	}

	public String getMessage() {
		return (String) getElementSafe(5);
	}

	public void setSound(String sound) {
		setElement(4, sound);
	}

	public String getSound() {
		return (String) getElementSafe(4);
	}

	public void setImageUrl(String imageUrl) {
		setElement(6, imageUrl);
	}

	public String getImageUrl() {
		return (String) getElementSafe(6);
	}

	public void setImageStubId(Long imageStubId) {
		setElement(7, imageStubId);
	}

	public long getOptions() {
		Long options = (Long) getElementSafe(8);
		// A missing options element is treated as an empty mask, 0, because unboxing a null Long
		// would throw NullPointerException.
		return options == null ? 0 : options;
	}

	public void setOptions(Long options) {
		setElement(8, options);
	}

	public boolean isOptionSet(int optionNumber) {
		return MaskUtil.isSetBit(optionNumber, getOptions());
	}
}
