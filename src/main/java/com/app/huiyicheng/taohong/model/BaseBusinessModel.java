package com.app.huiyicheng.taohong.model;

/**
 * A business's basic information: the same user record UserModel holds.
 */
public class BaseBusinessModel extends UserModel {

}
