/*
 * Callback contract that receives a crash's stack trace, its cause, where it was thrown, and the
 * Throwable itself.
 */
package com.g7.auto.debug.recovery.callback;

public interface RecoveryCallback {
    void stackTrace(String stackTrace);

    void cause(String cause);

    void exception(String throwExceptionClassName, String throwMethodName, String throwFileName, int throwLineNumber);

    void throwable(Throwable throwable);
}
