/*
 * Three call kinds, LINEAR, VOD and DOWNLOAD, with no data attached.
 */
package com.sky.sps.api.common;

public enum  SpsCallType
{
    LINEAR,
    VOD,
    DOWNLOAD
}
