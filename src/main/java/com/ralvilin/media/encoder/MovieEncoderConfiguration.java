/*
 * Declares a provider of the audio and video MediaFormat specs for an encoder.
 */
package com.ralvilin.media.encoder;

import android.media.MediaFormat;

public interface MovieEncoderConfiguration
{

    MediaFormat getAudioFormat();


    MediaFormat getVideoFormat();

}
