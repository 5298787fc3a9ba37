/*
 * Declares one void call taking a directory type and a directory code.
 */
package com.g7.auto.voice.sdk.service;

public interface IDataSynDirsService {

    void getSynDris(String dirType, String dirCode);
}
