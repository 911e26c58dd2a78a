package com.app.huiyicheng.taohong.model;

/**
 * A booking's detail; no screen reads its fields yet.
 */
public class VMAppointmentDetailModel {

}
