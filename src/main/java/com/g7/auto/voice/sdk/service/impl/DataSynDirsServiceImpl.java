/*
 * Implements the sync-directory service with a getSynDris method whose body is empty.
 */
package com.g7.auto.voice.sdk.service.impl;

import com.g7.auto.voice.sdk.service.IDataSynDirsService;

public class DataSynDirsServiceImpl implements IDataSynDirsService {

    @Override
    public void getSynDris(String dirType, String dirCode) {
    }

}
