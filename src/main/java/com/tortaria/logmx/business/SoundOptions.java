package com.tortaria.logmx.business;

/**
 * The sound an alert plays (action "sound" of an Alert): a beep, or else a sound file.
 */
public final class SoundOptions implements Cloneable {

    /** True to beep; the sound file is played only when this is false. */
    public boolean beep = true;

    /** The sound file to play, or null. */
    public String soundFile = null;

    public SoundOptions() {
    }

    @Override
    public final Object clone() {
        SoundOptions copy = new SoundOptions();
        copy.beep = this.beep;
        copy.soundFile = this.soundFile;
        return copy;
    }
}
