/*
 * Three audience levels as plain constants with no extra data.
 */
package com.welravel.service.dataservice.model;

public enum AudienceLevel {
    PRE_SCHOOL, TEEN, TWEEN
}
