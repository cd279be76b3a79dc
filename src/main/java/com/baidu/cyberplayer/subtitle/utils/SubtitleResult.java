package com.baidu.cyberplayer.subtitle.utils;

/**
 * A value, or the error that kept it from being made (then the value is null).
 */
public class SubtitleResult<T> {
    public final T value;
    public final SubtitleError error;

    public SubtitleResult(T value, SubtitleError error) {
        this.value = value;
        this.error = error;
    }

    public static <T> SubtitleResult<T> success(T value) {
        return new SubtitleResult<T>(value, null);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
