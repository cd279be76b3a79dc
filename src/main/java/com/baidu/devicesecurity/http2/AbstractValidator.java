package com.baidu.devicesecurity.http2;

/**
 * Has no abstract methods, so an empty subclass allows everything.
 */
public abstract class AbstractValidator {

    /**
     * Returns true by default; subclasses may override this.
     **/
    public boolean isAllowed() {
        return true;
    }
}
