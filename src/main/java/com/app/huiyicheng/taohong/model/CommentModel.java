/*
 * Serializable type with only a fixed serialVersionUID and no data fields.
 */
package com.app.huiyicheng.taohong.model;

import java.io.Serializable;

public class CommentModel implements Serializable {

	private static final long serialVersionUID = -42366382034454L;
}
