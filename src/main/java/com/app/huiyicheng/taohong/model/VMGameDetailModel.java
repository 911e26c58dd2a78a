package com.app.huiyicheng.taohong.model;

/**
 * A match's detail; no screen reads its fields yet.
 */
public class VMGameDetailModel {

}
